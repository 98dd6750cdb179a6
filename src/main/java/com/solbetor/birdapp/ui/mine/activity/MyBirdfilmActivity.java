/*
 * Lists the signed-in user's own posts in a list that refreshes and pages. The title shows a count
 * string passed in by the caller. Each row is a SelectedViewHolder whose edit and delete dialog
 * actions go to MyBirdfilmActivityPresenter. That presenter does all loading through this
 * activity's bbsModel.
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

@RequiresPresenter(MyBirdfilmActivityPresenter.class)
public class MyBirdfilmActivity extends BeamListActivity<MyBirdfilmActivityPresenter, PostBean> {
    BaseTitleBar titleBar;
    private String count;
    /**
     * Both models are public so the presenter can reach them through getView(). They are shared by
     * every row holder.
     */
    public UserModel userModel = new UserModel(getRxManager());
    public BbsModel bbsModel = new BbsModel(getRxManager());

    @Override
    public void onClick(View v) {

    }

    /**
     * The count is shown verbatim in the title. A caller that passes null gets "(null)".
     */
    public static void startSelf(Context context, String count) {
        Intent intent = new Intent(context, MyBirdfilmActivity.class);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }


    @Override
    public void initTitleBar(BaseTitleBar bar) {
        this.titleBar = bar;

    }

    @Override
    public void initView() {
        super.initView();
        // This needs the bar stored by initTitleBar and the count read in getExtra.
        titleBar.setTitleText("我的鸟片(" + count + ")");
        // Adds 10dp gaps between items, with none at the list edges or around the header and
        // footer.
        getListView().addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingEdgeSide(false).setPaddingHeaderFooter(false));
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        SelectedViewHolder selectedViewHolder = new SelectedViewHolder(parent, userModel, bbsModel, false, true);
        // The presenter receives each row's edit and delete callbacks with the row position.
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
        // Pull-to-refresh and load-more are on, and the no-more footer is off.
        config.setRefreshAble(true);
        config.setLoadmoreAble(true);
        config.setNoMoreAble(false);
        return config;
    }

    @Override
    public void initData() {
        // The first page is loaded by calling the presenter's refresh directly.
        getPresenter().onRefresh();
    }
}
