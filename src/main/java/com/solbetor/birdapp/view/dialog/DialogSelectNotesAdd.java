/*
 * Picker dialog that writes one of three fixed options into a TextView supplied by the caller and
 * then dismisses itself. The constructor's type argument chooses the option set: 0 fills the three
 * rows with observation-way labels from Constant.OB_ObservationWay, and any other value uses
 * behaviour labels from Constant.OB_Behavior. Both sets reuse the same layout and the same window
 * sizing. Cancelling clears the target TextView instead of leaving its previous value.
 */
package com.solbetor.birdapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.Constant;

/**
 * Description: 笔记添加选择dialog
 */
public class DialogSelectNotesAdd extends Dialog {

    private Context context;
    /**
     * The caller's view that receives the chosen label; the dialog writes to it directly instead
     * of reporting through a listener.
     */
    TextView textView;

    public DialogSelectNotesAdd(Context context, TextView textView, boolean canceledOnTouchOutside, int type) {
        super(context, R.style.selectorDialog);
        this.context = context;
        this.textView=textView;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Only 0 selects observation ways; 1, -1 or any other number selects behaviours.
        if(type==0) {
            initalize();
        }else{
            initalize2();
        }
    }

    private void initalize() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_notes_add, null);
        TextView selone=dialogView.findViewById(R.id.selone);
        TextView seltwo=dialogView.findViewById(R.id.seltwo);
        TextView selthree=dialogView.findViewById(R.id.selthree);
        // Each row's label and the text written on tap come from the same constant, so the target
        // shows exactly what the user tapped.
        selone.setText(Constant.OB_ObservationWay.OW_UNKNOWN.way);
        seltwo.setText(Constant.OB_ObservationWay.OW_SAW.way);
        selthree.setText(Constant.OB_ObservationWay.OW_HEAR.way);
        selone.setOnClickListener(v -> {
            textView.setText(Constant.OB_ObservationWay.OW_UNKNOWN.way);
            dismiss();
        });

        seltwo.setOnClickListener(v -> {
            textView.setText(Constant.OB_ObservationWay.OW_SAW.way);
            dismiss();
        });

        selthree.setOnClickListener(v -> {
            textView.setText(Constant.OB_ObservationWay.OW_HEAR.way);
            dismiss();
        });
        // Cancel empties the target, so a value picked earlier is discarded.
        dialogView.findViewById(R.id.cancel).setOnClickListener(v -> {
            textView.setText("");
            dismiss();
        });
        setContentView(dialogView);
        initWindow();
    }
    /**
     * Mirrors initalize for the behaviour set; any change to how the rows are wired has to be made
     * in both methods.
     */
    private void initalize2() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_notes_add, null);
        TextView selone=dialogView.findViewById(R.id.selone);
        TextView seltwo=dialogView.findViewById(R.id.seltwo);
        TextView selthree=dialogView.findViewById(R.id.selthree);
        selone.setText(Constant.OB_Behavior.B_UNKNOWN.behavior);
        seltwo.setText(Constant.OB_Behavior.B_FLY.behavior);
        selthree.setText(Constant.OB_Behavior.B_TWEET.behavior);
        selone.setOnClickListener(v -> {
            textView.setText(Constant.OB_Behavior.B_UNKNOWN.behavior);
            dismiss();
        });

        seltwo.setOnClickListener(v -> {
            textView.setText(Constant.OB_Behavior.B_FLY.behavior);
            dismiss();
        });

        selthree.setOnClickListener(v -> {
            textView.setText(Constant.OB_Behavior.B_TWEET.behavior);
            dismiss();
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(v -> {
            textView.setText("");
            dismiss();
        });
        setContentView(dialogView);
        initWindow();
    }
    private void initWindow() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses 95% of the display width, narrower than the 98% dialogs: on 1080 pixels this gives
        // 1026.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels *0.95);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }
}
