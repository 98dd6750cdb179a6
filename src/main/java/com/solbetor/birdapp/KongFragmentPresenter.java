/*
 * Drives KongFragment's paged list of one user's observation records. A refresh fetches page "1"
 * with size "10" and passes it to the refresh subscriber. A load-more fetches the base presenter's
 * current page and passes it to the more subscriber. The fragment's loadMoreState is shared
 * between calls: it is set to 3 when a page comes back empty, after which load-more only shows a
 * toast, and to 2 after a non-empty page or a failure.
 */
package com.solbetor.birdapp;

import com.hjq.toast.ToastUtils;
import com.pelronex.frame.base.fragment.BeamListFragmentPresenter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.ObservationUser;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.homepage.findbird.WatchRecordDetailsActivity;

import java.util.ArrayList;

/**
 * Pages through one user's watch notes (observation/searchByUser, 10 a page); a row opens the
 * record's details.
 */
public class KongFragmentPresenter extends BeamListFragmentPresenter<KongFragment, ObservationUser> {

    @Override
    protected void onCreateView(KongFragment view) {
        super.onCreateView(view);
        // The item is read at click time, so a tap follows whatever the adapter holds after
        // refreshes and appends.
        getAdapter().setOnItemClickListener(position ->
                WatchRecordDetailsActivity.startSelf(getView().getContext(), getAdapter().getItem(position).id));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getView().observationModel.searchByUser(getView().userid, "1", "10", null, new ApiCallBack<DataList<ObservationUser>>() {
            @Override
            public void onSuccess(DataList<ObservationUser> data) {
                // A null list is replaced by an empty one, so the refresh subscriber always gets a
                // list and shows an empty page.
                getRefreshSubscriber().onNext(data.getList() != null ? data.getList() : new ArrayList<>());
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Once an earlier page came back empty, no further request is made.
        if (getView().loadMoreState == 3) {
            ToastUtils.show("到底啦");
            return;
        }
        getView().observationModel.searchByUser(getView().userid, String.valueOf(getCurPage()), "10", null, new ApiCallBack<DataList<ObservationUser>>() {
            @Override
            public void onSuccess(DataList<ObservationUser> data) {
                // A null or empty list counts as the end: nothing is appended, and state 3 stops
                // later calls.
                if (data.getList() != null && !data.getList().isEmpty()) {
                    getMoreSubscriber().onNext(data.getList());
                    getView().loadMoreState = 2;
                } else {
                    getView().loadMoreState = 3;
                    ToastUtils.show("到底啦");
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // The state is reset to 2, so the next load-more makes a request again, and the
                // error goes to the more subscriber.
                getView().loadMoreState = 2;
                getMoreSubscriber().onError(e);
            }
        });
    }
}
