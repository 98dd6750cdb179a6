package com.pelronex.frame.base.fragment;

import android.view.ViewGroup;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.pelronex.frame.base.ListHelper;
import com.pelronex.frame.config.ListConfig;
import com.solbetor.birdapp.R;

/**
 * Beam fragment showing the frame's list, which its presenter fills with rows from getViewHolder.
 */
public abstract class BeamListFragment<P extends BeamListFragmentPresenter, M> extends BeamFragment<P> {

    /**
     * Set in onSetUpView, so it is null before the view is created.
     */
    protected EasyRecyclerView mListView;
    ListConfig mListConfig;

    protected abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * A new default config on every call; subclasses change the one they get from super.
     */
    protected ListConfig getConfig() {
        return new ListConfig();
    }

    @Override
    protected int getLayout() {
        return R.layout.beam_layout_list;
    }

    public EasyRecyclerView getListView() {
        return mListView;
    }

    @Override
    void onSetUpView() {
        // An overriding getLayout must still contain R.id.recycler.
        mListView = get(R.id.recycler);
        // Read again on every view creation, so each new view gets a fresh config.
        mListConfig = getConfig();
        ListHelper.setUpList(mListView, mListConfig);
    }
}
