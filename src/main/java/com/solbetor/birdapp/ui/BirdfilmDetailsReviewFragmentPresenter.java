package com.solbetor.birdapp.ui;

import com.pelronex.frame.base.fragment.BeamListFragmentPresenter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.model.base.ApiCallBack;

import java.util.ArrayList;

/**
 * Loads reviews of the fragment's postid. onRefresh hands the list to the refresh subscriber.
 * onLoadMore sends the presenter's current page number as a string, with the same page size and
 * status as the first request, and hands the list to the more subscriber. A reply with a null list
 * is passed on as an empty list, so each request still ends. It reads bbsModel and postid from the
 * fragment, which onCreate fills before initData calls onRefresh.
 */
public class BirdfilmDetailsReviewFragmentPresenter extends BeamListFragmentPresenter<BirdfilmDetailsReviewFragment, ReviewBean> {
    @Override
    public void onRefresh() {
        super.onRefresh();
        // The first page (none sent), 20 reviews of status "1".
        getView().bbsModel.getReviews(null, null, 20, getView().postid, null, "1", new ApiCallBack<DataList<ReviewBean>>() {
            @Override
            public void onSuccess(DataList<ReviewBean> data) {
                if (data.getList() != null) {
                    getRefreshSubscriber().onNext(data.getList());
                } else {
                    getRefreshSubscriber().onNext(new ArrayList<ReviewBean>());
                }
            }
        });

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        getView().bbsModel.getReviews(null, "" + getCurPage(), 20, getView().postid, null, "1", new ApiCallBack<DataList<ReviewBean>>() {
            @Override
            public void onSuccess(DataList<ReviewBean> data) {
                if (data.getList() != null) {
                    getMoreSubscriber().onNext(data.getList());
                } else {
                    getMoreSubscriber().onNext(new ArrayList<ReviewBean>());
                }
            }
        });
    }
}
