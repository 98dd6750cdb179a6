/*
 * Fetches the newest posts for NewestFragment, 10 per page. Each refresh and each load-more
 * records a "newest" event through MobclickAgent before sending its request. onCreateView
 * registers the item listener and starts the first refresh.
 */
package com.solbetor.birdapp.ui.community.fragment;

import com.pelronex.frame.base.fragment.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.umeng.analytics.MobclickAgent;

public class NewestFragmentPresenter extends BeamListFragmentPresenter<NewestFragment, PostBean> implements RecyclerArrayAdapter.OnItemClickListener {
    @Override
    protected void onCreateView(NewestFragment view) {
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
        MobclickAgent.onEvent(getView().getContext(), "newest");
        // A new BbsModel is built on every call, tied to the fragment's RxManager, rather than
        // reusing the view's bbsModel field.
        BbsModel bbsModel = new BbsModel(getView().getRxManager());
        // Passes a null page for a refresh and a page size of 10. The user ID is null when signed
        // out.
        bbsModel.getPosts(null, null, null, null, 10, UserInfoManager.get().getUserId(), null, new ApiCallBack<DataList<PostBean>>() {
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
        MobclickAgent.onEvent(getView().getContext(), "newest");
        BbsModel bbsModel = new BbsModel(getView().getRxManager());
        // Same request as onRefresh, except that the page comes from getCurPage.
        bbsModel.getPosts(null, null, null, getCurPage(), 10, UserInfoManager.get().getUserId(), null, new ApiCallBack<DataList<PostBean>>() {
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
