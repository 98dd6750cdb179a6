/*
 * Provides the message screen, a toolbar list of plain String rows drawn by
 * NoticeMessageViewHolder. Its presenter hands the first refresh an empty list, so the screen
 * shows the empty text set in initView.
 */
package com.solbetor.birdapp.ui.mine.notice;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.NoticeMessageViewHolder;

//消息
@RequiresPresenter(NoticeMessagePresenter.class)
public class NoticeMessageActivity extends BeamListActivity<NoticeMessagePresenter, String> {
    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new NoticeMessageViewHolder(parent);
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<NoticeMessagePresenter>.BaseTitleBar baseTitleBar) {
        baseTitleBar.setTitleText("消息");
    }

    @Override
    public void initView() {
        // No item decoration is added here, unlike the other notice lists.
        super.initView();
        ((TextView) getListView().getEmptyView().findViewById(R.id.recycler_empty_tv)).setText("您还没有收到消息");
    }

    @Override
    public void initData() {
        super.initData();
        // Triggers the presenter's onRefresh, which is what makes the empty view appear.
        getPresenter().onRefresh();
    }
}
