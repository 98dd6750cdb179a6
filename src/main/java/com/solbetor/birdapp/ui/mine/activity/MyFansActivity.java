/*
 * Hosts a list of FanBean rows drawn by MyFansHolder and leaves all loading to MyFansPresenter.
 * After the base setup, initData starts the first refresh.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.view.ViewGroup;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.bean.FanBean;
import com.solbetor.birdapp.model.UserModel;

/**
 * Fan list screen; items are fans bound by MyFansHolder.
 */
@RequiresPresenter(MyFansPresenter.class)
public class MyFansActivity extends BeamListActivity<MyFansPresenter, FanBean> {

    /**
     * One model instance is shared by every holder this activity creates.
     */
    public UserModel userModel = new UserModel(getRxManager());

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyFansHolder(parent, userModel);
    }

    @Override
    public void initTitleBar(BaseTitleBar bar) {
        bar.setTitleText("我的粉丝");
    }

    @Override
    public void initData() {
        super.initData();
        // The first refresh runs after the base class's initData.
        getPresenter().onRefresh();
    }
}
