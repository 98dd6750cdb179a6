/*
 * Loads the current user's recognition uploads through ShiniaoModel.getUploads, with a null page
 * on refresh and getCurPage() on load-more. In onCreateView it registers itself as the adapter's
 * item-click listener. Image taps are handled in MyRecognitionBirdViewHolder.
 */
package com.solbetor.birdapp.ui.mine.activity;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.ShiniaoBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;

import java.util.ArrayList;

public class MyRecognitionBirdActivityPresenter extends BeamListActivityPresenter<MyRecognitionBirdActivity, ShiniaoBean> implements RecyclerArrayAdapter.OnItemClickListener {
    @Override
    protected void onCreateView(MyRecognitionBirdActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The arguments after the user id are null, so on refresh neither a page nor the third
        // value is sent.
        getView().shiniaoModel.getUploads(UserInfoManager.get().getUserId(), null, null, new ApiCallBack<DataList<ShiniaoBean>>() {
            @Override
            public void onSuccess(DataList<ShiniaoBean> shiniaoBeanDataList) {
                getRefreshSubscriber().onNext(shiniaoBeanDataList.getList());
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                // A failed refresh goes to the refresh stream as an error.
                getRefreshSubscriber().onError(throwable);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        getView().shiniaoModel.getUploads(UserInfoManager.get().getUserId(), String.valueOf(getCurPage()), null, new ApiCallBack<DataList<ShiniaoBean>>() {
            @Override
            public void onSuccess(DataList<ShiniaoBean> shiniaoBeanDataList) {
                getMoreSubscriber().onNext(shiniaoBeanDataList.getList());
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                // A failed load-more is reported to the more-stream as a normal, empty page, not
                // as an error.
                getMoreSubscriber().onNext(new ArrayList<>());
            }
        });

    }

    @Override
    public void onItemClick(int position) {

    }
}
