/*
 * Shows the comments the current user has sent, using the same list spacing as the received list
 * but with a plain row holder and no reply action. The presenter reads the bbsModel field to fetch
 * pages, and initData starts the first fetch.
 */
package com.solbetor.birdapp.ui.mine.notice;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pelronex.frame.base.fragment.BeamListFragment;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.NoticeCommentSendViewHolder;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

@RequiresPresenter(NoticeCommentSendPresenter.class)
public class NoticeCommentSendFragment extends BeamListFragment<NoticeCommentSendPresenter,ReviewBean> {

    public BbsModel bbsModel = new BbsModel(getRxManager());

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Unlike the received list, no click listener is attached to the holder.
        return new NoticeCommentSendViewHolder(parent);
    }

    @Override
    public void initView() {
        super.initView();
        getListView().addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingHeaderFooter(false).setPaddingEdgeSide(false).setPaddingStart(true));
        ((TextView) getListView().getEmptyView().findViewById(R.id.recycler_empty_tv)).setText("您还没有发出评论");
    }

    @Override
    public void initData() {
        super.initData();
        getPresenter().onRefresh();
    }
}
