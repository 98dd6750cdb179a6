// Stand-in for AMap's location SDK (com.amap.api.location), written from the app's call sites; not the library's code.
package com.amap.api.location;

/**
 * Stand-in for AMap's location options. The stand-in client gives one fix per startLocation
 * whatever the options (see AMapLocationClient), so the setters have nothing to change.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {Battery_Saving, Device_Sensors, Hight_Accuracy}

    /**
     * Ignored in this stub; AMap's client applies these options.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }
}
