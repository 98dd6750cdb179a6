/*
 * Wraps each page's layout in a vertical LinearLayout, with the top bar above and a FrameLayout
 * below that takes the remaining height. mContainer also serves as the first-call flag. Only the
 * first setContentView builds the frame, wires the back view and runs the setup hooks, so later
 * calls only swap the content. Subclasses change the bar through getTopBar and getBackViewId.
 */
package com.solbetor.birdapp.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronex.frame.base.activity.BaseActivity;
import com.solbetor.birdapp.R;

/**
 * 带顶部栏的 BaseActivity：getTopBar() 的栏在上，内容在下；getBackViewId() 的 view 点击关闭页面。
 * 第一次设置内容后依次调用 init()、initView()、setListener()；之后再 setContentView 只换内容，栏和标题保留。
 */
public class BaseToolActivity extends BaseActivity {

    private ViewGroup mContainer;

    @Override
    public void setContentView(int layoutResID) {
        boolean first = mContainer == null;
        if (first) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // If getTopBar returns 0, no bar is inflated, and a missing back view is simply
            // skipped below.
            if (getTopBar() != 0) getLayoutInflater().inflate(getTopBar(), root);
            mContainer = new FrameLayout(this);
            // A height of 0 with weight 1 lets the content fill whatever height the bar leaves.
            root.addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            super.setContentView(root);
            View back = get(getBackViewId());
            if (back != null) back.setOnClickListener(v -> finish());
        }
        mContainer.removeAllViews();
        // mContent is assigned before the hooks run, so they see the new content.
        mContent = getLayoutInflater().inflate(layoutResID, mContainer, false);
        mContainer.addView(mContent);
        if (first) {
            // The hooks run after the content is in place, so they can look up its views.
            init();
            initView();
            setListener();
        }
    }

    /**
     * 顶部栏布局，默认是返回 + 标题
     */
    public int getTopBar() {
        return R.layout.beam_title_bar;
    }

    public int getBackViewId() {
        return R.id.beam_title_back;
    }

    /**
     * 标题写进顶部栏的标题；栏里没有标题时只记下
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleView = get(R.id.beam_title);
        if (titleView != null) titleView.setText(title);
    }

    public void initView() {
    }

    public void setListener() {
    }
}
