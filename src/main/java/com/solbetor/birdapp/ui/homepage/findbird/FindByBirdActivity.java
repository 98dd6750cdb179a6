package com.solbetor.birdapp.ui.homepage.findbird;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.App;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.ui.homepage.activity.SearchBirdfilmResultActivity;
import com.solbetor.birdapp.ui.homepage.activity.SearchillustrationsResultActivity;
import com.solbetor.birdapp.utils.HistoryHelper;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.BirdSearchView;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;
import com.solbetor.birdapp.view.timeselector.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按鸟种查询页
 */
public class FindByBirdActivity extends BaseToolActivity {

    public static void start(Context context, String todoType) {
        Intent starter = new Intent(context, FindByBirdActivity.class);
        if (!TextUtil.isEmpty(todoType)) {
            starter.putExtra("todoType", todoType);
        }
        context.startActivity(starter);
    }

    /**
     * Mode read from the intent: "illustrations", "search_bird_film" or absent. It picks the
     * title, which result page notifyHistory opens, and whether a "FindByBird" message closes the
     * page.
     */
    String todoType;

    @Override
    public int getLayoutId() {
        return R.layout.view_easy_recycler;
    }

    @Override
    public void init() {

        todoType = getIntent().getStringExtra("todoType");
        if (!TextUtils.isEmpty(todoType) && todoType.equals("illustrations")) {
            setTitle("搜索图鉴");
        } else if (!TextUtils.isEmpty(todoType) && todoType.equals("search_bird_film")) {
            setTitle("搜索鸟片");
        } else {
            setTitle("按照鸟种查询");
        }
        // The recycler has no rows of its own; everything on screen is drawn by the header added
        // below.
        EasyRecyclerView easyRecyclerView = get(R.id.easy_recycler);
        FindAdapter adapter = new FindAdapter(getContext());
        easyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        easyRecyclerView.setAdapter(adapter);
        // Built with no data; the requests below fill it through setWordData and setHotData, which
        // hold the data until the header's views exist.
        SearchHeader header = new SearchHeader(null, null);
        adapter.addHeader(header);
        add(App.api.uncommonKeys(), result -> {
            if (result.getCode().equals("200")) {
                header.setWordData(result.getData());
                // Nested so that the hot list is requested only after the uncommon-character
                // answer comes back with code "200". Any other code leaves both panels unfilled.
                add(App.api.hotAtlas(), hotResult -> {
                    if (hotResult.getCode().equals("200")) {
                        header.setHotData(hotResult.getData());
                    }
                }, null);
            }
        }, null);
        // A "FindByBird" message on the RxManager bus closes this page in every mode except
        // "search_bird_film".
        getRxManager().on("FindByBird", message -> {
            if (TextUtils.isEmpty(todoType) || !todoType.equals("search_bird_film")) {
                finish();
            }
        });
    }

    /**
     * The header that carries the whole page. Each panel's adapter is created lazily, the first
     * time that panel is drawn with a bound view, and is reused afterwards.
     */
    public class SearchHeader implements RecyclerArrayAdapter.ItemView {
        private FindAdapter childAdapter;
        private FindWordAdapter wordAdapter;
        private RecyclerView hisRv;
        private RecyclerView wordRv;
        private RecyclerView childRv;
        private Map<String, List<String>> wordMap;

        private RecyclerView hotRv;
        private List<String> hotData;
        private FindAdapter hotAdapter;


        private RecyclerView resultRv;

        /**
         * One decoration shared by the child, hot and history lists, giving every chip 10dp of
         * space above it and to its right.
         */
        private RecyclerView.ItemDecoration flexboxDecoration;

