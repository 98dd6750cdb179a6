/*
 * Drives the POI list. onRefresh clears it and starts page 1 through the activity, and onLoadMore
 * asks the activity for the next page. A tap on an item returns that PoiItem to the caller.
 * Results reach the adapter through the refresh and more subscribers, which the activity calls
 * from its search callback.
 */
package com.solbetor.birdapp.ui;

import android.content.Intent;

import com.amap.api.services.core.PoiItem;
import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class PoiSearchActivityPresenter extends BeamListActivityPresenter<PoiSearchActivity, PoiItem> implements RecyclerArrayAdapter.OnItemClickListener {
    @Override
    protected void onCreateView(PoiSearchActivity view) {
        super.onCreateView(view);
        // Registered once when the view is attached; taps on items go to onItemClick.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // The item goes under "POI" with result code 111, which the caller of startSelf reads; the
        // screen then closes.
        intent.putExtra("POI", getAdapter().getItem(position));
        getView().setResult(111, intent);
        getView().finish();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Progress is shown here and replaced by the recycler in the activity's deliverPage or
        // error once the reply arrives.
        getView().getListView().showProgress();
        getAdapter().clear();
        // The keyword must be stored before doSearchQuery, which builds the query from it.
        // setCurPage(1) makes deliverPage treat the reply as a refresh.
        getView().keyWord = PoiSearchActivity.checkEditText(getView().editHelper.getEditText());
        setCurPage(1);
        getView().doSearchQuery(1);
    }


    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Passes the current page to searchNextPage as the next page to fetch.
        getView().searchNextPage(getCurPage());
    }
}
