/*
 * Gets the device location with a one-shot AMap request, loads the bundled city list, stores two
 * chosen cities and opens the city picker. The city list is read once from the asset city.json and
 * then kept in a static field. Two cities are saved as JSON in app preferences: the one found by
 * location and the one the user picked. Reading the user's city falls back to the located one when
 * no user city parses. The picker overloads pass the located city's name and code to CityPicker as
 * its GPS city before opening.
 */
package com.solbetor.birdapp.helper;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelronex.frame.json.JsonManager;
import com.desmond.citypicker.bin.CityPicker;
import com.desmond.citypicker.callback.IOnCityPickerCheckedCallBack;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.CityBean;
import com.solbetor.birdapp.utils.SPHelp;
import com.solbetor.birdapp.view.timeselector.TextUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityHelper {
    /**
     * Null until the first getCityJson call. After that it holds whatever initCityJson returned,
     * including an empty list from a failed load.
     */
    private static List<CityBean> citys;

    /**
     * Starts a one-shot high-accuracy location request; results arrive asynchronously on the given
     * listener, and the client is destroyed once it has delivered its fix.
     */
    public static void mapLocation(Context context, AMapLocationListener listener) {
        AMapLocationClient locationClient = new AMapLocationClient(context);

        AMapLocationClientOption locationOption = new AMapLocationClientOption();

        // The client is destroyed before the location is handed on, so each client delivers to the
        // listener once and is released by its own callback.
        locationClient.setLocationListener(location -> {
            locationClient.onDestroy();
            listener.onLocationChanged(location);
        });

        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
        //注意：只有在高精度模式下的单次定位有效，其他方式无效
        locationOption.setGpsFirst(false);
        // 设置发送定位请求的时间间隔,最小值为1000，如果小于1000，按照1000算
        locationOption.setInterval(2000);
        // 设置是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

    }

    /**
     * Joins the asset's lines with no separator between them. Any read or open failure is thrown
     * to the caller, and try-with-resources closes the reader either way.
     */
    private static String getJson(String fileName, Context context) throws Exception {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Starts from an empty list, so if getJson or parsing throws, the stack trace is printed and
     * an empty list is returned instead of an exception.
     */
    private static List<CityBean> initCityJson(Context context) {
        List<CityBean> result = new ArrayList<>();
        try {
            String jsonData = getJson("city.json", context);
            result = JsonManager.jsonToList(jsonData, CityBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Loads only while the cache is null. An empty result from a failed load is cached too, so
     * later calls return it without reading the asset again.
     */
    public static List<CityBean> getCityJson(Context context) {
        if (citys == null) {
            citys = initCityJson(context);
        }
        return citys;
    }

    public static void setGpsCityByAMap(@Nullable String name, @Nullable String code) {
        CityPicker.setGpsCityByAMap(name, code);
    }


    public static void setAmapCity(CityBean bean) {
        SPHelp.setAppParam("amap_city_data", JsonManager.beanToJson(bean));
    }

    public static CityBean getAmapCity() {
        return JsonManager.jsonToBean((String) SPHelp.getAppParam("amap_city_data", ""), CityBean.class);
    }
    public static void setUsrCity(CityBean bean) {
        SPHelp.setAppParam("usr_city_data", JsonManager.beanToJson(bean));
    }

    public static CityBean getUsrCity() {
        CityBean bean = JsonManager.jsonToBean((String) SPHelp.getAppParam("usr_city_data", ""), CityBean.class);
        // A missing or unparseable user choice falls back to the city stored by setAmapCity, which
        // may itself be null.
        if(bean == null) return getAmapCity();
        return bean;
    }

    public static void openCityPicker(Context activity, @Nullable String name, @Nullable String code, @Nullable IOnCityPickerCheckedCallBack onCityPickerCheckedCallBack) {
        // Only a non-empty name updates the picker's GPS city. With a null or empty name, whatever
        // GPS city CityPicker already holds is left as it is.
        if (!TextUtil.isEmpty(name)) {
            setGpsCityByAMap(name, code);
        }
        // The hot-city ids are passed to the picker exactly as written, and history keeps at most
        // 3 entries.
        CityPicker.with(activity)
                .setUseGpsCity(true)
                .setHotCitiesId("2", "9", "18", "11", "66", "1")
                .setMaxHistory(3)
                .setTitleBarDrawable(R.color.bg_windows)
                .setTitleBarBackBtnDrawable(R.mipmap.ic_close_dialog_fullpage)
                .setSearchViewDrawable(R.color.white)
                .setSearchViewTextColor(R.color.black)
                .setSearchViewTextSize(15)
                .setIndexBarTextColor(R.color.textcolor_dark1)
                .setIndexBarTextSize(14)
                .setUseImmerseBar(false)
                .setOnCityPickerCallBack(onCityPickerCheckedCallBack)
                .open();
    }

    public static void openCityPicker(Context activity, @Nullable IOnCityPickerCheckedCallBack onCityPickerCheckedCallBack) {
        CityBean cityBean = CityHelper.getAmapCity();
        String name = null, code = null;
        // When no located city is stored, both name and code stay null, so the overload below
        // skips setting a GPS city.
        if (cityBean != null) {
            name = cityBean.getName();
            code = cityBean.getCode();
        }
        CityHelper.openCityPicker(activity, name, code, onCityPickerCheckedCallBack);

    }
}
