/*
 * Loads the current user's fans for the new-fans screen through the activity's userModel, 20 per
 * page. A refresh asks with a null page and pushes results to the refresh subscriber. Load-more
 * asks for getCurPage() and pushes results to the more subscriber. In both paths, failures are
 * passed to the subscriber's onError.
 */
package com.solbetor.birdapp.ui.mine.notice;

import android.os.Bundle;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.FanBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;

public class NoticeFriendPresenter extends BeamListActivityPresenter<NoticeFriendActivity, FanBean> {
    @Override
    protected void onCreate(NoticeFriendActivity view, Bundle savedState) {
        super.onCreate(view, savedState);
    }

    @Override
    public void onRefresh() {
        // Unlike the other notice presenters, this one runs the base onRefresh before making its
        // request.
        super.onRefresh();
        // The page size is passed as the string "20" here, and the user id goes in the fifth
        // argument.
        getView().userModel.getFans(null, null, String.valueOf(20), null, UserInfoManager.get().getUserId(), new ApiCallBack<DataList<FanBean>>() {
            @Override
            public void onSuccess(DataList<FanBean> result) {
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
        getView().userModel.getFans(null, String.valueOf(getCurPage()), String.valueOf(20), null, UserInfoManager.get().getUserId(), new ApiCallBack<DataList<FanBean>>() {
            @Override
            public void onSuccess(DataList<FanBean> result) {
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
