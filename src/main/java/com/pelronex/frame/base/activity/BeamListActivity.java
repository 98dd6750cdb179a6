package com.pelronex.frame.base.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.pelronex.frame.base.ListHelper;
import com.pelronex.frame.config.ListConfig;
import com.solbetor.birdapp.R;

/**
 * Beam activity showing a list: it sets its own content (getLayout, with the list at getRecycler)
 * and lets its presenter fill the list with rows from getViewHolder.
 */
public abstract class BeamListActivity<P extends BeamListActivityPresenter, M> extends BeamToolBarActivity<P> {

    private EasyRecyclerView mListView;
    /**
     * Package-private so the presenter can read it. It is set before the content and therefore
     * before onSetUpView.
     */
    ListConfig mListConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because setContentView runs onSetUpView, which
        // reads the config.
        mListConfig = getConfig();
        // Runs the whole init chain, including the presenter's onCreateView.
        setContentView(getLayout());
    }

    protected abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * A new default config on every call; subclasses change the one they get from super.
     */
    protected ListConfig getConfig() {
        // Called once per activity from onCreate.
        return new ListConfig();
    }

    public int getLayout() {
        return R.layout.beam_layout_list;
    }

    /**
     * The id must exist in the layout that getLayout returns.
     */
    public int getRecycler() {
        return R.id.recycler;
    }

    public EasyRecyclerView getListView() {
        return mListView;
    }

    @Override
    void onSetUpView() {
        // super sets up the title bar first.
        super.onSetUpView();
        mListView = get(getRecycler());
        ListHelper.setUpList(mListView, mListConfig);
    }
}
