/*
 * Shows a three-column grid of birds in one of two modes chosen by the launch extras. Started with
 * a non-empty form value, plus idae, kind and title, it lists the results of an atlas search with
 * pull-to-refresh and no paging. Started with address and province, it lists nearby birds page by
 * page under a header and the default title. getExtra copies the extras into public fields that
 * NearbyBirdActivityPresenter reads to pick its request, and both model fields use this activity's
 * RxManager.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.adapter.NearbyBirdHeaderAdapter;
import com.solbetor.birdapp.bean.SearchBirdfilm;
import com.solbetor.birdapp.model.AtlasModel;
import com.solbetor.birdapp.model.ObservationModel;
import com.solbetor.birdapp.view.SpaceItemDecoration;
import com.solbetor.birdapp.view.timeselector.TextUtil;

/**
 * 附近的鸟
 */

@RequiresPresenter(NearbyBirdActivityPresenter.class)
public class NearbyBirdActivity extends BeamListActivity<NearbyBirdActivityPresenter, SearchBirdfilm> {
    BeamToolBarActivity<NearbyBirdActivityPresenter>.BaseTitleBar titleBar;
    public String form, idae, kind, title, address, province;
    public AtlasModel atlasModel = new AtlasModel(getRxManager());
    public ObservationModel observationModel = new ObservationModel(getRxManager());

    /**
     * Only non-empty values are put into the Intent, so missing ones read back as null in
     * getExtra; a non-empty form is what puts the screen into search mode.
     */
    public static void start(Context context, String form, String idae, String kind, String title) {
        Intent intent = new Intent(context, NearbyBirdActivity.class);
        if (!TextUtil.isEmpty(form))
            intent.putExtra("form", form);
        if (!TextUtil.isEmpty(idae))
            intent.putExtra("idae", idae);
        if (!TextUtil.isEmpty(kind))
            intent.putExtra("kind", kind);
        if (!TextUtil.isEmpty(title))
            intent.putExtra("title", title);

        context.startActivity(intent);
    }

    /**
     * This overload never sets form, so the screen opens in nearby mode for the given province.
     */
    public static void start(Context context, String address, String province) {
        Intent intent = new Intent(context, NearbyBirdActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("province", province);
        context.startActivity(intent);
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<NearbyBirdActivityPresenter>.BaseTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void initView() {
        super.initView();
        // With a title, only that title is shown; without one, a NearbyBirdHeaderAdapter header is
        // added and the default title is used.
        if (!TextUtil.isEmpty(title))
            titleBar.setTitleText(title);
        else {
            getPresenter().getAdapter().addHeader(new NearbyBirdHeaderAdapter(this));
            titleBar.setTitleText("附近的鸟");
        }
        getListView().getRecyclerView().scrollTo(0, 0);
        // The adapter's span lookup lets header and footer rows take the full three-column width
        // instead of a single cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(getPresenter().getAdapter().obtainGridSpanSizeLookUp(gridLayoutManager.getSpanCount()));
        getListView().getRecyclerView().setLayoutManager(gridLayoutManager);
        // SpaceItemDecoration gets 1 as its second argument when form is empty and 0 otherwise.
        getListView().getRecyclerView().addItemDecoration(
                new SpaceItemDecoration(16,TextUtil.isEmpty(form)?1:0,1));
        // 子view优先获取焦点
        getListView().getRecyclerView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new NearbyBirdViewHolder(parent);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        form = getIntent().getStringExtra("form");
        idae = getIntent().getStringExtra("idae");
        kind = getIntent().getStringExtra("kind");
        title = getIntent().getStringExtra("title");
        address = getIntent().getStringExtra("address");
        province = getIntent().getStringExtra("province");
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    protected ListConfig getConfig() {
        // getConfig calls getExtra itself, so form is already known when these flags are set. A
        // non-empty form turns refresh on and load-more off, and an empty form does the reverse.
        getExtra();
        ListConfig listConfig = super.getConfig();
        listConfig.setRefreshAble(!TextUtil.isEmpty(form));
        listConfig.setLoadmoreAble(TextUtil.isEmpty(form));
        listConfig.setNoMoreAble(false);
        return listConfig;
    }

    @Override
    public void initData() {
        // The first load goes through the presenter's onRefresh, which picks the search or nearby
        // request.
        getPresenter().onRefresh();
    }

    @Override
    public void onClick(View v) {

    }
}
