/*
 * Bottom-anchored dialog with a confirm button and a cancel button, each reporting its tap to a
 * listener supplied by the caller. The constructor inflates the layout, wires both buttons and
 * sizes the window, so the dialog is ready to show as soon as the constructor returns. Neither
 * handler dismisses the dialog, so the listener has to close it.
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
 * Description: 关注弹窗
 */
public class DialogPersonalFollow extends Dialog {

    DialogPersonalFollowListener listener;
    private Context context;

    public DialogPersonalFollow(Context context, boolean canceledOnTouchOutside, DialogPersonalFollowListener listener) {
        super(context, R.style.selectorDialog);
        this.context = context;
        this.listener = listener;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        initalize();
    }

    private void initalize() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_personal_follow, null);
        dialogView.findViewById(R.id.dialog_personal_follow_success).setOnClickListener(v -> {
            listener.success();
        });
        dialogView.findViewById(R.id.dialog_personal_follow_cancel).setOnClickListener(v -> {
            listener.cancel();
        });
        setContentView(dialogView);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        // Pans the window instead of resizing it if a keyboard appears, and keeps the keyboard
        // hidden when the dialog gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sized like the other bottom dialogs at 98% of the display width: a 720-pixel display
        // gives 705.6, which the cast turns into 705.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.98);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    public interface DialogPersonalFollowListener {
        void success();
        void cancel();
    }
}
