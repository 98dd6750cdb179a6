/*
 * Loads posts for the activity's search field and decides what a tap on a result does.
 * onCreateView registers the presenter as the adapter's click listener. onRefresh sends a single
 * getPosts request and passes the resulting list, or a failure, to the framework's refresh
 * subscriber, which fills the list.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.text.TextUtils;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.pelronex.frame.rx.RxBus;
import com.jiongbull.jlog.JLog;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdActivity;
import com.solbetor.birdapp.utils.BirdToast;

public class SearchillustrationsResultActivityPresenter extends BeamListActivityPresenter<SearchillustrationsResultActivity, PostBean> implements RecyclerArrayAdapter.OnItemClickListener {
    @Override
    protected void onCreateView(SearchillustrationsResultActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // Unless the screen was opened with from equal to FindByBirdActivity's simple name, a tap
        // opens the post's details. Otherwise the title is posted on the "FindByBird" topic and
        // the screen closes, returning to whoever listens there.
        if (TextUtils.isEmpty(getView().getFrom()) || !getView().getFrom().equals(FindByBirdActivity.class.getSimpleName())) {
            int postid;
            int userid;
            // Any exception while reading the row's ids shows an error toast and opens nothing.
            try {
                postid = getAdapter().getItem(position).getPostid();
                userid = getAdapter().getItem(position).getUserid();
            } catch (Exception e) {
                BirdToast.showError("获取详情失败");
                return;
            }
            BirdfilmDetailsActivity.startSelf(getView(), postid, userid);
        } else {
            RxBus.getInstance().post("FindByBird", getAdapter().getItem(position).getTitle());
            getView().finish();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The search term and the current user's id are sent together with the fixed arguments as
        // they stand. The returned list replaces the rows through the refresh subscriber.
        getView().bbsModel.getPosts(null, getView().search, 1, null, 10, UserInfoManager.get().getUserId(), null, new ApiCallBack<DataList<PostBean>>() {
            @Override
            public void onSuccess(DataList<PostBean> dataList) {
                JLog.e(dataList.toString());
                getRefreshSubscriber().onNext(dataList.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                BirdToast.showError(e.getMessage());
                JLog.e(e.getMessage());
                // The failure is still reported to the refresh subscriber after the toast, so the
                // list can leave its refreshing state.
                getRefreshSubscriber().onError(null);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }
}
