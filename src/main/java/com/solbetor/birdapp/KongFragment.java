/*
 * Shows one user's observation notes as a list page in the profile pager, one row per
 * ObservationUser with its cover, place, time and bird counts. A refresh runs once the view is
 * ready. The list's own footer and pull-to-refresh are switched off, so later pages come only
 * through the pager's event.
 */
package com.solbetor.birdapp;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.pelronex.frame.base.fragment.BeamListFragment;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.solbetor.birdapp.bean.ObservationUser;
import com.solbetor.birdapp.model.ObservationModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.utils.TimeUtils;
import com.solbetor.birdapp.view.CustomViewPager;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

/**
 * Page 1 of the profile pager (观鸟笔记): the user's watch notes. Like page 0 it loads more only on
 * the "personalmore" event carrying its own page index "1".
 */
@RequiresPresenter(KongFragmentPresenter.class)
public class KongFragment extends BeamListFragment<KongFragmentPresenter, ObservationUser> {

    public ObservationModel observationModel;
    public UserModel userModel;
    /**
     * Load-more state as on page 0: 1 pending, 2 page arrived, 3 no more.
     */
    public int loadMoreState;
    public String userid;

    /**
     * Leaves userid and both models null.
     */
    public KongFragment() {
    }

    @SuppressLint("ValidFragment")
    public KongFragment(String userid, UserModel userModel, ObservationModel observationModel) {
        this.userid = userid;
        this.userModel = userModel;
        this.observationModel = observationModel;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ObservationUser>(parent, R.layout.item_kong) {
            @Override
            public void setData(ObservationUser data) {
                // A cover that fails to load shows avatarbackground instead.
                Glide.with(getContext()).load(data.cover)
                        .apply(new RequestOptions().error(R.mipmap.avatarbackground))
                        .into((ImageView) $(R.id.item_kong_cover));
                ((TextView) $(R.id.address)).setText("观测地点：" + data.address);
                ((TextView) $(R.id.publish_time)).setText("观测时间：" + TimeUtils.timeStamp2Date(data.start_time, "yyyy年MM月dd日 HH:mm"));
                ((TextView) $(R.id.count_birds)).setText(data.count_kinds + "种 " + data.count_birds + "只");
            }
        };
    }

    @Override
    public void initView() {
        super.initView();
        ((CustomViewPager) ((PersonalActivity) getActivity()).personal_view_pager).setObjectForPosition(getListView(), 1);
        getListView().addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingEdgeSide(false).setPaddingHeaderFooter(false));
        // Example: with state 0 or 2, a "1" event sets state 1 and asks for a page, and a second
        // event before the reply returns early. Events for other pages, or a null payload, are
        // ignored.
        getRxManager().on("personalmore", o -> {
            if (o != null && o.toString().equals("1")) {
                if (loadMoreState == 1) {
                    return;
                }
                // An exhausted list keeps 3, so the presenter skips the request.
                if (loadMoreState != 3) loadMoreState = 1;
                getPresenter().onLoadMore();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after the presenter's onCreateView has built the list helper, so the refresh
        // subscriber already exists.
        getPresenter().onRefresh();
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig config = super.getConfig();
        // With load-more off, ListHelper builds no footer, so it never calls onLoadMore itself.
        // With refresh off, no pull listener is set.
        config.setLoadmoreAble(false);
        config.setRefreshAble(false);
        return config;
    }
}
