/*
 * Fetches posts for SelectedFragment, 10 per page. The request differs from the newest list only
 * in passing 1 as the first argument. onCreateView registers the item listener and starts the
 * first refresh.
 */
package com.solbetor.birdapp.ui.community.fragment;

import com.pelronex.frame.base.fragment.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.base.ApiCallBack;

public class SelectedFragmentPresenter extends BeamListFragmentPresenter<SelectedFragment, PostBean> implements RecyclerArrayAdapter.OnItemClickListener {
    @Override
    protected void onCreateView(SelectedFragment view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
        onRefresh();
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh reuses the fragment's own model, bound to its RxManager.
        BbsModel bbsModel = getView().bbsModel;
        // A null page means the first page. The user ID is null when signed out.
        bbsModel.getPosts(1, null, null, null, 10, UserInfoManager.get().getUserId(), null, new ApiCallBack<DataList<PostBean>>() {
            @Override
            public void onSuccess(DataList<PostBean> data) {
                getRefreshSubscriber().onNext(data.getList());
            }
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // Reports the failure to the refresh subscriber without a Throwable.
                getRefreshSubscriber().onError(null);
            }
        });

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Load-more builds a new model on each call, and takes the page number from getCurPage.
        new BbsModel(getView().getRxManager()).getPosts(1, null, null, getCurPage(), 10, UserInfoManager.get().getUserId(), null, new ApiCallBack<DataList<PostBean>>() {
            @Override
            public void onSuccess(DataList<PostBean> data) {
                getMoreSubscriber().onNext(data.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // Reports the failure to the load-more subscriber without a Throwable.
                getMoreSubscriber().onError(null);
            }
        });

    }

}
