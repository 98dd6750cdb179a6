// Stand-in for AMap's location SDK (com.amap.api.location), written from the app's call sites; not the library's code.
package com.amap.api.location;

/**
 * Stand-in for AMap's location listener: receives each fix on the main thread.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
