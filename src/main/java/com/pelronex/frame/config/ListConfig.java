package com.pelronex.frame.config;

import com.solbetor.birdapp.R;

/**
 * How a Beam list looks and pages: pull-to-refresh, the load-more footer (with its no-more and
 * error ends), and the progress, empty and error views that can take the list's place.
 */
public class ListConfig {

    /**
     * Every switch is on by default. Setters return this, so calls can be chained.
     */
    public boolean mRefreshAble = true;
    /**
     * When off, there is no footer and the list itself never calls onLoadMore.
     */
    public boolean mLoadmoreAble = true;
    /**
     * When off, the end of the list hides the footer instead of showing the no-more view.
     */
    public boolean mNoMoreAble = true;
    public boolean mContainerEmptyAble = true;
    /**
     * When off, a failed refresh leaves the rows showing.
     */
    public boolean mContainerErrorAble = true;
    /**
     * The list shows its progress view from setup until the first refresh result.
     */
    public boolean mStartWithProgress = true;
    /**
     * Shown only while the adapter has no data rows.
     */
    public int mContainerEmptyRes = R.layout.config_empty_view;
    /**
     * Footer shown when a load-more fails; a click on it loads again.
     */
    public int mErrorRes = R.layout.beam_view_list_error;

    public ListConfig setRefreshAble(boolean refreshAble) {
        mRefreshAble = refreshAble;
        return this;
    }

    public ListConfig setLoadmoreAble(boolean loadmoreAble) {
        mLoadmoreAble = loadmoreAble;
        return this;
    }

    public ListConfig setNoMoreAble(boolean noMoreAble) {
        mNoMoreAble = noMoreAble;
        return this;
    }

    public ListConfig setContainerEmptyRes(int layout) {
        mContainerEmptyRes = layout;
        return this;
    }

    public ListConfig setStartWithProgress(boolean startWithProgress) {
        mStartWithProgress = startWithProgress;
        return this;
    }

    public ListConfig setErrorRes(int layout) {
        mErrorRes = layout;
        return this;
    }
}
