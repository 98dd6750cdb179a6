package com.solbetor.birdapp.view.timeselector;

public class TextUtil {

    /**
     * True for null as well as for "", so callers need no separate null check.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
