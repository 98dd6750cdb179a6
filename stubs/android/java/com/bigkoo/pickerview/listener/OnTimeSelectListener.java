// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written from the app's call sites; not the library's code.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView's OnTimeSelectListener: receives the picked time when the
 * picker's submit button is tapped (v is that button).
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
