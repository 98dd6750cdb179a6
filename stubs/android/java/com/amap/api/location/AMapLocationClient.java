// Stand-in for AMap's location SDK (com.amap.api.location), written from the app's call sites; not the library's code.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's location client. Location is a device, so the fix comes from settings
 * (system properties), read at each startLocation; the default is a successful fix in Fuzhou:
 * <pre>
 *   amap.errorCode  0 (non-zero makes the fix a failure)  amap.errorInfo  "location failed"
 *   amap.province   福建省                                 amap.city       福州市
 *   amap.address    福建省福州市鼓楼区湖滨路              amap.adcode     350102
 *   amap.citycode   0591
 * </pre>
 * startLocation delivers one fix to the listener, posted to the main thread.
 */
public class AMapLocationClient {
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The options are ignored in this stub, unlike AMap, whose client locates by their mode and
     * interval.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        int errorCode = Integer.parseInt(System.getProperty("amap.errorCode", "0"));
        AMapLocation fix = errorCode != 0
                ? new AMapLocation(errorCode, System.getProperty("amap.errorInfo", "location failed"), "", "", "", "", "")
                : new AMapLocation(0, "success",
                System.getProperty("amap.province", "福建省"),
                System.getProperty("amap.city", "福州市"),
                System.getProperty("amap.address", "福建省福州市鼓楼区湖滨路"),
                System.getProperty("amap.adcode", "350102"),
                System.getProperty("amap.citycode", "0591"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onLocationChanged(fix);
        });
    }

    /** Releases the client: no fix reaches its listener after this. */
    public void onDestroy() {
        listener = null;
    }
}
