/*
 * Fetches LikeBean pages for the current user through the activity's bbsModel. Refresh results go
 * to the refresh subscriber and load-more results to the more subscriber. Both paths hand failures
 * to that subscriber's onError.
 */
package com.solbetor.birdapp.ui.mine.notice;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.LikeBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;

public class NoticeLikePresenter extends BeamListActivityPresenter<NoticeLikeActivity, LikeBean> {

    @Override
    public void onRefresh() {
        // Page is null on refresh.
        getView().bbsModel.getLikes(UserInfoManager.get().getUserId(), null, null, null, new ApiCallBack<DataList<LikeBean>>() {
            @Override
            public void onSuccess(DataList<LikeBean> result) {
                getRefreshSubscriber().onNext(result.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                getRefreshSubscriber().onError(e);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // After the base onLoadMore has run, the page from getCurPage() goes in the third argument
        // as a string, the same slot the refresh call leaves null. No page size is passed, unlike
        // the comment and fan lists.
        getView().bbsModel.getLikes(UserInfoManager.get().getUserId(), null, String.valueOf(getCurPage()), null,new ApiCallBack<DataList<LikeBean>>() {
            @Override
            public void onSuccess(DataList<LikeBean> result) {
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
