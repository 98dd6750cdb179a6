/*
 * Screen for searching users. It shows hot user names fetched from the API and past user searches
 * kept by HistoryHelper, both laid out as wrapping chips with FlexboxLayoutManager. Submitting
 * text in the search view or tapping a chip in either list goes through notifyHistory, which opens
 * the result screen, records the term and redraws the history list. The hot list's adapter is
 * built on the first API reply and the history adapter on the first call to getHistoryAdapter. A
 * list's parent view is hidden while it has no entries.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.App;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.ui.homepage.findbird.FindAdapter;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.HistoryHelper;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.BirdSearchView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchUsrActivity extends BaseToolActivity {
    BirdSearchView searchView;
    FindAdapter hotAdapter;
    private RecyclerView hotRv;
    RecyclerView.ItemDecoration decoration;
    FindAdapter hisAdapter;
    private RecyclerView hisRv;

    @Override
    public void initView() {
        super.initView();
        setTitle("搜索用户");
        // The 10 dp gap is converted to pixels once, captured by the decoration below, and shared
        // by both lists.
        int space = JUtils.dip2px(10);
        searchView = findViewById(R.id.bird_searchView);
        decoration = new RecyclerView.ItemDecoration() {
            /**
             * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies
             * the number of pixels that the item view should be inset by, similar to padding or margin.
             * The default implementation sets the bounds of outRect to 0 and returns.
             * <p>
             * <p>
             * If this ItemDecoration does not affect the positioning of item views, it should set
             * all four fields of <code>outRect</code> (left, top, right, bottom) to zero
             * before returning.
             * <p>
             * <p>
             * If you need to access Adapter for additional data, you can call
             * {@link RecyclerView#getChildAdapterPosition(View)} to get the adapter position of the
             * View.
             *
             * @param outRect Rect to receive the output.
             * @param view    The child view to decorate
             * @param parent  RecyclerView this ItemDecoration is decorating
             * @param state   The current state of RecyclerView.
             */
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only top and right are written, so each chip gets a gap above it and to its
                // right; left and bottom are left untouched.
                outRect.top = space;
                outRect.right = space;
            }
        };

        hisRv = findViewById(R.id.view_history_recycler);
        hotRv = findViewById(R.id.view_hot_recycler);

        setOnClickListener(this, R.id.view_history_clear);
        setOnClickListener(this, R.id.getnext);
        searchView.setOnBirdSearchListener(new BirdSearchView.OnBirdSearchListener() {
            @Override
            public void textChange(String content) {

            }

            @Override
            public void clearText() {

            }

            @Override
            public void sendText(String content) {
                notifyHistory(content);
            }

            @Override
            public void onFocusChange(boolean hasFoucus) {

            }

        });
        // Both calls read hotRv and hisRv, so they must come after the findViewById lookups above.
        setHotData();
        getHistoryAdapter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The clear button empties the history, and getnext requests the hot users again.
        if (id == R.id.view_history_clear) {
            clearHistory();
        } else if (id == R.id.getnext) {
            setHotData();
        }
    }

    private void setHotData() {
        // The request runs on an io thread and its reply is observed on the main thread, because
        // the consumer touches views.
        App.api.hotUsers().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<List<String>>>() {
                    @Override
                    public void accept(HttpResult<List<String>> listHttpResult) throws Exception {
                        List<String> data = listHttpResult.getData();
                        // The layout manager, decoration and adapter are set up only on the first
                        // reply. Later replies from getnext reuse them, so the shared decoration
                        // is not added to hotRv a second time.
                        if (hotAdapter == null) {
                            hotRv.addItemDecoration(decoration);
                            FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
                            hotRv.setLayoutManager(manager);
                            hotAdapter = new FindAdapter(getContext());
                            hotRv.setAdapter(hotAdapter);
                            hotAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    String content = hotAdapter.getItem(position);
                                    notifyHistory(content);
                                }
                            });
                        }
                        // Null or empty data hides the whole hot section but leaves the previous
                        // items in the adapter.
                        if (data == null || data.isEmpty()) {
                            ((View) hotRv.getParent()).setVisibility(View.GONE);
                        } else {
                            // Clearing before addAll replaces the chips instead of appending to
                            // them.
                            hotAdapter.clear();
                            hotAdapter.addAll(data);
                            ((View) hotRv.getParent()).setVisibility(View.VISIBLE);
                        }
                    }
                }, throwable -> BirdToast.showError("获取热门用户失败"));

    }

    /**
     * Lazily builds the history list once and returns the same adapter on every later call. hisRv
     * must already be found, which initView ensures before it calls this.
     */
    private FindAdapter getHistoryAdapter() {
        if (hisAdapter == null) {
            hisAdapter = new FindAdapter(getContext());
            hisRv.addItemDecoration(decoration);
            hisRv.setLayoutManager(new FlexboxLayoutManager(getContext()));
            List<String> usrList = HistoryHelper.getInstance().getUsrList();
            // usrList is used without a null check, so HistoryHelper must return a list, possibly
            // empty.
            if (usrList.isEmpty()) {
                ((View) hisRv.getParent()).setVisibility(View.GONE);
            } else {
                hisAdapter.addAll(usrList);
            }
            hisRv.setAdapter(hisAdapter);
            hisAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String content = hisAdapter.getItem(position);
                    notifyHistory(content);
                }
            });
        }
        return hisAdapter;
    }

    private void notifyHistory(String content) {
        // The adapter is emptied first because the list returned by addUsr below becomes the whole
        // history shown. Appending it without clearing would duplicate every entry.
        getHistoryAdapter().clear();

        // The result screen opens before the history is updated. A term from the search box and
        // one from a tapped chip take the same path.
        SearchUserResultActivity.start(getContext(), content);
        List<String> addList = HistoryHelper.getInstance().addUsr(content);
        if (addList.isEmpty()) {
            ((View) hisRv.getParent()).setVisibility(View.GONE);
        } else {
            ((View) hisRv.getParent()).setVisibility(View.VISIBLE);
            getHistoryAdapter().addAll(addList);
        }
        // A typed search leaves the box as is. A tapped chip copies its term into the box.
        if (!searchView.getSearchContent().equals(content)) {
            searchView.setText(content);
        }
    }

    /**
     * Hides the section, empties the adapter and clears the stored list, so the history stays
     * empty after a restart too.
     */
    private void clearHistory() {
        ((View) hisRv.getParent()).setVisibility(View.GONE);
        getHistoryAdapter().clear();
        HistoryHelper.getInstance().clearUsrList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_usr;
    }
}
