/*
 * Lists the posts the signed-in user has collected, in a list that refreshes and pages. The title
 * shows a count string supplied by the caller. Rows are SelectedViewHolder instances whose dialog
 * callbacks go to MyCollectionActivityPresenter. That presenter loads pages itself and uses
 * bbsModel only to uncollect.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.ui.community.fragment.SelectedViewHolder;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

@RequiresPresenter(MyCollectionActivityPresenter.class)
public class MyCollectionActivity extends BeamListActivity<MyCollectionActivityPresenter, PostBean> {
    BaseTitleBar titleBar;
    private String count;
    /**
     * These are public so the presenter can use bbsModel through getView(). Each row holder also
     * receives both.
     */
    public UserModel userModel = new UserModel(getRxManager());
    public BbsModel bbsModel = new BbsModel(getRxManager());

    /**
     * The count string goes into the title unchanged. A null count shows as "(null)".
     */
    public static void startSelf(Context context, String count) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initTitleBar(BaseTitleBar bar) {
        this.titleBar = bar;

    }

    @Override
    public void initView() {
        super.initView();
        // This uses the bar kept by initTitleBar and the count read in getExtra.
        titleBar.setTitleText("我的收藏(" + count + ")");
        // Adds 10dp spacing between items only, with no padding at the edges, header or footer.
        getListView().addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingEdgeSide(false).setPaddingHeaderFooter(false));
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        SelectedViewHolder selectedViewHolder = new SelectedViewHolder(parent, userModel, bbsModel, false, true);
        // Each row reports its dialog's edit and delete choices to the presenter, along with the
        // row position.
        selectedViewHolder.setDialogListener(getPresenter());
        return selectedViewHolder;
    }

    @Override
    public void getExtra() {
        super.getExtra();
        count = getIntent().getStringExtra("count");
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig config = super.getConfig();
        // Both refresh and load-more are enabled, and no end-of-list footer is shown.
        config.setRefreshAble(true);
        config.setLoadmoreAble(true);
        config.setNoMoreAble(false);
        return config;
    }

    @Override
    public void initData() {
        // The first page is fetched by calling the presenter's refresh directly.
        getPresenter().onRefresh();
    }
}
