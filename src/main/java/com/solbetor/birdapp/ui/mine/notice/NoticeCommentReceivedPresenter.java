/*
 * Supplies the received-comments list with pages of ReviewBean, fetched through the fragment's
 * bbsModel for the current user. A refresh requests the first page and feeds the refresh
 * subscriber. Loading more requests the page from getCurPage() and feeds the more subscriber.
 */
package com.solbetor.birdapp.ui.mine.notice;

import com.pelronex.frame.base.fragment.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;

public class NoticeCommentReceivedPresenter extends BeamListFragmentPresenter<NoticeCommentReceivedFragment, ReviewBean> implements RecyclerArrayAdapter.OnItemClickListener {
    @Override
    protected void onCreateView(NoticeCommentReceivedFragment view) {
        super.onCreateView(view);
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onRefresh() {
        // The user id goes in the first argument here, while the sent-comments list puts it in the
        // fifth. The page is null for a refresh, and each page holds 20 items.
        getView().bbsModel.getReviews(UserInfoManager.get().getUserId(), null, 20, null, null, "1", new ApiCallBack<DataList<ReviewBean>>() {
            @Override
            public void onSuccess(DataList<ReviewBean> result) {
                getRefreshSubscriber().onNext(result.getList());
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The base onLoadMore runs first. The page sent is getCurPage() converted to a string, so
        // for example 2 becomes "2".
        super.onLoadMore();
        getView().bbsModel.getReviews(UserInfoManager.get().getUserId(), String.valueOf(getCurPage()), 20, null, null, "1", new ApiCallBack<DataList<ReviewBean>>() {
            @Override
            public void onSuccess(DataList<ReviewBean> result) {
                getMoreSubscriber().onNext(result.getList());
            }
        });
    }
}
