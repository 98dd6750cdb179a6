/*
 * Pages through the signed-in user's collected posts by calling the service directly through
 * RxManager and NetManager. Each reply's code string is checked, and the data is passed to the
 * list only for "200". Tapping a row and choosing edit both open the post's detail page. Delete
 * uncollects the post and then drops the row.
 */
package com.solbetor.birdapp.ui.mine.activity;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.jiongbull.jlog.JLog;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.base.https.NetManager;
import com.solbetor.birdapp.base.https.RxManager;
import com.solbetor.birdapp.base.https.RxSubscriber;
import com.solbetor.birdapp.base.https.api.TestFragmentService;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.view.dialog.DialogListener;


public class MyCollectionActivityPresenter extends BeamListActivityPresenter<MyCollectionActivity, PostBean> implements RecyclerArrayAdapter.OnItemClickListener, DialogListener {
    @Override
    protected void onCreateView(MyCollectionActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        BirdfilmDetailsActivity.startSelf(getView(), getAdapter().getItem(position).getPostid(), getAdapter().getItem(position).getUserid());

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh passes a null page and load-more passes getCurPage(); both ask for 20 items for
        // the current user id.
        RxManager.getInstance().doSubscribeJson(NetManager.getInstance().createJson(TestFragmentService.class).getCollects(1, null, 20, UserInfoManager.get().getUserId()), new RxSubscriber<HttpResult<DataList<PostBean>>>() {
            @Override
            protected void _onNext(HttpResult<DataList<PostBean>> result) {

                // The code is compared as a string. Any other code shows the message and the code
                // on two lines, and fails the refresh.
                if (result.getCode().equals("200")) {
                    JLog.e(result.getData().toString());
                    getRefreshSubscriber().onNext(result.getData().getList());
                } else {
                    BirdToast.showError(result.getMsg() + "\n" + result.getCode());
                    getRefreshSubscriber().onError(null);
                }
            }

            @Override
            protected void _onError(Throwable e) {
                // Transport errors are only logged, with no toast, and then reported to the list
                // with no throwable.
                JLog.e(e.getMessage());
                getRefreshSubscriber().onError(null);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        RxManager.getInstance().doSubscribeJson(NetManager.getInstance().createJson(TestFragmentService.class).getCollects(1, getCurPage(), 20, UserInfoManager.get().getUserId()), new RxSubscriber<HttpResult<DataList<PostBean>>>() {
            @Override
            protected void _onNext(HttpResult<DataList<PostBean>> result) {
                // Same check as refresh, but the result goes to the load-more subscriber.
                if (result.getCode().equals("200")) {
                    JLog.e(result.getData().toString());
                    getMoreSubscriber().onNext(result.getData().getList());
                } else {
                    BirdToast.showError(result.getMsg() + "\n" + result.getCode());
                    getMoreSubscriber().onError(null);
                }
            }

            @Override
            protected void _onError(Throwable e) {
                // Load-more transport failures are printed and reported to the list without a
                // message to the user.
                e.printStackTrace();
                getMoreSubscriber().onError(null);
            }
        });

    }

    @Override
    public void edit(int position) {
        PostBean postBean = getAdapter().getItem(position);
        BirdfilmDetailsActivity.startSelf(getView(), postBean.getPostid(), postBean.getUserid());
    }

    @Override
    public void delete(int position) {
        PostBean item = getAdapter().getItem(position);
        // The collection is removed for the current user and this post id. The row is removed only
        // after the server succeeds.
        getView().bbsModel.unCollect(UserInfoManager.get().getUserId(), String.valueOf(item.getPostid()), new ApiCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                BirdToast.showComplete("取消收藏成功");
                // This removes the item object captured before the request, not whatever sits at
                // position now.
                getAdapter().remove(item);
                getAdapter().notifyItemChanged(position);
            }
        });
    }
}
