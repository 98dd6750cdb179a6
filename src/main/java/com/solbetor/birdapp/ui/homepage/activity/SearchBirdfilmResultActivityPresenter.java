/*
 * Drives the result list for an atlas search. It builds the model once the view exists, fetches
 * results each time the list refreshes, and decides what a tapped row does. The query comes from
 * the activity's search field. Results reach the list through the base presenter's refresh
 * subscriber. A tap does one of two things: when the screen was opened from the find-by-bird flow,
 * it sends the item back over the event bus and closes the screen; otherwise it opens the detail
 * screen for the item's id.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.pelronex.frame.rx.RxBus;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.bean.SearchBirdfilm;
import com.solbetor.birdapp.model.AtlasModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;
import com.solbetor.birdapp.utils.BirdToast;

import java.util.List;

public class SearchBirdfilmResultActivityPresenter extends BeamListActivityPresenter<SearchBirdfilmResultActivity, SearchBirdfilm> implements RecyclerArrayAdapter.OnItemClickListener {

    private AtlasModel atlasModel;

    @Override
    protected void onCreate(SearchBirdfilmResultActivity view, Bundle savedState) {
        super.onCreate(view, savedState);
        // The model is tied to the view's Rx manager, so it can only be built once the view is
        // attached. onRefresh uses this field, so it needs onCreate to have run first.
        atlasModel = new AtlasModel(getView().getRxManager());
    }

    @Override
    protected void onCreateView(SearchBirdfilmResultActivity view) {
        super.onCreateView(view);
        // Registered after the base class has built the adapter, so that row taps reach
        // onItemClick.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        String from = getView().getFrom();
        // Opened from FindByBirdActivity: hand the chosen item back instead of showing details
        if (!TextUtils.isEmpty(from)) {
            if (from.equals(FindByBirdActivity.class.getSimpleName())) {
                // The whole SearchBirdfilm item is posted under the "FindByBird" key, and any
                // subscriber to that key receives it.
                RxBus.getInstance().post("FindByBird", getAdapter().getItem(position));
                getView().finish();
                return;
            }
        }
        int id = 0;
        // If reading the item or its id throws, an error toast is shown and the detail screen is
        // not opened.
        try {
            id = getAdapter().getItem(position).getId();
        } catch (Exception e) {
            BirdToast.showError("获取详情失败");
            return;
        }
        IllustrationsDetailActivity.startSelf(getView(), id);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Only the search text is sent, and the three preceding filters are null. On success the
        // list goes to the refresh subscriber. On failure the callback's own handling runs first,
        // then the subscriber is told of an error.
        atlasModel.atlasSearch(null, null, null, getView().search, new ApiCallBack<List<SearchBirdfilm>>() {
            @Override
            public void onSuccess(List<SearchBirdfilm> data) {
                getRefreshSubscriber().onNext(data);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                getRefreshSubscriber().onError(null);
            }
        });
    }


    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }


}
