/*
 * Shows a refreshable, paged list of the newest posts; NewestFragmentPresenter does the loading.
 * Rows use the same view holder and models as the other two community lists. Unlike those lists,
 * the spacing decoration and scroll listener are attached in initData. On resume, a change in the
 * signed-in user ID triggers a reload.
 */
package com.solbetor.birdapp.ui.community.fragment;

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
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

@RequiresPresenter(NewestFragmentPresenter.class)
public class NewestFragment extends BeamListFragment<NewestFragmentPresenter, String> implements View.OnClickListener {
    /**
     * Created at construction with the fragment's RxManager. Each row's view holder receives both
     * models.
     */
    public UserModel userModel = new UserModel(getRxManager());
    public BbsModel bbsModel = new BbsModel(getRxManager());
    /**
     * The user ID recorded in initView. onResume compares it with the current one to decide
     * whether to reload.
     */
    private String oldUserId;

    @Override
    public void initData() {
        super.initData();
        // mListView is used here in initData, so the base class must already have bound the list
        // view before initData runs. Each item is spaced by 10dp, with no padding at the edges,
        // header or footer.
        mListView.addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingEdgeSide(false).setPaddingHeaderFooter(false));
        // Glide requests are paused while dragging or settling and resumed when idle. Images load
        // only after scrolling stops.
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
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new SelectedViewHolder(parent, userModel, bbsModel, true, false);
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig listConfig = super.getConfig();
        listConfig.setLoadmoreAble(true);
        listConfig.setRefreshAble(true);
        // Uses the generic empty layout, not the follow-specific one with the user strip.
        listConfig.setContainerEmptyRes(R.layout.config_empty_view);
        return listConfig;
    }

    @Override
    public void initView() {
        super.initView();
        // Stores the starting user ID so onResume can detect sign-in, sign-out or an account
        // switch.
        oldUserId = UserInfoManager.get().getUserId();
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
        // TextUtils.equals counts null and null as equal, so a user who stays signed out causes no
        // reload.
        if (!TextUtils.equals(oldUserId, UserInfoManager.get().getUserId())) {
            oldUserId = UserInfoManager.get().getUserId();
            getPresenter().onRefresh();
        }
    }
}
