/*
 * Supplies a header view holding a BirdSearchView for a RecyclerArrayAdapter list, and keeps a
 * search string and listener that are applied whenever the header is bound. setSearch works before
 * or after binding: the text is stored and is also pushed to the view once one has been bound.
 */
package com.solbetor.birdapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.view.BirdSearchView;
import com.solbetor.birdapp.view.timeselector.TextUtil;

public class SearchResultHeaderAdapter implements RecyclerArrayAdapter.ItemView {
    /**
     * Assigned on bind; it is null until the header is first bound, which setSearch checks.
     */
    private BirdSearchView searchView;
    private String search;
    private BirdSearchView.OnBirdSearchListener searchListener;

    public void setSearchListener(BirdSearchView.OnBirdSearchListener listener){
        this.searchListener=listener;
    }
    public SearchResultHeaderAdapter() {

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_search, parent, false);
    }

    @Override
    public void onBindView(View headerView) {
        searchView=headerView.findViewById(R.id.bird_searchView);

        // An empty search leaves whatever text the view already has.
        if (!TextUtil.isEmpty(search))
            searchView.setText(search);
        searchView.setOnBirdSearchListener(searchListener);
    }

    public void setSearch(String search) {
        this.search=search;
        if (searchView!=null&&!TextUtil.isEmpty(search))
            searchView.setText(search);
    }
}
