/*
 * Shows the users the current user follows, with a search box above the list. The activity holds
 * the UserModel and the current search text. MyFollowPresenter reads both when it loads pages, and
 * each MyFollowHolder uses the model when its follow button is tapped. Sending a search stores the
 * text and starts a new refresh, so the list reloads filtered by that text.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.view.ViewGroup;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.Attention;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.view.BirdSearchView;

@RequiresPresenter(MyFollowPresenter.class)
public class MyFollowActivity extends BeamListActivity<MyFollowPresenter, Attention> {
    /**
     * Built with this activity's RxManager and shared by the presenter and every row holder.
     */
    public UserModel userModel = new UserModel(getRxManager());
    /**
     * Null until the first search is sent; it is passed as the search argument of every page
     * request.
     */
    public String search;


    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyFollowHolder(parent, this);
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<MyFollowPresenter>.BaseTitleBar titleBar) {
        titleBar.setTitleText("我的关注");
    }

    @Override
    public void initData() {
        super.initData();
        getPresenter().onRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        BirdSearchView birdSearchView = findViewById(R.id.bird_searchView);
        birdSearchView.setOnBirdSearchListener(new BirdSearchView.OnBirdSearchListener() {
            @Override
            public void sendText(String sendString) {
                // The text is stored before the refresh because onRefresh reads it from the
                // activity rather than taking it as a parameter.
                search = sendString;
                getPresenter().onRefresh();
            }

            @Override
            public void clearText() {
            }

            @Override
            public void textChange(String trim) {
            }

            @Override
            public void onFocusChange(boolean hasFocus) {
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_follow;
    }
}
