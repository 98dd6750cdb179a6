/*
 * Lists the user's bird-watching notes and shows the note count given to startSelf in the title.
 * startSelf turns the count string into an int extra, getExtra reads it back, and initView adds it
 * to the title. The count shows only if getExtra has run before initView. Rows reuse
 * WatchRecordViewHolder with the presenter as their listener. Loading starts from initData through
 * the presenter's refresh.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.bean.ObservationSearchDetail;
import com.solbetor.birdapp.model.ObservationModel;
import com.solbetor.birdapp.ui.homepage.findbird.WatchRecordViewHolder;

@RequiresPresenter(MyWatchBirdNotesActivityPresenter.class)
public class MyWatchBirdNotesActivity extends BeamListActivity<MyWatchBirdNotesActivityPresenter, ObservationSearchDetail> {
    BeamToolBarActivity<MyWatchBirdNotesActivityPresenter>.BaseTitleBar titleBar;
    /**
     * Holds 0 when no count was given, and the title then has no count.
     */
    private int count;
    public ObservationModel observationModel = new ObservationModel(getRxManager());

    public static void startSelf(Context context, String count) {
        Intent intent = new Intent(context, MyWatchBirdNotesActivity.class);
        // An empty or null count becomes 0, and "5" becomes 5. A string that is not a number makes
        // Integer.parseInt throw NumberFormatException here, in the caller.
        intent.putExtra("count", TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count));
        context.startActivity(intent);
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<MyWatchBirdNotesActivityPresenter>.BaseTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void initView() {
        super.initView();
        // With a count of 0 the title has no suffix; with 5 it ends in "(5)".
        titleBar.setTitleText("我的观鸟笔记" + (count == 0 ? "" : "(" + count + ")"));
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        WatchRecordViewHolder holder = new WatchRecordViewHolder(parent, this, true);
        // Every new holder reports to the presenter, so row actions are handled there.
        holder.setListener(getPresenter());
        return holder;
    }

    @Override
    public void getExtra() {
        super.getExtra();
        count = getIntent().getIntExtra("count", 0);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig config = super.getConfig();
        // Both refresh and load-more are turned on, and the no-more footer is turned off.
        config.setRefreshAble(true);
        config.setLoadmoreAble(true);
        config.setNoMoreAble(false);
        return config;
    }

    @Override
    public void initData() {
        getPresenter().onRefresh();
    }

    @Override
    public void onClick(View v) {
    }

}
