/*
 * Shows the reviews of one post as a load-more list on the second page of the details pager, with
 * the presenter loading pages through bbsModel and postid. The fields come from the four-argument
 * constructor or, after recreation, from the stored arguments in onCreate. onCreate also listens
 * for an "InsertReview" event on the fragment's RxManager. That event puts a new review at the top
 * of the list without a reload.
 */
package com.solbetor.birdapp.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;

import com.pelronex.frame.base.fragment.BeamListFragment;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.view.CustomViewPager;

import io.reactivex.functions.Consumer;

@RequiresPresenter(BirdfilmDetailsReviewFragmentPresenter.class)
public class BirdfilmDetailsReviewFragment extends BeamListFragment<BirdfilmDetailsReviewFragmentPresenter, ReviewBean> {
    public BbsModel bbsModel;
    public String postid;
    public String authorid;
    public UserModel userModel;

    /**
     * For a recreated instance: onCreate takes postid and authorid from the arguments the other
     * constructor stored, and makes its own models.
     */
    public BirdfilmDetailsReviewFragment() {
    }

    /**
     * Stores both ids in the arguments as well, so a recreated instance can read them back in
     * onCreate.
     */
    @SuppressLint("ValidFragment")
    public BirdfilmDetailsReviewFragment(String postid, String authorid, UserModel userModel, BbsModel bbsModel) {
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
        // A null model means the no-argument constructor ran, so the ids can only come from the
        // arguments.
        if (bbsModel == null) {
            userModel = new UserModel(getRxManager());
            bbsModel = new BbsModel(getRxManager());
            postid = getArguments().getString("postid");
            authorid = getArguments().getString("authorid");
        }
        // The event payload must be a ReviewBean, or the cast below throws.
        getRxManager().on("InsertReview", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ReviewBean reviewBean = (ReviewBean) o;
                // Inserted at index 0 so the new review shows first; the rest of the list stays as
                // loaded.
                getPresenter().getAdapter().insert(reviewBean, 0);
                getPresenter().getAdapter().notifyItemChanged(0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        // The cast assumes BirdfilmDetailsActivity hosts this fragment; position 1 pairs with the
        // like list's position 0.
        CustomViewPager customViewPager = (CustomViewPager) ((BirdfilmDetailsActivity) getActivity()).detail_birdfilm_view_pager;
        customViewPager.setObjectForPosition(getListView(), 1);

    }

    @Override
    public void initData() {
        super.initData();
        // The first load starts here because pull refresh is turned off in getConfig.
        getPresenter().onRefresh();
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new BirdfilmDetailsReviewViewHolder(parent);
    }

    @Override
    protected ListConfig getConfig() {
        // Same list setup as the like list: no starting progress view, no empty or error views,
        // load-more on, pull refresh off.
        ListConfig config = super.getConfig();
        config.setStartWithProgress(false);
        config.mContainerEmptyAble = false;
        config.mContainerErrorAble = false;
        config.setLoadmoreAble(true);
        config.setRefreshAble(false);
        return config;
    }
}
