package com.solbetor.birdapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical scroll view that reports each scroll reaching the bottom of its content, so the page
 * below it can load more.
 */
public class StickyScrollView extends ScrollView {

    public interface IOnScrollToEnd {
        void onScrollToEnd();
    }

    private IOnScrollToEnd onScrollToEnd;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToEndListener(IOnScrollToEnd onScrollToEnd) {
        this.onScrollToEnd = onScrollToEnd;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // Fires only on a downward move (t > oldt) whose visible bottom, t + height, reaches the
        // child's measured height. Without a listener or a child nothing happens.
        if (onScrollToEnd != null && child != null && t > oldt && t + getHeight() >= child.getMeasuredHeight()) {
            onScrollToEnd.onScrollToEnd();
        }
    }
}
