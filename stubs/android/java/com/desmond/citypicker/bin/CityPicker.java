// Stand-in for the CityPicker library (com.desmond.citypicker), written from the app's call sites; not the library's code.
package com.desmond.citypicker.bin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.desmond.citypicker.callback.IOnCityPickerCheckedCallBack;
import com.desmond.citypicker.ui.CityPickerActivity;

/**
 * Stand-in for CityPicker's entry point: a builder of the picker's options that opens
 * CityPickerActivity. Drawables and colours are resource ids. The last GPS city set here is shown
 * at the top of the list when setUseGpsCity(true).
 */
public class CityPicker {
    public static String gpsName, gpsCode;
    /** Options of the picker last opened, read by CityPickerActivity. */
    public static CityPicker current;

    public final Context context;
    public boolean useGpsCity;
    public String[] hotCitiesId = {};
    public int maxHistory;
    public int titleBarDrawable, titleBarBackBtnDrawable, searchViewDrawable, searchViewTextColor, indexBarTextColor;
    public int searchViewTextSize = 15, indexBarTextSize = 14;
    public IOnCityPickerCheckedCallBack callBack;

    private CityPicker(Context context) {
        this.context = context;
    }

    public static void setGpsCityByAMap(String name, String code) {
        gpsName = name;
        gpsCode = code;
    }

    public static CityPicker with(Context context) {
        return new CityPicker(context);
    }

    public CityPicker setUseGpsCity(boolean useGpsCity) {
        this.useGpsCity = useGpsCity;
        return this;
    }

    /** Ids of city.json entries listed as hot cities. */
    public CityPicker setHotCitiesId(String... hotCitiesId) {
        this.hotCitiesId = hotCitiesId;
        return this;
    }

    public CityPicker setMaxHistory(int maxHistory) {
        this.maxHistory = maxHistory;
        return this;
    }

    public CityPicker setTitleBarDrawable(int titleBarDrawable) {
        this.titleBarDrawable = titleBarDrawable;
        return this;
    }

    public CityPicker setTitleBarBackBtnDrawable(int titleBarBackBtnDrawable) {
        this.titleBarBackBtnDrawable = titleBarBackBtnDrawable;
        return this;
    }

    public CityPicker setSearchViewDrawable(int searchViewDrawable) {
        this.searchViewDrawable = searchViewDrawable;
        return this;
    }

    public CityPicker setSearchViewTextColor(int searchViewTextColor) {
        this.searchViewTextColor = searchViewTextColor;
        return this;
    }

    public CityPicker setSearchViewTextSize(int searchViewTextSize) {
        this.searchViewTextSize = searchViewTextSize;
        return this;
    }

    /** The list has no letter index bar; its section labels take these. */
    public CityPicker setIndexBarTextColor(int indexBarTextColor) {
        this.indexBarTextColor = indexBarTextColor;
        return this;
    }

    public CityPicker setIndexBarTextSize(int indexBarTextSize) {
        this.indexBarTextSize = indexBarTextSize;
        return this;
    }

    public CityPicker setUseImmerseBar(boolean useImmerseBar) {
        return this;
    }

    public CityPicker setOnCityPickerCallBack(IOnCityPickerCheckedCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void open() {
        current = this;
        Intent intent = new Intent(context, CityPickerActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
