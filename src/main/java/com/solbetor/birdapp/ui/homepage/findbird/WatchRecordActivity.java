package com.solbetor.birdapp.ui.homepage.findbird;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.bean.ObservationSearchDetail;
import com.solbetor.birdapp.model.ObservationModel;

/**
 * Lists observation records for one bird. The bird and its month range arrive through static
 * fields set by startSelf, and again through the intent's extras, which getExtra reads back.
 */
@RequiresPresenter(WatchRecordActivityPresenter.class)
public class WatchRecordActivity extends BeamListActivity<WatchRecordActivityPresenter, ObservationSearchDetail> {

    public static String bird;
    public static int birdId,startTime,endTime;
    public ObservationModel observationModel = new ObservationModel(getRxManager());
    @Override
    public void onClick(View v) {

    }

    /**
     * The values also go in the intent, so a screen recreated after its process was killed
     * reads them back in getExtra, before the title and the presenter's query use them.
     */
    public static void startSelf(Context context, String bird, int birdId, int startTime, int endTime) {
        Intent intent = new Intent(context, WatchRecordActivity.class);
        intent.putExtra("bird", bird).putExtra("birdId", birdId).putExtra("startTime", startTime).putExtra("endTime", endTime);
        WatchRecordActivity.bird = bird;
        WatchRecordActivity.birdId = birdId;
        WatchRecordActivity.startTime = startTime;
        WatchRecordActivity.endTime = endTime;
        context.startActivity(intent);
    }

    @Override
    public void initTitleBar(BaseTitleBar titleBar) {
        titleBar.setTitleText(bird);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Rows are created without the edit button, so these records are read-only here.
        return new WatchRecordViewHolder(parent,this,false);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        bird = getIntent().getStringExtra("bird");
        birdId = getIntent().getIntExtra("birdId", 0);
        startTime = getIntent().getIntExtra("startTime", 0);
        endTime = getIntent().getIntExtra("endTime", 0);
    }

    @Override
    public void setListener() {
        super.setListener();

    }

    @Override
    protected ListConfig getConfig() {
        ListConfig config = super.getConfig();
        // Pull-to-refresh is on, but load-more and the no-more footer are off, so only the first
        // page is ever fetched by the list.
        config.setRefreshAble(true);
        config.setLoadmoreAble(false);
        config.setNoMoreAble(false);
        return config;
    }

    @Override
    public void initData() {
        getPresenter().onRefresh();
    }
}
