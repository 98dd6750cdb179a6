/*
 * Loads observation records for the bird whose id is in WatchRecordActivity.birdId and feeds them
 * to the base list presenter. Refreshing and loading more both call observationModel.searchDetail
 * and send the page list to the matching subscriber. A failure is passed to that subscriber's
 * onError. Tapping a record opens WatchRecordDetailsActivity with the record's id.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.ObservationSearchDetail;
import com.solbetor.birdapp.model.base.ApiCallBack;

public class WatchRecordActivityPresenter extends BeamListActivityPresenter<WatchRecordActivity, ObservationSearchDetail> implements RecyclerArrayAdapter.OnItemClickListener {

    @Override
    protected void onCreateView(WatchRecordActivity view) {
        super.onCreateView(view);
        // The presenter itself handles row taps, through onItemClick.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
       // The item is read from the adapter at tap time, so the id matches the row currently shown
       // at that position.
       WatchRecordDetailsActivity.startSelf(
                getView(),getAdapter().getItem(position).id);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Only the bird id is given; every other argument, including the one onLoadMore fills with
        // the page, is null here.
        getView().observationModel.searchDetail(
                String.valueOf(WatchRecordActivity.birdId),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                new ApiCallBack<DataList<ObservationSearchDetail>>() {
                    @Override
                    public void onSuccess(DataList<ObservationSearchDetail> data) {
                        getRefreshSubscriber().onNext(data.getList());
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        super.onFailed(throwable);
                        // The failure reaches the list with a null throwable rather than the one
                        // received.
                        getRefreshSubscriber().onError(null);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();

        // The current page number goes in the fourth argument. Results are appended through the
        // load-more subscriber.
        getView().observationModel.searchDetail(
                String.valueOf(WatchRecordActivity.birdId), null, null,
                String.valueOf(getCurPage()),
                null,null,null,null,
                null, new ApiCallBack<DataList<ObservationSearchDetail>>() {
                    @Override
                    public void onSuccess(DataList<ObservationSearchDetail> data) {
                        // Each page's list is handed to the load-more subscriber as it arrives.
                        getMoreSubscriber().onNext(data.getList());
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        super.onFailed(throwable);
                        getMoreSubscriber().onError(null);
                    }
                });
    }

}
