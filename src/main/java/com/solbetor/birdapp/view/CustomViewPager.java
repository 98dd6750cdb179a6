/*
 * Sizes the pager to one registered page view. Callers register page views with
 * setObjectForPosition, then call resetHeight when the page changes, which sets currentPosition
 * and requests a layout. That layout measures the chosen view and stores its height in a field for
 * later passes.
 */
package com.solbetor.birdapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager for use inside a scroll view: its height follows the view registered for the current
 * page, measured at its full (unbounded) height.
 */
public class CustomViewPager extends ViewPager {

    private final Map<Integer, View> pageViews = new HashMap<>();
    private int currentPosition;
    private int height;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = pageViews.get(currentPosition);
        if (view != null) {
            // An UNSPECIFIED height lets the page report its full content height instead of being
            // limited to the pager's current height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
        // 未登记的页面沿用上一次的高度
        if (height != 0) {
            // A height of 0 means nothing has been measured yet, so the incoming spec passes
            // through unchanged; otherwise the pager is forced to exactly that height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void resetHeight(int position) {
        currentPosition = position;
        requestLayout();
    }

    public void setObjectForPosition(View view, int position) {
        // Registering the same position again replaces the earlier view. Views stay referenced in
        // the map until they are replaced.
        pageViews.put(position, view);
    }
}
