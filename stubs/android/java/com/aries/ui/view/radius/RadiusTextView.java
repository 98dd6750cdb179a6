// Stand-in for the UIWidget library's RadiusTextView (com.aries.ui), written from the app's call sites; not the library's code.
package com.aries.ui.view.radius;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the UIWidget library's RadiusTextView (com.aries.ui.view.radius): a TextView with a
 * rounded background whose look follows its enabled state. The app only inflates it and calls
 * setEnabled/setOnClickListener. The enabled fill is the colour of a plain colour background set
 * in the layout, or a green default; the disabled fill is grey.
 */
public class RadiusTextView extends TextView {

    public RadiusTextView(Context context) {
        this(context, null);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int enabledColor = getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) getBackground()).getColor() : 0xFF2E7D32;
        // The radius is fixed at 22dp here; the library takes radius and colours from the view's
        // attributes.
        float radius = 22 * getResources().getDisplayMetrics().density;
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, rounded(0xFFBDBDBD, radius));
        states.addState(new int[0], rounded(enabledColor, radius));
        setBackground(states);
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
