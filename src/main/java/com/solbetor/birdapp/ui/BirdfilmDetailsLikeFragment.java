/*
 * Shows the users who liked one post as a load-more list on the first page of the details
 * activity's pager. The presenter loads the data through this fragment's bbsModel and postid, and
 * the like view holder binds each row. The four-argument constructor sets those fields. After
 * recreation, onCreate sets them from the stored arguments. Either way they are filled before
 * initData starts the first load.
 */
package com.solbetor.birdapp.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;

import com.pelronex.frame.base.fragment.BeamListFragment;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.bean.LikeBean;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.CustomViewPager;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

@RequiresPresenter(BirdfilmDetailsLikeFragmentPresenter.class)
public class BirdfilmDetailsLikeFragment extends BeamListFragment<BirdfilmDetailsLikeFragmentPresenter, LikeBean> {
    /**
     * Shared with the presenter, which calls getPostLikes on it with postid.
     */
    public BbsModel bbsModel;
    public String postid;
    public String authorid;
    public UserModel userModel;

    /**
     * For a system-recreated instance: onCreate takes postid and authorid from the arguments the
     * other constructor stored, and makes its own models.
     */
    public BirdfilmDetailsLikeFragment() {
    }

    /**
     * Also stores postid and authorid in the arguments, so a recreated instance can read them back
     * in onCreate.
     */
    @SuppressLint("ValidFragment")
    public BirdfilmDetailsLikeFragment(String postid, String authorid, UserModel userModel, BbsModel bbsModel) {
        this.userModel = userModel;
        this.bbsModel = bbsModel;
        this.postid = postid;
        this.authorid = authorid;
        Bundle args = new Bundle();
        args.putString("postid", postid);
        args.putString("authorid", authorid);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null model means the no-argument constructor ran, so the arguments written earlier by
        // the other constructor are the only source of the ids.
        if (bbsModel == null) {
            userModel = new UserModel(getRxManager());
            bbsModel = new BbsModel(getRxManager());
            postid = getArguments().getString("postid");
            authorid = getArguments().getString("authorid");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        // The cast assumes BirdfilmDetailsActivity hosts this fragment and fails in any other
        // activity. The list is registered under pager position 0; the review list takes position
        // 1.
        CustomViewPager customViewPager = (CustomViewPager) ((BirdfilmDetailsActivity) getActivity()).detail_birdfilm_view_pager;
        customViewPager.setObjectForPosition(getListView(), 0);
        // dip2px turns dp into pixels: 10 dp of top padding here and a 0.5 dp gap between rows
        // below.
        getListView().setPadding(0, JUtils.dip2px(10), 0, 0);
        getListView().addItemDecoration(
                new SpaceDecoration(JUtils.dip2px(0.5f))
                        .setPaddingHeaderFooter(false)
                        .setPaddingEdgeSide(false)
                        .setPaddingStart(true));
    }

    @Override
    public void initData() {
        super.initData();
        // The first page is loaded here because pull refresh is turned off in getConfig.
        getPresenter().onRefresh();
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new BirdfilmDetailsLikeViewHolder(parent);
    }

    @Override
    protected ListConfig getConfig() {
        // The list starts without a progress view, shows no empty or error views, and allows
        // load-more but not pull refresh.
        ListConfig config = super.getConfig();
        config.setStartWithProgress(false);
        config.mContainerEmptyAble = false;
        config.mContainerErrorAble = false;
        config.setLoadmoreAble(true);
        config.setRefreshAble(false);
        return config;
    }
}
