/*
 * Each call looks up the preferences file by name from the application instance, and the public
 * pairs differ only in which file name they pass to the shared setParam/getParam. Reads and writes
 * must agree on type: a key written as an Integer has to be read back with an Integer default,
 * because the default is what selects the getter.
 */
package com.solbetor.birdapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbetor.birdapp.App;
import com.solbetor.birdapp.base.SPConstant;

/**
 * SharedPreferences facade: app params and user params live in two files. Values are stored and
 * read by the type of the value or of the default (String, Boolean, Integer, Long, Float).
 */
public class SPHelp {

    public static void setAppParam(String key, Object value) {
        setParam(SPConstant.PREFERENCE_SETTING, key, value);
    }

    public static Object getAppParam(String key, Object defaultValue) {
        return getParam(SPConstant.PREFERENCE_SETTING, key, defaultValue);
    }

    public static void setUserParam(String key, Object value) {
        setParam(SPConstant.KEY.USER_PREFERENCE_SETTING, key, value);
    }

    public static Object getUserParam(String key, Object defaultValue) {
        return getParam(SPConstant.KEY.USER_PREFERENCE_SETTING, key, defaultValue);
    }

    private static SharedPreferences sp(String file) {
        return App.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Any value that is not Boolean, Integer, Long or Float falls to the string branch, so a
     * Double 1.5 is stored as the text "1.5". A null value passes a null string, which
     * SharedPreferences treats as removing the key. apply() updates the in-memory values at once
     * and writes the file in the background.
     */
    private static void setParam(String file, String key, Object value) {
        SharedPreferences.Editor editor = sp(file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * If the stored type differs from the default's type, the SharedPreferences getter throws
     * ClassCastException. A null default or a String default reaches getString.
     */
    private static Object getParam(String file, String key, Object defaultValue) {
        SharedPreferences sp = sp(file);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A default of any other type, for example a Double, fails this String cast.
        return sp.getString(key, (String) defaultValue);
    }
}
