// Stand-in for AMap's location SDK (com.amap.api.location), written from the app's call sites; not the library's code.
package com.amap.api.location;

/**
 * Stand-in for AMap's location fix: error code (0 = success) and info, and the place's
 * province, city, address, area code (adcode) and city phone code.
 */
public class AMapLocation {
    private final int errorCode;
    private final String errorInfo, province, city, address, adCode, cityCode;

    AMapLocation(int errorCode, String errorInfo, String province, String city, String address, String adCode, String cityCode) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.province = province;
        this.city = city;
        this.address = address;
        this.adCode = adCode;
        this.cityCode = cityCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
