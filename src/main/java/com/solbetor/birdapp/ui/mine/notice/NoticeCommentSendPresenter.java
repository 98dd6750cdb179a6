/*
 * Pages the current user's sent comments into the list. A refresh requests the first page for the
 * refresh subscriber, and load-more requests page getCurPage() for the more subscriber. Both pass
 * the user id as the fifth argument of getReviews, with 20 items per page. Both forward a failure
 * to the matching subscriber's onError after the default callback handling.
 */
package com.solbetor.birdapp.ui.mine.notice;

import com.pelronex.frame.base.fragment.BeamListFragmentPresenter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;

public class NoticeCommentSendPresenter extends BeamListFragmentPresenter<NoticeCommentSendFragment, ReviewBean> {

    @Override
    public void onRefresh() {
        getView().bbsModel.getReviews(null, null, 20, null, UserInfoManager.get().getUserId(), "1", new ApiCallBack<DataList<ReviewBean>>() {
            @Override
            public void onSuccess(DataList<ReviewBean> result) {
                getRefreshSubscriber().onNext(result.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // The error is forwarded so the list learns of the failure, rather than it being
                // handled only by the default onFailed.
                getRefreshSubscriber().onError(e);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        getView().bbsModel.getReviews(null, String.valueOf(getCurPage()), 20, null, UserInfoManager.get().getUserId(), "1", new ApiCallBack<DataList<ReviewBean>>() {
            @Override
            public void onSuccess(DataList<ReviewBean> result) {
                getMoreSubscriber().onNext(result.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                getMoreSubscriber().onError(e);
            }
        });
    }
}
