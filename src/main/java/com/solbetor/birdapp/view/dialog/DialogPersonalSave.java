/*
 * Bottom-anchored dialog with three choices: a save confirmation, a negative option and a cancel.
 * Each choice is passed unchanged to the listener given at construction. The content view is set
 * first, and the window is then pinned to the bottom at 98% of the screen width. No handler
 * dismisses the dialog, so the listener must close it after acting on the choice.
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
 * Description: 保存弹窗
 */
public class DialogPersonalSave extends Dialog {

    DialogPersonalSaveListener listener;
    private Context context;

    public DialogPersonalSave(Context context, boolean canceledOnTouchOutside, DialogPersonalSaveListener listener) {
        super(context, R.style.selectorDialog);
        this.context = context;
        this.listener = listener;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        initalize();
    }

    private void initalize() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_personal_save, null);
        dialogView.findViewById(R.id.dialog_personal_save_success).setOnClickListener(v -> {
            listener.success();
        });
        dialogView.findViewById(R.id.dialog_personal_save_no).setOnClickListener(v -> {
            // The middle button has its own callback, separate from cancel, so the caller can
            // handle these two outcomes differently.
            listener.success_no();
        });
        dialogView.findViewById(R.id.dialog_personal_save_cancel).setOnClickListener(v -> {
            listener.cancel();
        });
        setContentView(dialogView);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The int cast floors the scaled width, so 1080 × 0.98 = 1058.4 gives 1058 pixels.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.98);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    public interface DialogPersonalSaveListener {
        void success();
        void success_no();
        void cancel();
    }
}
