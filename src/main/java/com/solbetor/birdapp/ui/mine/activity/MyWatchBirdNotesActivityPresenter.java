/*
 * Shows the signed-in user's own bird-watching records as a paged list, and lets the user open,
 * edit or delete a record. Refresh and load-more both call the same search with only the user id
 * set. They differ in that load-more also sends the current page number, and each forwards its
 * result or error to the matching base-class subscriber. Row clicks open the record detail, while
 * edit and delete come in through the dialog listener with the row position and act on the adapter
 * item at that position.
 */
package com.solbetor.birdapp.ui.mine.activity;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.ObservationPostDetail;
import com.solbetor.birdapp.bean.ObservationSearchDetail;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.homepage.findbird.WatchRecordDetailsActivity;
import com.solbetor.birdapp.ui.publish.activity.WatchBirdNotesActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.view.dialog.DialogListener;

public class MyWatchBirdNotesActivityPresenter extends BeamListActivityPresenter<MyWatchBirdNotesActivity, ObservationSearchDetail> implements RecyclerArrayAdapter.OnItemClickListener , DialogListener {
    @Override
    protected void onCreateView(MyWatchBirdNotesActivity activity) {
        super.onCreateView(activity);
        // Sends row taps to onItemClick below, which opens the tapped record by its id.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        WatchRecordDetailsActivity.startSelf(getView(), getAdapter().getItem(position).id);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Every filter is null except the last, the user id, so only this user's records come
        // back; the page argument stays null here, while onLoadMore fills it in.
        getView().observationModel.searchDetail(null, null, null, null, null, null, null, null, UserInfoManager.get().getUserId(), new ApiCallBack<DataList<ObservationSearchDetail>>() {
            @Override
            public void onSuccess(DataList<ObservationSearchDetail> listDataList) {
                getRefreshSubscriber().onNext(listDataList.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // The failure is passed on to the refresh stream after the base callback has
                // handled it, so the list ends its refresh with an error.
                getRefreshSubscriber().onError(e);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The fourth argument carries the page, as the decimal string of getCurPage(); the other
        // filters match onRefresh, so the pages line up with the first load.
        getView().observationModel.searchDetail(null, null, null, String.valueOf(getCurPage()), null, null, null, null, UserInfoManager.get().getUserId(), new ApiCallBack<DataList<ObservationSearchDetail>>() {
            @Override
            public void onSuccess(DataList<ObservationSearchDetail> listDataList) {
                getMoreSubscriber().onNext(listDataList.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                getMoreSubscriber().onError(e);
            }
        });
    }


    @Override
    public void edit(int position) {
        // Editing needs the full post data, so the record is fetched first, and the editor only
        // opens once that fetch succeeds.
        getView().observationModel.getDetail(getAdapter().getItem(position).id, new ApiCallBack<ObservationPostDetail>() {
            @Override
            public void onSuccess(ObservationPostDetail observationPostDetail) {
                // Puts the id from the list row onto the fetched detail before it goes to the
                // editor.
                observationPostDetail.id = getAdapter().getItem(position).id;
                WatchBirdNotesActivity.startSelf(getView(), observationPostDetail);
            }
        });
    }

    @Override
    public void delete(int position) {
        // The row object is captured before the async call, so the later removal targets this
        // exact object, not whatever sits at the position then.
        ObservationSearchDetail item = getAdapter().getItem(position);
        getView().observationModel.delete(item.id, new ApiCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The toast and the list update happen only after the server reports success.
                BirdToast.showComplete("删除成功");
                getAdapter().remove(item);
                getAdapter().notifyItemChanged(position);
            }
        });
    }

}
