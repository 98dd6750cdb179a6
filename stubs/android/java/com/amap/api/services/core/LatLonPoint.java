// Stand-in for AMap's search SDK (com.amap.api.services), written from the app's call sites; not the library's code.
package com.amap.api.services.core;

/**
 * Stand-in for AMap's LatLonPoint: a latitude/longitude pair in degrees.
 */
public class LatLonPoint {
    private final double latitude, longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
