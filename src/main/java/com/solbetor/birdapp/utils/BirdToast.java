/*
 * Shows short messages through the ToastUtils library. The error variant temporarily swaps in a
 * dedicated layout and centred placement. init stores a context in static state, and getToast uses
 * that context to build a single custom centred Toast lazily and keep it for reuse.
 */
package com.solbetor.birdapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.solbetor.birdapp.R;

/**
 * 自定义Toast
 */

public class BirdToast {
    private BirdToast() {
    }

    private static Toast toast;
    private static Context mContext;
    private static ImageView iconView;
    private static TextView contentView;

    public static void init(Context context) {
        mContext = context;
    }

    private static Toast getToast() {
        // The toast is built only once, and only after init has supplied a context; before init
        // this returns null.
        if (toast == null && mContext != null) {
            toast = new Toast(mContext);
            // The view is inflated without a parent because the Toast, not a view hierarchy, owns
            // it.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.toast_custom, null);
            iconView = view.findViewById(R.id.toast_custom_icon);
            contentView = view.findViewById(R.id.toast_custom_content);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        return toast;
    }

    public static void showToast(int icon, String text) {
        ToastUtils.show(text);
    }

    public static void showComplete(String s) {
        ToastUtils.show(s);
    }

    public static void showError(String s) {
        // The error layout and centred gravity are set through ToastUtils just before this message
        // is shown; ToastUtils keeps them for every later toast, so its plain toast is set back.
        ToastUtils.setView(R.layout.error_toast_view);
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.show(s);
        ToastUtils.setView(0);
        ToastUtils.setGravity(-1, 0, 0);
    }
}
