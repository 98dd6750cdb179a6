/*
 * Formats epoch-second stamps with a caller-supplied SimpleDateFormat pattern in the default
 * locale, and turns recent stamps into a relative Chinese phrase.
 */
package com.solbetor.birdapp.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps here are epoch seconds (10 digits).
 */
public class TimeUtils {

    /**
     * An empty stamp gives "".
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (TextUtils.isEmpty(seconds)) return "";
        // The text is trimmed and parsed as a long, so non-numeric text throws
        // NumberFormatException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
    }

    public static String timeStamp2Date(int seconds, String format) {
        // Multiplying by 1000L widens to long first, so a ten-digit stamp does not overflow int
        // arithmetic.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * 刚刚 / N分钟前 / N小时前 / N天前, then the date.
     */
    public static String timeAgoString(int seconds) {
        // A stamp in the future gives a negative age, which falls into the first case. Example: an
        // age of 7200 gives 7200 / 3600 = "2小时前", and 40 days gives the formatted date.
        long ago = System.currentTimeMillis() / 1000L - seconds;
        if (ago < 60) return "刚刚";
        if (ago < 3600) return ago / 60 + "分钟前";
        if (ago < 86400) return ago / 3600 + "小时前";
        if (ago < 30 * 86400) return ago / 86400 + "天前";
        return timeStamp2Date(seconds, "yyyy-MM-dd");
    }
}
