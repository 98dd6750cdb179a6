/*
 * Full-width bottom dialog with camera, gallery and cancel buttons, whose taps go to an
 * OnPhotoDialogClickListener. The context and listener are stored before initalize runs, so the
 * inflation, the click handlers and the sizing can use them. No handler dismisses the dialog,
 * including cancel, so the listener decides when to close it.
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
 * Description: 照相Dialog
 */
public class DialogSelectPhoto extends Dialog {
    private Context context;
    OnPhotoDialogClickListener listener;

    public DialogSelectPhoto(Context context, boolean canceledOnTouchOutside, OnPhotoDialogClickListener listener) {
        super(context, R.style.selectorDialog);
        this.context = context;
        this.listener = listener;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        initalize();
    }

    private void initalize() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_photo, null);
        dialogView.findViewById(R.id.takepic).setOnClickListener(v -> {
            listener.onTakeCamera();
        });
        dialogView.findViewById(R.id.selectpic).setOnClickListener(v -> {
            listener.onSelectPhoto();
        });

        dialogView.findViewById(R.id.photocancel).setOnClickListener(v -> {
            listener.onCancelClick();
        });
        setContentView(dialogView);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Unlike the other bottom dialogs here, the width is the full display width with no
        // scaling, so no rounding takes place.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    /**
     * Cancel is reported as its own callback rather than closing the dialog, so the caller must
     * dismiss it itself.
     */
    public interface OnPhotoDialogClickListener {
        void onTakeCamera();
        void onSelectPhoto();
        void onCancelClick();
    }
}
