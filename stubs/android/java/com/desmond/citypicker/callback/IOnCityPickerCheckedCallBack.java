// Stand-in for the CityPicker library (com.desmond.citypicker), written from the app's call sites; not the library's code.
package com.desmond.citypicker.callback;

import com.desmond.citypicker.bean.BaseCity;

/**
 * Stand-in for CityPicker's pick callback: called on the main thread with the tapped city, just
 * before the picker screen closes.
 */
public interface IOnCityPickerCheckedCallBack {
    void onCityPickerChecked(BaseCity city);
}
