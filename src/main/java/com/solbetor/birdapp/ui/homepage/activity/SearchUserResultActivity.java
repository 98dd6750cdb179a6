/*
 * Result list for a user search by nickname. The nickname arrives as an intent extra through start
 * and getExtra. initView puts a search header above the list that shows it. Sending new text from
 * that header updates the nickname and refreshes through the presenter, which reads the nickname
 * field for each request. Rows are SearchUserResultViewHolder instances, which use the public
 * userModel for follow and unfollow calls. Refresh and load-more are both enabled, and initData
 * triggers the first load.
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
import com.solbetor.birdapp.bean.SearchUser;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.view.BirdSearchView;

@RequiresPresenter(SearchUserResultActivityPresenter.class)
public class SearchUserResultActivity extends BeamListActivity<SearchUserResultActivityPresenter, SearchUser> {

    /**
     * Public so row holders can make follow and unfollow calls; it is built at field
     * initialisation from the activity's Rx manager.
     */
    public UserModel userModel = new UserModel(getRxManager());
    /**
     * The presenter reads this field each time it builds a request.
     */
    String nickname = "";

    public static void start(Context context, String nickname ) {
        Intent starter = new Intent(context, SearchUserResultActivity.class);
        starter.putExtra("nickname", nickname);
        context.startActivity(starter);
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<SearchUserResultActivityPresenter>.BaseTitleBar titleBar) {
        titleBar.setTitleText("搜索结果");
    }

    @Override
    public void initView() {
        super.initView();
        SearchResultHeaderAdapter searchResultHeaderAdapter = new SearchResultHeaderAdapter();
        // Shows the nickname currently held in the field.
        searchResultHeaderAdapter.setSearch(nickname);
        searchResultHeaderAdapter.setSearchListener(new BirdSearchView.OnBirdSearchListener() {
            @Override
            public void onFocusChange(boolean focus) {

            }

            @Override
            public void textChange(String text) {

            }

            @Override
            public void sendText(String text) {
                // The field is updated before onRefresh, so the new request uses the new text.
                nickname = text;
                searchResultHeaderAdapter.setSearch(text);
                getPresenter().onRefresh();
            }

            @Override
            public void clearText() {

            }
        });
        // The header sits above the result rows in the same adapter.
        getPresenter().getAdapter().addHeader(searchResultHeaderAdapter);
        getListView().getRecyclerView().scrollTo(0,0);
        // With FOCUS_AFTER_DESCENDANTS, the RecyclerView takes focus only if no child, such as the
        // header's search field, wants it.
        getListView().getRecyclerView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new SearchUserResultViewHolder(parent, this);
    }


    @Override
    public void getExtra() {
        super.getExtra();
        nickname = getIntent().getStringExtra("nickname");
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig config = super.getConfig();
        // With both flags on, the presenter's onRefresh and onLoadMore are called by the list.
        config.setRefreshAble(true);
        config.setLoadmoreAble(true);
        return config;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initData() {
        getPresenter().onRefresh();
    }



}
