/*
 * Shows bird image search results in a two-column grid under a full-width search header. The
 * keyword comes from the "search" extra in getExtra, is handed to the header, and initData
 * triggers the first refresh. Sending new text from the header stores it in search, updates the
 * header and refreshes again.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.adapter.SearchResultHeaderAdapter;
import com.solbetor.birdapp.bean.SearchBirdfilm;
import com.solbetor.birdapp.view.BirdSearchView;
import com.solbetor.birdapp.view.SpaceItemDecoration;

/**
 * @desc 搜索结果
 */
@RequiresPresenter(SearchBirdfilmResultActivityPresenter.class)
public class SearchBirdfilmResultActivity extends BeamListActivity<SearchBirdfilmResultActivityPresenter, SearchBirdfilm> {
    /**
     * Starts empty; getExtra overwrites it with the intent value, and sendText overwrites it with
     * each new query.
     */
    String search = "";

    /**
     * Packs the keyword and the caller tag as extras; getFrom reads the tag back later.
     */
    public static void start(Context context, String search, String from) {
        Intent intent = new Intent(context, SearchBirdfilmResultActivity.class);
        intent.putExtra("search", search);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<SearchBirdfilmResultActivityPresenter>.BaseTitleBar titleBarHolder) {
        titleBarHolder.setTitleText("搜索结果");
    }

    @Override
    public void initView() {
        super.initView();
        // initView hands the current value of search to the header.
        SearchResultHeaderAdapter headerAdapter = new SearchResultHeaderAdapter();
        headerAdapter.setSearch(search);
        headerAdapter.setSearchListener(new BirdSearchView.OnBirdSearchListener() {
            @Override
            public void textChange(String text) {

            }

            @Override
            public void sendText(String text) {
                search = text;
                headerAdapter.setSearch(text);
                getPresenter().onRefresh();
            }

            @Override
            public void clearText() {

            }

            @Override
            public void onFocusChange(boolean onFocus) {

            }
        });
        getPresenter().getAdapter().addHeader(headerAdapter);
        getListView().getRecyclerView().scrollTo(0, 0);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // View type 0 gets every span and other items get one, so the header spans the full width
        // and results sit two per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 头部item占满整行
                return getPresenter().getAdapter().getViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        getListView().getRecyclerView().setLayoutManager(gridLayoutManager);
        getListView().getRecyclerView().addItemDecoration(new SpaceItemDecoration(12, 1, 1));
        // Lets child views, such as the header's search field, take focus before the list itself.
        getListView().getRecyclerView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new SearchBirdfilmResultViewHolder(parent, this);
    }

    @Override
    public void initData() {
        getPresenter().onRefresh();
    }

    @Override
    public void getExtra() {
        super.getExtra();
        search = getIntent().getStringExtra("search");
    }

    /**
     * Read from the intent on each call; null when no "from" extra was given.
     */
    public String getFrom() {
        return getIntent().getStringExtra("from");
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig listConfig = super.getConfig();
        // Pull-to-refresh is on, while load-more and the no-more footer are off, so each refresh
        // shows a single page of results.
        listConfig.setRefreshAble(true);
        listConfig.setLoadmoreAble(false);
        listConfig.setNoMoreAble(false);
        return listConfig;
    }

    @Override
    public void onClick(View view) {
    }

}
