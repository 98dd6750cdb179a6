/*
 * Lists the posts of one user, identified by userid, inside PersonalActivity's custom view pager.
 * The list's own pull-to-refresh and load-more are turned off. The first page is requested in
 * initData, and later pages only when a "personalmore" event carrying "0" arrives. loadMoreState
 * is shared with PersonalBirdfilmFragmentPresenter, which sets it as requests finish, so this
 * fragment can drop events while a page is loading.
 */
package com.solbetor.birdapp.ui.mine.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;

import com.pelronex.frame.base.fragment.BeamListFragment;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.ui.community.fragment.SelectedViewHolder;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.CustomViewPager;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

import io.reactivex.functions.Consumer;

@RequiresPresenter(PersonalBirdfilmFragmentPresenter.class)
public class PersonalBirdfilmFragment extends BeamListFragment<PersonalBirdfilmFragmentPresenter, PostBean> {

    public BbsModel bbsModel;
    public UserModel userModel;
    /**
     * Holds 0 before any load-more, 1 while one is in flight, 2 after a page arrived or failed,
     * and 3 once an empty page marked the end.
     */
    public int loadMoreState;
    public String userid;

    @SuppressLint("ValidFragment")
    public PersonalBirdfilmFragment(String userid, UserModel userModel, BbsModel bbsModel){
        this.userModel = userModel;
        this.bbsModel = bbsModel;
        this.userid = userid;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the community's SelectedViewHolder with the models passed to the
        // constructor.
        return new SelectedViewHolder(parent,userModel,bbsModel,false,false);
    }
    @Override public void initView() {
        super.initView();
        ((CustomViewPager) ((PersonalActivity) getActivity()).personal_view_pager).setObjectForPosition(getListView(), 0);
        getListView().addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingEdgeSide(false).setPaddingHeaderFooter(false));
        getRxManager().on("personalmore", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Any other payload, or null, is ignored.
                if (o!=null&&o.toString().equals("0")){
                    // Drops the event while a request is still pending, so repeated events do not
                    // start overlapping requests.
                    if (loadMoreState==1){
                        return;
                    }
                    // An exhausted list keeps 3, so the presenter skips the request.
                    if (loadMoreState!=3) loadMoreState=1;
                    getPresenter().onLoadMore();
                }
            }
        });
    }
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override public void onDestroy() {
        super.onDestroy();
    }
    
    @Override public void initData() {
        super.initData();
        getPresenter().onRefresh();
    }
    
    @Override public void setListener() {
        super.setListener();
    }
    
    @Override protected ListConfig getConfig() {
        ListConfig config = super.getConfig();
        // With both switched off, paging happens only through initData and the event above.
        config.setLoadmoreAble(false);
        config.setRefreshAble(false);
        return config;
    }
}
