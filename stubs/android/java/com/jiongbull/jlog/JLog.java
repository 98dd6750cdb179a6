/*
 * Stand-in for the JLog logging library (com.jiongbull.jlog.JLog), which no registry serves:
 * writes the app's log calls to logcat at error level.
 */
package com.jiongbull.jlog;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JLog {

    private static final String TAG = "JLog";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    /**
     * Logs the JSON indented; text that is not JSON is logged as it is.
     */
    public static void json(String json) {
        String text = String.valueOf(json).trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException ignored) {
        }
        e(TAG, text);
    }
}
