/*
 * Search entry screen for one of three kinds of search, chosen by the integer search_type extra:
 * 0, 1 or 2. getExtra reads the type, and initView uses it to set the hint and title. initView
 * also fills two four-column grids, history and hot, from fixed lists. A search starts from either
 * the keyboard's search action or the search button. Both call search(), which reads the text,
 * rejects an empty query and opens the results screen for the current type.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.Presenter;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.SearchRecycleViewAdapter;
import com.solbetor.birdapp.bean.TestSearchBean;
import com.solbetor.birdapp.utils.BirdToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面 ,鸟片、用户
 */
public class SearchSpecificActivity extends BeamToolBarActivity<Presenter> {

    private EditText search_ed;
    private BaseTitleBar titleBar;
    /**
     * Defaults to 0 when the intent has no extra. Any value other than 0, 1 or 2 keeps the
     * layout's hint and title, and search() then opens nothing.
     */
    private int search_type;
    /**
     * Holds the text of the most recent search attempt.
     */
    String search = "";

    List<TestSearchBean> hisList = new ArrayList<>();
    List<TestSearchBean> hotList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_birdfilm);
    }

    @Override
    public void initTitleBar(BaseTitleBar titleBar) {
        // initView sets the title through this field, so it relies on this call having happened
        // first.
        this.titleBar = titleBar;
        this.titleBar.toolView.setVisibility(View.VISIBLE);
    }

    @Override
    public void getExtra() {
        super.getExtra();

        search_type = getIntent().getIntExtra("search_type",0);
    }

    @Override
    public void initView() {
        super.initView();

        // History and hot lists are filled with fixed entries here, not loaded from anywhere.
        hisList.add(new TestSearchBean("1", "鲣鸟"));
        hisList.add(new TestSearchBean("2", "雉鸡"));


        hotList.add(new TestSearchBean("1", "鲣鸟"));
        hotList.add(new TestSearchBean("2", "雉鸡"));
        hotList.add(new TestSearchBean("3", "赤麻鸭"));
        hotList.add(new TestSearchBean("4", "翘鼻麻鸭"));
        hotList.add(new TestSearchBean("5", "白额雁"));
        hotList.add(new TestSearchBean("6", "东方白鹳"));
        hotList.add(new TestSearchBean("7", "黑脸琵鹭"));
        hotList.add(new TestSearchBean("8", "鹡鸰"));
        hotList.add(new TestSearchBean("9", "灰胸竹鸡"));
        hotList.add(new TestSearchBean("10", "黑嘴松鸡"));

        search_ed = get(R.id.search_ed);

        if (search_type == 0){
            search_ed.setHint("搜索鸟片");
            titleBar.setTitleText("搜索鸟片");
        }
        // Only type 1 logs an analytics event, under the "search" id with value "0".
        if (search_type == 1){
            search_ed.setHint("搜索图鉴");
            titleBar.setTitleText("搜索图鉴");
            MobclickAgent.onEvent(SearchSpecificActivity.this, "search", "0");
        }
        if (search_type == 2){
            search_ed.setHint("搜索用户");
            titleBar.setTitleText("搜索用户");
        }

        final EasyRecyclerView search_birdfilm_his_rv = get(R.id.search_birdfilm_his_rv);
        final EasyRecyclerView search_birdfilm_hot_rv = get(R.id.search_birdfilm_hot_rv);

        SearchRecycleViewAdapter search_his_Adapter = new SearchRecycleViewAdapter(this, hisList);
        SearchRecycleViewAdapter search_hot_Adapter = new SearchRecycleViewAdapter(this, hotList);


        // Each grid gets its own manager, because a LayoutManager can be attached to only one
        // RecyclerView.
        GridLayoutManager his_manager = new GridLayoutManager(this, 4);
        GridLayoutManager hot_manager = new GridLayoutManager(this, 4);


        search_birdfilm_his_rv.setLayoutManager(his_manager);
        search_birdfilm_hot_rv.setLayoutManager(hot_manager);

        search_birdfilm_his_rv.setAdapter(search_his_Adapter);
        search_birdfilm_hot_rv.setAdapter(search_hot_Adapter);


        search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the focused view's window token before
                    // search() opens another screen.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                // Returning false lets the editor also run its default handling of the action.
                return false;
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        setOnClickListener(this, R.id.search_birdfilm_btn);
    }

    @Override
    public void initData() {

    }

    /**
     * Example: with search_type 2 and the text "abc", the user results screen opens with "abc" as
     * the nickname. Empty text shows a toast and opens nothing.
     */
    private void search() {
        search = search_ed.getText().toString();
        if (TextUtils.isEmpty(search)) {
            BirdToast.showError("输入框为空，请输入");
            return;
        }
        // Each type opens its own results screen: bird films (posts), atlas or users.
        if (search_type == 0) {
            SearchillustrationsResultActivity.start(getContext(), search, null);
        }
        if (search_type == 1) {
            SearchBirdfilmResultActivity.start(getContext(), search, null);
        }
        if (search_type == 2) {
            SearchUserResultActivity.start(getContext(), search);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_birdfilm_btn:
                search();
                break;
        }
    }
}
