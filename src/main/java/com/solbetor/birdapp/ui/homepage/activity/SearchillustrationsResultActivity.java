/*
 * Lists posts matching a search term and lets the user search again from a header. The term
 * arrives in the "search" extra and is copied by getExtra into the search field, which the
 * presenter reads on each refresh. Submitting in the header's search view replaces that field and
 * refreshes. Pull-to-refresh and load-more are turned off, so the list changes only through
 * initData and header searches. The "from" extra decides in the presenter what tapping a result
 * does.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.adapter.SearchResultHeaderAdapter;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.ui.community.fragment.SelectedViewHolder;
import com.solbetor.birdapp.view.BirdSearchView;

@RequiresPresenter(SearchillustrationsResultActivityPresenter.class)
public class SearchillustrationsResultActivity extends BeamListActivity<SearchillustrationsResultActivityPresenter, PostBean> {
    String search = "";
    /**
     * Both models are built with this activity's RxManager when the field is initialised, before
     * any lifecycle method runs.
     */
    public UserModel userModel = new UserModel(getRxManager());
    public BbsModel bbsModel = new BbsModel(getRxManager());

    /**
     * Puts the term and the caller tag into the intent. getFrom returns whatever was passed as
     * from, including null.
     */
    public static void start(Context context, String search, String from) {
        Intent intent = new Intent(context, SearchillustrationsResultActivity.class);
        intent.putExtra("search", search);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<SearchillustrationsResultActivityPresenter>.BaseTitleBar bar) {
        bar.setTitleText("搜索结果");
    }

    public String getFrom() {
        return getIntent().getStringExtra("from");
    }

    @Override
    public void initView() {
        super.initView();
        SearchResultHeaderAdapter headerAdapter = new SearchResultHeaderAdapter();
        // The header is seeded with the current value of search.
        headerAdapter.setSearch(search);
        headerAdapter.setSearchListener(new BirdSearchView.OnBirdSearchListener() {
            @Override
            public void textChange(String content) {

            }

            @Override
            public void clearText() {

            }

            @Override
            public void sendText(String content) {
                // A new search in the header becomes the search field the presenter reads, and
                // the header keeps it when the refresh binds it again.
                search = content;
                headerAdapter.setSearch(content);
                getPresenter().onRefresh();
            }

            @Override
            public void onFocusChange(boolean hasFoucus) {

            }

        });
        // The header is added to the presenter's adapter, so it scrolls with the results.
        getPresenter().getAdapter().addHeader(headerAdapter);
        getListView().getRecyclerView().scrollTo(0, 0);
        // FOCUS_AFTER_DESCENDANTS lets the search view inside the header take focus before the
        // RecyclerView itself does.
        getListView().getRecyclerView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Every row is a SelectedViewHolder sharing this activity's two models; the two flags are
        // passed as they stand.
        return new SelectedViewHolder(parent, userModel, bbsModel, true, false);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // If the extra is absent, search becomes null and the "" default is lost.
        search = getIntent().getStringExtra("search");
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig config = super.getConfig();
        // Both gestures are disabled, so the presenter's onLoadMore is not triggered by scrolling.
        config.setRefreshAble(false);
        config.setLoadmoreAble(false);
        return config;
    }

    @Override
    public void initData() {
        // The first fetch uses the term set by getExtra.
        getPresenter().onRefresh();
    }
}
