/*
 * Centred confirmation dialog whose confirm and cancel buttons report to a Listener. It keeps no
 * context field; the constructor passes the context through initalize, which uses it for
 * inflation, and on to initWindow, which uses it for sizing. Neither button dismisses the dialog.
 */
package com.solbetor.birdapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solbetor.birdapp.R;

/**
 * Description: 退出弹窗
 */
public class DialogSignOut extends Dialog {

    Listener listener;

    public DialogSignOut(Context context, boolean canceledOnTouchOutside, Listener listener) {
        super(context, R.style.selectorDialog);
        this.listener = listener;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        initalize(context);
    }

    private void initalize(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_sign_out, null);
        dialogView.findViewById(R.id.dialog_sign_out_success).setOnClickListener(v -> {
            listener.success();
        });
        dialogView.findViewById(R.id.dialog_sign_out_cancel).setOnClickListener(v -> {
            listener.cancel();
        });
        setContentView(dialogView);
        initWindow(context);
    }

    private void initWindow(Context context) {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses 75% of the display width, centred rather than at the bottom; 1080 pixels × 0.75
        // gives 810.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    public interface Listener {
        void success();
        void cancel();
    }
}
