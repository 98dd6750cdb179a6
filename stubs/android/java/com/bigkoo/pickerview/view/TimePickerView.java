// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written from the app's call sites; not the library's code.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView: a title bar (cancel, title, submit) over the
 * platform's DatePicker and 24-hour TimePicker, in a dialog or a bottom panel. Submit reports the
 * picked time (seconds set to 0) and closes; cancel closes without a callback.
 */
public class TimePickerView {
    private final Dialog dialog;

    public TimePickerView(TimePickerBuilder b) {
        Calendar start = b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance();
        dialog = new Dialog(b.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);

        LinearLayout panel = new LinearLayout(b.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(b.bgColor);

        LinearLayout bar = new LinearLayout(b.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(b.titleBgColor);
        Button cancel = button(b, b.cancelText, b.cancelColor);
        TextView title = new TextView(b.context);
        title.setText(b.titleText);
        title.setTextSize(b.titleSize);
        title.setTextColor(b.titleColor);
        title.setGravity(Gravity.CENTER);
        Button submit = button(b, b.submitText, b.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        panel.addView(bar);

        // Holo's picker styles give the compact spinner mode instead of the calendar and clock.
        Context spinners = new ContextThemeWrapper(b.context, android.R.style.Theme_Holo_Light);
        DatePicker datePicker = new DatePicker(spinners);
        datePicker.setCalendarViewShown(false);
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        // A true year, month or day entry adds the whole DatePicker, and a true hour or minute
        // entry adds the whole TimePicker. A true seconds entry (type[5]) adds nothing here.
        // Android-PickerView instead shows one wheel for each true entry, including seconds.
        if (b.type[0] || b.type[1] || b.type[2]) panel.addView(datePicker);
        TimePicker timePicker = new TimePicker(spinners);
        timePicker.setIs24HourView(true);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));
        if (b.type[3] || b.type[4]) panel.addView(timePicker);

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar picked = (Calendar) start.clone();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute(), 0);
            picked.set(Calendar.MILLISECOND, 0);
            dialog.dismiss();
            if (b.listener != null) b.listener.onTimeSelect(picked.getTime(), v);
        });

        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        window.setLayout(b.dialog ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(b.dialog ? Gravity.CENTER : Gravity.BOTTOM);
    }

    private static Button button(TimePickerBuilder b, String text, int color) {
        Button button = new Button(b.context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTextColor(color);
        return button;
    }

    public void show() {
        dialog.show();
    }
}
