/*
 * Shows the likes the current user has received in a toolbar list screen with a fixed title. The
 * presenter calls the bbsModel field to fetch LikeBean pages. initData starts the first fetch, so
 * the list fills without a manual refresh.
 */
package com.solbetor.birdapp.ui.mine.notice;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.NoticeLikeViewHolder;
import com.solbetor.birdapp.bean.LikeBean;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

//通知 - 赞
@RequiresPresenter(NoticeLikePresenter.class)
public class NoticeLikeActivity extends BeamListActivity<NoticeLikePresenter, LikeBean> {

    public BbsModel bbsModel = new BbsModel(getRxManager());

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new NoticeLikeViewHolder(parent);
    }

    @Override
    public void initView() {
        super.initView();
        // Uses the same 10dp row spacing as the comment lists. The empty view's text is replaced
        // so that an empty result reads as having no likes yet.
        getListView().addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingHeaderFooter(false).setPaddingEdgeSide(false).setPaddingStart(true));
        ((TextView) getListView().getEmptyView().findViewById(R.id.recycler_empty_tv)).setText("您还没有收到赞");
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<NoticeLikePresenter>.BaseTitleBar baseTitleBar) {
        baseTitleBar.setTitleText("赞");
    }

    @Override
    public void initData() {
        super.initData();
        getPresenter().onRefresh();
    }
}
