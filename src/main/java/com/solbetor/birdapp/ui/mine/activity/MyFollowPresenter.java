/*
 * Loads pages of followed users for MyFollowActivity. It passes the activity's current search
 * text, a page size of 20 and the logged-in user's id to UserModel.getAttentions. Refresh leaves
 * the page argument null, while load-more passes getCurPage(). Results and errors go to the base
 * presenter's refresh or load-more stream.
 */
package com.solbetor.birdapp.ui.mine.activity;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.Attention;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;

public class MyFollowPresenter extends BeamListActivityPresenter<MyFollowActivity, Attention> {
    @Override
    public void onRefresh() {
        super.onRefresh();
        // The search text is read from the view on every call, so a refresh after a search is
        // filtered, and later load-more calls keep the same filter.
        getView().userModel.getAttentions(getView().search, null, null, String.valueOf(20), UserInfoManager.get().getUserId(), new ApiCallBack<DataList<Attention>>() {
            @Override
            public void onSuccess(DataList<Attention> attentionDataList) {
                getRefreshSubscriber().onNext(attentionDataList.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // The base onFailed runs before the error is handed to the refresh stream.
                getRefreshSubscriber().onError(e);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Only the page argument differs from onRefresh, so the page size of 20 must match between
        // the two.
        getView().userModel.getAttentions(getView().search, null, String.valueOf(getCurPage()), String.valueOf(20), UserInfoManager.get().getUserId(), new ApiCallBack<DataList<Attention>>() {
            @Override
            public void onSuccess(DataList<Attention> attentionDataList) {
                getMoreSubscriber().onNext(attentionDataList.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                getMoreSubscriber().onError(e);
            }
        });
    }
}
