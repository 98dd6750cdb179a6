/*
 * Pages through the signed-in user's posts from BbsModel and hands each page to the list's refresh
 * or load-more subscriber. Tapping a row opens its detail page. Edit first fetches the full post
 * and then opens PublishActivity with it. Delete removes the post on the server and then removes
 * the row from the adapter.
 */
package com.solbetor.birdapp.ui.mine.activity;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.jiongbull.jlog.JLog;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.bean.PostDetailBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.homepage.publish.PublishActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.view.dialog.DialogListener;

public class MyBirdfilmActivityPresenter extends BeamListActivityPresenter<MyBirdfilmActivity, PostBean> implements RecyclerArrayAdapter.OnItemClickListener, DialogListener {
    @Override
    protected void onCreateView(MyBirdfilmActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // The detail page is keyed by the tapped post's id and its author's id.
        BirdfilmDetailsActivity.startSelf(getView(), getAdapter().getItem(position).getPostid(), getAdapter().getItem(position).getUserid());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh passes a null page and load-more passes getCurPage(); the other arguments are
        // the same, with 20 items per page and the current user id passed twice.
        getView().bbsModel.getPosts(null, null, 1, null, 20, UserInfoManager.get().getUserId(), UserInfoManager.get().getUserId(), new ApiCallBack<DataList<PostBean>>() {
            @Override
            public void onSuccess(DataList<PostBean> result) {
                // The fetched page goes to the list as its new first page.
                getRefreshSubscriber().onNext(result.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                BirdToast.showError(e.getMessage());
                JLog.e(e.getMessage());
                // The failure is shown as a toast with the exception message, then reported to the
                // list with no throwable attached.
                getRefreshSubscriber().onError(null);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        getView().bbsModel.getPosts(null, null, 1, getCurPage(), 20, UserInfoManager.get().getUserId(), UserInfoManager.get().getUserId(), new ApiCallBack<DataList<PostBean>>() {
            @Override
            public void onSuccess(DataList<PostBean> result) {
                getMoreSubscriber().onNext(result.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                // Load-more failures are only printed, with no toast, unlike refresh.
                e.printStackTrace();
                getMoreSubscriber().onError(null);
            }
        });

    }

    @Override
    public void edit(int position) {
        // Both ids are sent as strings. The editor opens only after the detail request succeeds.
        getView().bbsModel.getPostDetail(String.valueOf(getAdapter().getItem(position).getUserid()), String.valueOf(getAdapter().getItem(position).getPostid()), new ApiCallBack<PostDetailBean>() {
            @Override
            public void onSuccess(PostDetailBean postDetailBean) {
                PublishActivity.startSelf(getView(), postDetailBean);
            }
        });
    }

    @Override
    public void delete(int position) {
        // The item is captured before the request, so the removed object is the one that was
        // tapped even if the list changes meanwhile.
        PostBean item = getAdapter().getItem(position);
        getView().bbsModel.deletePost(String.valueOf(item.getPostid()), new ApiCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                BirdToast.showComplete("删除成功");
                getAdapter().remove(item);
                getAdapter().notifyItemChanged(position);
            }
        });
    }
}
