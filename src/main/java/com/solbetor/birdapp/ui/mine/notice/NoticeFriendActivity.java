/*
 * Lists the user's new fans in a toolbar screen, with one MyFansHolder per FanBean. The activity
 * owns the userModel, which its presenter uses to fetch pages and which each row holder receives.
 * The activity starts the first fetch itself from initData.
 */
package com.solbetor.birdapp.ui.mine.notice;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.FanBean;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.ui.mine.activity.MyFansHolder;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

@RequiresPresenter(NoticeFriendPresenter.class)
public class NoticeFriendActivity extends BeamListActivity<NoticeFriendPresenter, FanBean> {

    public UserModel userModel = new UserModel(getRxManager());

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Each row shares the activity's userModel, so its requests go through the activity's
        // getRxManager().
        return new MyFansHolder(parent,userModel);
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<NoticeFriendPresenter>.BaseTitleBar baseTitleBar) {
        baseTitleBar.setTitleText("新的粉丝");
    }

    @Override
    public void initView() {
        super.initView();
        // Adds 10dp above the list and 0.5dp lines between rows, instead of the 10dp gaps the
        // other notice lists use.
        getListView().setPadding(0,JUtils.dip2px(10),0,0);
        getListView().addItemDecoration(new SpaceDecoration(JUtils.dip2px(0.5f)).setPaddingHeaderFooter(false).setPaddingEdgeSide(false).setPaddingStart(true));
        ((TextView) getListView().getEmptyView().findViewById(R.id.recycler_empty_tv)).setText("您还没有新的粉丝");
    }

    @Override
    public void initData() {
        super.initData();
        getPresenter().onRefresh();
    }
}
