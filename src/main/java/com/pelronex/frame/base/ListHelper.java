package com.pelronex.frame.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelronex.frame.config.ListConfig;
import com.solbetor.birdapp.R;

import java.util.List;
import java.util.function.BiFunction;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The list machinery shared by the Beam list activities and fragments: the adapter, pull-to-refresh,
 * the load-more footer and the page counter, and the two subscribers the presenters feed.
 * The page counter is 1-based: a refresh result makes it 2, each non-empty load-more page adds 1,
 * so inside onLoadMore it is the number of the page to fetch.
 */
public class ListHelper<M> {

    /**
     * The footer states double as child indexes of the footer's FrameLayout. More, no-more and
     * error are inflated in that order, so onBindView shows the child whose index equals the
     * state. HIDE (3) matches no child and hides them all.
     */
    private static final int MORE = 0, NO_MORE = 1, ERROR = 2, HIDE = 3;

    private final EasyRecyclerView listView;
    private final ListConfig config;
    private final RecyclerArrayAdapter<M> adapter;
    private final Runnable onLoadMore;
    private final Footer footer;
    /**
     * Starts at 1 and becomes 2 when a refresh result arrives, even an empty one.
     */
    private int curPage = 1;

    /**
     * Readies the list widget before its presenter binds: layout manager, empty and error views,
     * and the progress view when the list starts with it.
     */
    public static void setUpList(EasyRecyclerView listView, ListConfig config) {
        // Set before setUpList's caller binds the adapter, so rows are laid out vertically from
        // the start.
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
        if (config.mContainerEmptyAble) listView.setEmptyView(config.mContainerEmptyRes);
        if (config.mContainerErrorAble) listView.setErrorView(R.layout.beam_view_list_error);
        // The progress view stays up until a refresh result or a refresh error replaces it.
        if (config.mStartWithProgress) listView.showProgress();
    }

    public ListHelper(EasyRecyclerView listView, ListConfig config, BiFunction<ViewGroup, Integer, BaseViewHolder> holders,
                      Runnable onRefresh, Runnable onLoadMore) {
        this.listView = listView;
        this.config = config;
        this.onLoadMore = onLoadMore;
        // Rows come from the holders function, called with (parent, viewType).
        adapter = new RecyclerArrayAdapter<M>(listView.getContext()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return holders.apply(parent, viewType);
            }
        };
        listView.setAdapter(adapter);
        // The method reference adapts the Runnable to the widget's refresh listener.
        if (config.mRefreshAble) listView.setRefreshListener(onRefresh::run);
        // When load-more is off there is no footer, every setFooter call is a no-op, and
        // onLoadMore is never called from here.
        footer = config.mLoadmoreAble ? new Footer() : null;
        if (footer != null) adapter.addFooter(footer);
    }

    public RecyclerArrayAdapter<M> getAdapter() {
        return adapter;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    /**
     * Replaces the data with each page it is given.
     */
    public final Observer<List<M>> refreshSubscriber = new ListObserver() {
        @Override
        public void onNext(List<M> list) {
            // Clearing before adding makes a refresh replace the rows rather than append to them.
            adapter.clear();
            adapter.addAll(list);
            listView.setRefreshing(false);
            curPage = 2;
            // An empty refresh goes straight to no-more, so the footer never asks for page 2.
            setFooter(list == null || list.isEmpty() ? NO_MORE : MORE);
            showContent();
        }

        @Override
        public void onError(Throwable e) {
            listView.setRefreshing(false);
            // Without an error view, the list keeps showing whatever rows it already had.
            if (config.mContainerErrorAble) listView.showError();
            else listView.showRecycler();
        }
    };

    /**
     * Appends each page it is given; an empty page ends the load-more cycle.
     */
    public final Observer<List<M>> moreSubscriber = new ListObserver() {
        @Override
        public void onNext(List<M> list) {
            // An empty page leaves curPage unchanged.
            if (list == null || list.isEmpty()) {
                setFooter(NO_MORE);
            } else {
                adapter.addAll(list);
                // The counter only counts pages that brought rows. For example, after a refresh
                // and two full pages it is 4.
                curPage++;
                setFooter(MORE);
            }
            showContent();
        }

        @Override
        public void onError(Throwable e) {
            // The load-more error leaves the rows and their container as they are. setFooter
            // clears loading, so the retry click can fire a new load.
            setFooter(ERROR);
        }
    };

    private void showContent() {
        // getCount counts data rows only, so the footer alone still shows the empty view.
        if (adapter.getCount() == 0 && config.mContainerEmptyAble) listView.showEmpty();
        else listView.showRecycler();
    }

    /**
     * Shows the footer in its new state; a rebind of the "more" footer in view loads the next page.
     */
    private void setFooter(int state) {
        if (footer == null) return;
        // Clearing this lets the next bind in the MORE state post onLoadMore again.
        footer.loading = false;
        // With mNoMoreAble off, reaching the end hides the footer instead of showing the no-more
        // view.
        footer.state = state == NO_MORE && !config.mNoMoreAble ? HIDE : state;
        // The footer is always the last adapter item. For example, with 20 rows it sits at
        // position 20.
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    /**
     * Reusable and never terminal: each refresh and load-more sends to the same subscriber, and
     * onError accepts null.
     */
    private abstract class ListObserver implements Observer<List<M>> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * The load-more footer: a spinner while more can come, the no-more or the error view at the
     * end; nothing before the first refresh result.
     */
    private class Footer implements RecyclerArrayAdapter.ItemView {
        /**
         * Stays hidden until the first refresh result sets a real state.
         */
        int state = HIDE;
        /**
         * Keeps repeated rebinds in the MORE state from posting more than one load per page.
         */
        boolean loading;

        @Override
        public View onCreateView(ViewGroup parent) {
            FrameLayout view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            inflater.inflate(R.layout.beam_view_list_more, view);
            inflater.inflate(R.layout.beam_view_list_nomore, view);
            // Each of these three layouts must inflate to exactly one child, or the indexes in the
            // state constants no longer line up.
            inflater.inflate(config.mErrorRes, view);
            // a click on the error view tries the page again
            view.getChildAt(ERROR).setOnClickListener(v -> {
                // loading is already false after setFooter(ERROR), so this rebind starts the load.
                state = MORE;
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            });
            return view;
        }

        @Override
        public void onBindView(View headerView) {
            // This is the FrameLayout built in onCreateView.
            ViewGroup view = (ViewGroup) headerView;
            for (int i = 0; i < view.getChildCount(); i++) {
                view.getChildAt(i).setVisibility(i == state ? View.VISIBLE : View.GONE);
            }
            // Fires once per page. setFooter resets loading when the page or the error arrives.
            if (state == MORE && !loading) {
                loading = true;
                // not while the list is laying out: the presenter may answer at once
                listView.post(onLoadMore);
            }
        }
    }
}