        /**
         * Both arguments may be null. They are only stored here and drawn later, from onBindView.
         */
        SearchHeader(List<String> data, Map<String, List<String>> map) {
            int space = JUtils.dip2px(10);
            this.hotData = data;
            this.wordMap = map;
            flexboxDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.top = space;
                    outRect.right = space;
                }
            };
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            return LayoutInflater.from(FindByBirdActivity.this.getContext()).inflate(R.layout.activity_find_by_bird, parent, false);
        }

        @Override
        public void onBindView(View headerView) {
            hisRv = headerView.findViewById(R.id.view_history_recycler);
            wordRv = headerView.findViewById(R.id.view_rare_word_recycler);
            childRv = headerView.findViewById(R.id.view_rare_word_child_recycler);
            hotRv = headerView.findViewById(R.id.view_hot_recycler);
            resultRv = headerView.findViewById(R.id.view_search_list_rv);
            searchView = headerView.findViewById(R.id.bird_searchView);
            searchResultView = headerView.findViewById(R.id.bird_searchResult);

            // Replays data that arrived before binding. The views must be looked up first, because
            // each setter returns early while its recycler is null and getHistoryAdapter builds on
            // hisRv.
            setWordData(wordMap);
            getHistoryAdapter();
            setHotData(hotData);

            searchView.setOnBirdSearchListener(new BirdSearchView.OnBirdSearchListener() {
                @Override
                public void textChange(String text) {
                    // Suggestions are requested only while the edit field has focus. A failed
                    // request empties the list rather than keeping the previous suggestions.
                    boolean focus = searchView.getSearchEditView().hasFocus();
                    if (focus) {
                        add(App.api.getMindkeys(text, "10"), httpResult -> {
                            setResultAdapter(httpResult.getData());
                        }, throwable -> {
                            setResultAdapter(null);
                        });
                    }
                }

                @Override
                public void clearText() {
                    setResultAdapter(null);
                }

                @Override
                public void sendText(String text) {
                    notifyHistory(text);
                }

                @Override
                public void onFocusChange(boolean hasFocus) {
                    // On gaining focus, text already in the box is searched again so the
                    // suggestions match it. On losing focus the panel is hidden and its list
                    // emptied.
                    if (hasFocus) {
                        if (!TextUtils.isEmpty(searchView.getSearchContent())) {
                            this.textChange(searchView.getSearchContent());
                        }
                        searchResultView.setVisibility(View.VISIBLE);
                    } else {
                        searchResultView.setVisibility(View.GONE);
                        this.clearText();
                    }
                }
            });
            // The suggestion panel's close button only drops focus from the edit field.
            headerView.findViewById(R.id.view_search_list_lose).setOnClickListener(v -> {
                searchView.getSearchEditView().clearFocus();
            });
            headerView.findViewById(R.id.view_history_clear).setOnClickListener(v -> {
                clearHistory();
            });
        }

        BirdSearchView searchView;
        View searchResultView;

        /**
         * Sets up the suggestion list once, then replaces its contents. Null, as passed for a
         * cleared box or a failed request, leaves the list empty.
         */
        final void setResultAdapter(List<String> data) {
            if (resultAdapter == null) {
                resultAdapter = new FindResultAdapter(
                        FindByBirdActivity.this.getContext());
                resultRv.addItemDecoration(new SpaceDecoration(JUtils.dip2px(0.5f)).setPaddingHeaderFooter(false).setPaddingEdgeSide(false));
                resultRv.setLayoutManager(new LinearLayoutManager(
                        FindByBirdActivity.this.getContext()));
                resultRv.setAdapter(resultAdapter);
                // A tapped suggestion is handled like any other chosen name.
                resultAdapter.setOnItemClickListener(position -> {
                    notifyHistory(resultAdapter.getItem(position));
                });
            }
            // 清空之前的关键词
            resultAdapter.clear();

            if (data != null) {
                resultAdapter.addAll(data);
            }
        }

        private FindResultAdapter resultAdapter;

        /**
         * Stores the map even while unbound, so that onBindView can draw it later.
         */
        private void setWordData(Map<String, List<String>> map) {
            this.wordMap = map;
            if (wordRv == null) return; // an answer before the header is bound waits for onBindView
            if (wordAdapter == null) {
                wordAdapter = new FindWordAdapter(
                        FindByBirdActivity.this.getContext());
                // Characters are laid out eight to a row.
                GridLayoutManager manager = new GridLayoutManager(
                        FindByBirdActivity.this.getContext(), 8);
                wordRv.setLayoutManager(manager);
                wordRv.setAdapter(wordAdapter);

                childAdapter = new FindAdapter(
                        FindByBirdActivity.this.getContext());
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(
                        FindByBirdActivity.this.getContext());
                childRv.addItemDecoration(flexboxDecoration);
                childRv.setLayoutManager(layoutManager);
                childRv.setAdapter(childAdapter);
                // Choosing a different character highlights it, redraws the old and new cells, and
                // swaps the child list for that character's names. Tapping the already selected
                // one does nothing. The map is read at tap time, so a map from a later setWordData
                // call is used.
                wordAdapter.setOnItemClickListener(position -> {
                    if (position != wordAdapter.getSelectPosition()) {
                        int oldPosition = wordAdapter.getSelectPosition();
                        wordAdapter.setSelectPosition(position);
                        wordAdapter.notifyItemChanged(oldPosition);
                        wordAdapter.notifyItemChanged(position);
                        childAdapter.clear();
                        childAdapter
                                .addAll(this.wordMap.get(wordAdapter.getItem(position)));
                    }
                });
                childAdapter.setOnItemClickListener(position -> {
                    notifyHistory(childAdapter.getItem(position));
                });
            }

            //初始化生僻字
            if (this.wordMap != null && !this.wordMap.isEmpty()) {
                // Characters are listed in the map's key-set order. The children shown are those
                // of the position already selected, which is kept across reloads.
                List<String> keyList = new ArrayList<>(this.wordMap.keySet());
                wordAdapter.clear();
                wordAdapter.addAll(keyList);
                this.childAdapter.clear();
                this.childAdapter.addAll(this.wordMap
                        .get(wordAdapter.getItem(wordAdapter.getSelectPosition())));

                // The whole panel (the recycler's parent) is shown only for a non-empty map and
                // hidden for a null or empty one.
                View parent = (View) wordRv.getParent();
                parent.setVisibility(View.VISIBLE);
            } else {
                View parent = (View) wordRv.getParent();
                parent.setVisibility(View.GONE);
            }
        }

        /**
         * Follows the same steps as setWordData: store, return while unbound, create the flexbox
         * list once, then show the panel only for non-empty data.
         */
        private void setHotData(List<String> data) {
            this.hotData = data;
            if (hotRv == null) return;
            if (hotAdapter == null) {
                hotRv.addItemDecoration(flexboxDecoration);
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(
                        FindByBirdActivity.this.getContext());
                hotRv.setLayoutManager(layoutManager);
                hotAdapter = new FindAdapter(
                        FindByBirdActivity.this.getContext());
                hotRv.setAdapter(hotAdapter);
                hotAdapter.setOnItemClickListener(position -> {
                    notifyHistory(hotAdapter.getItem(position));
                });
            }

            if (data != null && !data.isEmpty()) {
                hotAdapter.clear();
                hotAdapter.addAll(data);
                View parent = (View) hotRv.getParent();
                parent.setVisibility(View.VISIBLE);
            } else {
                View parent = (View) hotRv.getParent();
                parent.setVisibility(View.GONE);
            }
        }

        private FindAdapter hisAdapter;

        // 初始化历史记录
        private FindAdapter getHistoryAdapter() {
            // Precondition: hisRv must already be bound, since the first call builds the list on
            // it. Saved history is read only on that first call; later changes arrive through
            // notifyHistory and clearHistory.
            if (hisAdapter == null) {
                hisAdapter = new FindAdapter(
                        FindByBirdActivity.this.getContext());
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(
                        FindByBirdActivity.this.getContext());
                hisRv.addItemDecoration(flexboxDecoration);
                hisRv.setLayoutManager(layoutManager);

                List<String> birds = HistoryHelper.getInstance().getBirdList();
                if (birds.isEmpty()) {
                    View parent = (View) hisRv.getParent();
                    parent.setVisibility(View.GONE);
                } else {
                    hisAdapter.addAll(birds);
                }
                hisRv.setAdapter(hisAdapter);
                hisAdapter.setOnItemClickListener(position -> {
                    notifyHistory(hisAdapter.getItem(position));
                });
            }

            return hisAdapter;
        }


        /**
         * Common path for every name chosen from suggestions, characters, hot entries, history or
         * the search box.
         */
        final void notifyHistory(String text) {
            // Keeps only the text before the first "(", e.g. "Sparrow(Passer)" becomes "Sparrow".
            if (text.contains("(")) {
                String[] textArr = text.split("\\(");
                text = textArr[0];
            }
            // 跳转到搜索结果页
            if (!TextUtils.isEmpty(todoType) && todoType.equals("search_bird_film")) {
                SearchillustrationsResultActivity.start(FindByBirdActivity.this.getContext(),
                        text,
                        TextUtil.isEmpty(todoType)?FindByBirdActivity.class.getSimpleName():todoType
                        );

            } else {
                SearchBirdfilmResultActivity.start(FindByBirdActivity.this.getContext(),
                        text,
                        TextUtil.isEmpty(todoType)?FindByBirdActivity.class.getSimpleName():todoType
                        );

            }

            // The history list is rebuilt from the list addBird returns, and its panel is shown or
            // hidden to match.
            getHistoryAdapter().clear();
            List<String> birds = HistoryHelper.getInstance().addBird(text);
            if (birds.isEmpty()) {
                View parent = (View) hisRv.getParent();
                parent.setVisibility(View.GONE);
            } else {
                View parent = (View) hisRv.getParent();
                parent.setVisibility(View.VISIBLE);
                getHistoryAdapter().addAll(birds);
            }

            // Writes the chosen name into the box unless it already holds exactly that text.
            if (!searchView.getSearchContent().equals(text)) {
                searchView.setText(text);
            }
        }

        /**
         * Hides the panel and empties both the on-screen list and the saved history.
         */
        private void clearHistory() {
            View parent = (View) hisRv.getParent();
            parent.setVisibility(View.GONE);
            getHistoryAdapter().clear();
            HistoryHelper.getInstance().clearBirdList();
        }

    }
}
