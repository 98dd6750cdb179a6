/*
 * Bottom-anchored dialog with three buttons, each of which forwards its tap to the matching method
 * of the listener given to the constructor. The constructor stores the context and listener before
 * calling initalize, because the inflation, the click handlers and the width calculation read
 * those fields. None of the button handlers dismisses the dialog, so closing it after a choice is
 * left to the listener.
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

public class DialogMyBirdfilm extends Dialog {

    DialogMyBirdfilmListener listener;
    private Context context;

    public DialogMyBirdfilm(Context context, boolean canceledOnTouchOutside, DialogMyBirdfilmListener listener) {
        super(context, R.style.selectorDialog);
        this.context = context;
        this.listener = listener;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        initalize();
    }

    private void initalize() {
        // Inflated with a null parent, so the root view's own layout parameters are not used; the
        // window size is set separately in initWindow.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_my_birdfilm, null);
        dialogView.findViewById(R.id.dialog_my_birdfilm_edit).setOnClickListener(v -> {
            listener.edit();
        });
        dialogView.findViewById(R.id.dialog_my_birdfilm_del).setOnClickListener(v -> {
            listener.delete();
        });
        dialogView.findViewById(R.id.dialog_my_birdfilm_cancel).setOnClickListener(v -> {
            listener.cancel();
        });
        setContentView(dialogView);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window takes 98% of the screen width, truncated by the int cast: on a
        // 1080-pixel-wide display, 1080 × 0.98 = 1058.4 becomes 1058.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.98);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    /**
     * Implemented by the caller; each method runs on the UI thread once per tap on its button.
     */
    public interface DialogMyBirdfilmListener {
        void edit();
        void delete();
        void cancel();
    }
}
