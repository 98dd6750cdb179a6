package com.solbetor.birdapp.utils;

import android.content.res.Resources;

public class JUtils {

    /**
     * dp to pixels at the screen's density, rounded.
     */
    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest. For example, 10dp at density 2.75 gives
        // 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
