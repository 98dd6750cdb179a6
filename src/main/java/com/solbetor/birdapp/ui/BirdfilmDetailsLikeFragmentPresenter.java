package com.solbetor.birdapp.ui;

import com.pelronex.frame.base.fragment.BeamListFragmentPresenter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.LikeBean;
import com.solbetor.birdapp.model.base.ApiCallBack;

import java.util.ArrayList;

/**
 * Loads the likes of the fragment's postid. onRefresh asks with no page argument and hands the
 * list to the refresh subscriber. onLoadMore sends the presenter's current page number as a string
 * and hands the list to the more subscriber. A reply with a null list is passed on as an empty
 * list, so each request still gets a page and ends. It reads bbsModel and postid from the
 * fragment, which onCreate fills before initData calls onRefresh.
 */
public class BirdfilmDetailsLikeFragmentPresenter extends BeamListFragmentPresenter<BirdfilmDetailsLikeFragment, LikeBean> {
    @Override
    public void onRefresh() {
        super.onRefresh();
        getView().bbsModel.getPostLikes(getView().postid, null, null, new ApiCallBack<DataList<LikeBean>>() {

            @Override
            public void onSuccess(DataList<LikeBean> data) {
                if (data.getList() != null) {
                    getRefreshSubscriber().onNext(data.getList());
                } else {
                    getRefreshSubscriber().onNext(new ArrayList<LikeBean>());
                }
            }


        });

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        getView().bbsModel.getPostLikes(getView().postid, String.valueOf(getCurPage()), null, new ApiCallBack<DataList<LikeBean>>() {
            @Override
            public void onSuccess(DataList<LikeBean> data) {
                if (data.getList() != null) {
                    getMoreSubscriber().onNext(data.getList());
                } else {
                    getMoreSubscriber().onNext(new ArrayList<LikeBean>());
                }
            }
        });
    }
}
