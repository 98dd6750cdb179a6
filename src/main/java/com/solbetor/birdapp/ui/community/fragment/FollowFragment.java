/*
 * Shows a refreshable, paged list of posts from the users the signed-in user follows;
 * FollowFragmentPresenter does all the loading. The presenter fills the public attentions list and
 * then notifies two consumers built over it. One is a header adapter on the list; the other is a
 * horizontal strip inside the empty view. initView must run setHeadData before adding the header,
 * because headerAdapter stays null until then. On resume, a change in the signed-in user ID
 * triggers a fresh load.
 */
package com.solbetor.birdapp.ui.community.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelronex.frame.base.fragment.BeamListFragment;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.FollowHeaderAdapter;
import com.solbetor.birdapp.adapter.TransverseFollowAdapter;
import com.solbetor.birdapp.bean.Attention;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.ui.mine.activity.MyFollowActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.HorizontalListView;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(FollowFragmentPresenter.class)
public class FollowFragment extends BeamListFragment<FollowFragmentPresenter, String> implements View.OnClickListener {
    /**
     * Both models are created at construction with the fragment's RxManager. The presenter reaches
     * them through these public fields.
     */
    public UserModel userModel = new UserModel(getRxManager());
    public BbsModel bbsModel = new BbsModel(getRxManager());
    public FollowHeaderAdapter headerAdapter;
    TransverseFollowAdapter adapterEmpty;
    HorizontalListView listView;
    /**
     * The presenter clears and refills this list in place instead of replacing it. Both adapters
     * were handed this same object, so reassigning the field would leave them showing the old
     * list.
     */
    public List<Attention> attentions = new ArrayList<>();
    /**
     * The user ID seen at the last load, or null when signed out. onResume compares it with the
     * current one.
     */
    private String oldUserId;

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new SelectedViewHolder(parent, userModel, bbsModel, true, false);
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig listConfig = super.getConfig();
        listConfig.setLoadmoreAble(true);
        listConfig.setRefreshAble(true);
        // This empty layout must contain the "more" button and the horizontal list that
        // setEmptyList looks up by ID.
        listConfig.setContainerEmptyRes(R.layout.config_empty_follow);
        return listConfig;
    }

    /**
     * Needs the empty view that exists only once super.initView has run, which is why initView
     * calls this right after it.
     */
    public void setHeadData() {
        headerAdapter = new FollowHeaderAdapter(getActivity(), attentions);
        View emptyList = getListView().getEmptyView();
        setEmptyList(emptyList);
    }

    private void setEmptyList(View emptyList) {
        emptyList.findViewById(R.id.fragment_community_more).setOnClickListener((view) -> {
            view.getContext().startActivity(new Intent(view.getContext(), MyFollowActivity.class));
        });
        listView = emptyList.findViewById(R.id.fragment_community_horiz_lv);
        adapterEmpty = new TransverseFollowAdapter(emptyList.getContext(), attentions);
        listView.setAdapter(adapterEmpty);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Guards against a tap on a position past the end of the list. For example, with 3
            // entries a tap at position 3 does nothing instead of throwing.
            if (attentions.size() <= position) {
                return;
            }
            PersonalActivity.startSelf(view.getContext(), attentions.get(position).getUserid());
        });
    }

    public void notifySetEmpty() {
        // listView is null until setHeadData has run. With no followed users the strip is hidden.
        if (listView == null) {
            return;
        }
        listView.setVisibility(attentions.isEmpty() ? View.GONE : View.VISIBLE);
        adapterEmpty.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        super.initView();
        setHeadData();
        // Records the user that the first load is made for, so onResume can later detect a
        // different account.
        oldUserId = UserInfoManager.get().getUserId();
        // headerAdapter must be non-null here, so this line has to stay after setHeadData.
        getPresenter().getAdapter().addHeader(headerAdapter);
        mListView.addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingEdgeSide(false).setPaddingHeaderFooter(false));
        // Image loading is paused while the list is dragged or settling and resumed once it is
        // idle. Rows scrolled past quickly therefore never start their image requests.
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(getContext()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(getContext()).pauseRequests();
                        break;
                }
            }
        });

    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // TextUtils.equals treats two nulls as equal, so staying signed out never reloads. Signing
        // in, signing out or switching accounts does reload.
        if (!TextUtils.equals(oldUserId, UserInfoManager.get().getUserId())) {
            oldUserId = UserInfoManager.get().getUserId();
            getPresenter().onRefresh();
        }
    }
}
