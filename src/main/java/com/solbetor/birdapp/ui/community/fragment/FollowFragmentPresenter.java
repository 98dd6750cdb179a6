/*
 * Loads the followed-users strip and the followed-users post feed into FollowFragment.
 * onCreateView registers the item listener and starts the first refresh. A refresh with a user ID
 * sends two independent requests whose callbacks may arrive in either order. One refills the
 * view's attentions list and notifies its adapters; the other feeds the refresh subscriber.
 * Load-more fetches only posts, for the page given by getCurPage.
 */
package com.solbetor.birdapp.ui.community.fragment;

import com.pelronex.frame.base.fragment.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.Attention;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;

import java.util.ArrayList;

public class FollowFragmentPresenter extends BeamListFragmentPresenter<FollowFragment, PostBean> implements RecyclerArrayAdapter.OnItemClickListener {
    @Override
    protected void onCreateView(FollowFragment view) {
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
        // Signed out: the followed list is emptied without any request. The adapters are notified
        // only when headerAdapter exists, because it is null until the fragment's setHeadData has
        // run.
        if (UserInfoManager.get().getUserId() == null) {
            getView().attentions.clear();
            if (getView().headerAdapter!=null){
                getView().headerAdapter.notifyDataSetChanged();
                getAdapter().notifyDataSetChanged();
                getView().notifySetEmpty();
            }

            // Pushes an empty page, so the list shows its empty state instead of waiting for data.
            getRefreshSubscriber().onNext(new ArrayList<PostBean>());
            return;
        }
        // This result updates only the header and the empty-view strip; the post rows come from
        // the second request below.
        getView().userModel.getAttentions(null, null, null, null, UserInfoManager.get().getUserId(), new ApiCallBack<DataList<Attention>>() {
            @Override
            public void onSuccess(DataList<Attention> attentionDataList) {
                getView().attentions.clear();
                getView().attentions.addAll(attentionDataList.getList());
                getView().headerAdapter.notifyDataSetChanged();
                getAdapter().notifyDataSetChanged();
                getView().notifySetEmpty();
            }
        });
        getView().bbsModel.getAttentionsPosts(null, null, UserInfoManager.get().getUserId(), new ApiCallBack<DataList<PostBean>>() {
            @Override
            public void onSuccess(DataList<PostBean> postBeanDataList) {
                for (PostBean bean : postBeanDataList.getList()) {
                    // Every post in this feed comes from a followed user, so is_follow is set to 1
                    // on each one before the page is handed to the list.
                    bean.is_follow = 1;
                }
                getRefreshSubscriber().onNext(postBeanDataList.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // The failure reaches the refresh subscriber with no Throwable attached.
                getRefreshSubscriber().onError(null);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (UserInfoManager.get().getUserId() == null) {
            // Signed out: load-more fails at once without sending a request.
            getMoreSubscriber().onError(null);
            return;
        }
        // The page number comes from getCurPage and is passed as a string.
        getView().bbsModel.getAttentionsPosts(String.valueOf(getCurPage()), null, UserInfoManager.get().getUserId(), new ApiCallBack<DataList<PostBean>>() {
            @Override
            public void onSuccess(DataList<PostBean> postBeanDataList) {
                for (PostBean bean : postBeanDataList.getList()) {
                    bean.is_follow = 1;
                }
                getMoreSubscriber().onNext(postBeanDataList.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                getMoreSubscriber().onError(null);
            }
        });

    }

}
