package com.pelronex.frame.base.fragment;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelronex.frame.base.ListHelper;
import com.pelronex.frame.bijection.Presenter;

import java.util.List;

import io.reactivex.Observer;

/**
 * Presenter of a list fragment: binds the adapter in onCreateView; onRefresh and onLoadMore
 * (called by pull-to-refresh and by the load-more footer) fetch a page and hand it to the
 * refresh or the more subscriber.
 */
public class BeamListFragmentPresenter<V extends BeamListFragment, M> extends Presenter<V> {

    /**
     * Null until onCreateView. The getters below fail before then.
     */
    private ListHelper<M> mList;

    @Override
    protected void onCreateView(V view) {
        super.onCreateView(view);
        // Relies on the list view and config that the view's onSetUpView set just before.
        mList = new ListHelper<>(view.getListView(), view.mListConfig, view::getViewHolder, this::onRefresh, this::onLoadMore);
    }

    public RecyclerArrayAdapter<M> getAdapter() {
        return mList.getAdapter();
    }

    /**
     * Empty by default. An override fetches the first page and sends it to getRefreshSubscriber.
     */
    public void onRefresh() {
    }

    /**
     * Empty by default. An override fetches page getCurPage and sends it to getMoreSubscriber.
     */
    public void onLoadMore() {
    }

    public Observer<List<M>> getRefreshSubscriber() {
        return mList.refreshSubscriber;
    }

    public Observer<List<M>> getMoreSubscriber() {
        return mList.moreSubscriber;
    }

    public int getCurPage() {
        return mList.getCurPage();
    }

    /**
     * Changes which page the next load-more asks for.
     */
    public void setCurPage(int curPage) {
        mList.setCurPage(curPage);
    }
}
