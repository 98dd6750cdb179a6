/*
 * Plain search screen whose toolbar tool view is hidden; its only behaviour is the cancel button,
 * which closes the activity.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.os.Bundle;
import android.view.View;

import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.Presenter;
import com.solbetor.birdapp.R;

/**
 * 直接搜索
 */
public class SearchDirectActivity extends BeamToolBarActivity<Presenter> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_direct);
    }


    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        super.setListener();
        // The activity is the listener, so the tap is handled by its onClick below.
        setOnClickListener(this, R.id.search_direct_cancel);  //取消
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_direct_cancel:
                finish();
                break;
        }
    }

    @Override
    public void initTitleBar(BaseTitleBar titleBar) {
        // GONE also removes the tool view from the layout rather than only hiding it.
        titleBar.toolView.setVisibility(View.GONE);
    }

}
