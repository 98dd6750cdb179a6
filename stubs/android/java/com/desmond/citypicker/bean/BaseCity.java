// Stand-in for the CityPicker library (com.desmond.citypicker), written from the app's call sites; not the library's code.
package com.desmond.citypicker.bean;

/**
 * Stand-in for CityPicker's BaseCity: one city of the picker's list (the app's bundled
 * assets/city.json), of which the app reads only the name.
 */
public class BaseCity {
    public final String id;
    private final String cityName;
    public final String code;

    public BaseCity(String id, String cityName, String code) {
        this.id = id;
        this.cityName = cityName;
        this.code = code;
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    public String toString() {
        return cityName;
    }
}
