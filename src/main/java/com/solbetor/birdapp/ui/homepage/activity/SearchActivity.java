/*
 * Searches posts, bird images and users for one keyword and shows the first hit of each as a
 * header in the list. The keyboard's search action clears the old headers and runs one chain. That
 * chain requests posts, then bird images, then users, doing the network work on io threads and the
 * header updates on the main thread. A header is added only when its step returns a non-empty
 * list. When no header exists after the user step, or any step fails, the empty view shows a hint
 * text, and its three shortcuts open the browse screens.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.NoticeFriendViewHolder;
import com.solbetor.birdapp.adapter.header.SearchBirdHeader;
import com.solbetor.birdapp.adapter.header.SearchCommunityHeader;
import com.solbetor.birdapp.adapter.header.SearchUsrHeader;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.ClearEditHelper;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.AtlasModel;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdActivity;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@RequiresPresenter(SearchPresenter.class)
public class SearchActivity extends BeamListActivity<SearchPresenter, String> implements SearchCommunityHeader.OnSearchCommunityListener {

    private ClearEditHelper editHelper;
    private TextView searchHint;
    public UserModel userModel;
    public AtlasModel atlasModel;
    public BbsModel bbsModel;

    {
        userModel = new UserModel(getRxManager());
        atlasModel = new AtlasModel(getRxManager());
        bbsModel = new BbsModel(getRxManager());
    }

    @Override
    public void initView() {
        super.initView();
        //创建输入框清除按钮帮助类
        editHelper = new ClearEditHelper(this.get(R.id.search_edit), this.get(R.id.search_edit_clear));
        // Returns true only for the search action, so the keyboard's other actions keep their
        // default handling.
        editHelper.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(editHelper.getEditContent())) {
                    BirdToast.showError("关键字不能为空");
                } else {
                    String key = editHelper.getEditContent();
                    // Headers from the previous search are removed first; without this, a new
                    // search would pile its headers on top of the old ones.
                    getPresenter().getAdapter().removeAllHeader();
                    getPresenter().getAdapter().notifyDataSetChanged();
                    getListView().showProgress();
                    //1. 请求社区搜索
                    //2. 插入一个社区 header
                    //3. 请求鸟图搜索
                    //4. 添加header 鸟图
                    //5. 请求用户数据
                    //6. 每类只取第一条数据
                    //7. 添加header 用户
                    add(bbsModel.getPosts(null, key, null, null, 1, UserInfoManager.get().getUserId(), null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(listHttpResult -> {
                                //搜索到数据
                                if (listHttpResult.getData().getList() != null && !listHttpResult.getData().getList().isEmpty()) {
                                    // Only the first post is shown, together with the keyword;
                                    // like taps come back through onViewClick because this
                                    // activity is passed as the listener.
                                    getPresenter().getAdapter().addHeader(new SearchCommunityHeader(listHttpResult.getData().getList().get(0), key, SearchActivity.this, userModel));
                                    getPresenter().getAdapter().notifyDataSetChanged();
                                    getListView().showRecycler();
                                }
                            }).observeOn(Schedulers.io())
                            .flatMap(listHttpResult -> atlasModel.atlasSearch(null, null, null, key))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(listHttpResult -> {
                                //搜索到鸟图
                                if (listHttpResult.getData() != null && !listHttpResult.getData().isEmpty()) {
                                    getPresenter().getAdapter().addHeader(new SearchBirdHeader(key, listHttpResult.getData().get(0), SearchActivity.this));
                                    getPresenter().getAdapter().notifyDataSetChanged();
                                    getListView().showRecycler();
                                }
                            }).observeOn(Schedulers.io())
                            .flatMap(listHttpResult -> userModel.getUserList(key, null, null, null, "1", null)),
                            listHttpResult -> {
                                //搜索到用户数据
                                if (listHttpResult.getData().getList() != null && !listHttpResult.getData().getList().isEmpty()) {
                                    getPresenter().getAdapter().addHeader(new SearchUsrHeader(listHttpResult.getData().getList().get(0), key));
                                    getPresenter().getAdapter().notifyDataSetChanged();
                                    getListView().showRecycler();
                                }
                                // Checked only after the last step, so "no data" means that none
                                // of the three searches added a header.
                                if (getPresenter().getAdapter().getHeaderCount() == 0) {
                                    searchHint.setText("暂无数据");
                                    getListView().showEmpty();
                                }
                            }, throwable -> {
                                searchHint.setText("搜索异常");
                                getListView().showEmpty();
                            });
                }
                return true;
            }
            return false;
        });

        getListView().setEmptyView(R.layout.recycle_search_empty);
        getListView().addItemDecoration(new SpaceDecoration(JUtils.dip2px(12)).setPaddingHeaderFooter(true).setPaddingEdgeSide(false).setPaddingStart(true));
        View emptyView = getListView().getEmptyView();
        // Must be found before any search runs, because both result handlers write the hint into
        // it.
        searchHint = findViewById(R.id.search_bird_hint);
        emptyView.findViewById(R.id.search_bird_film).setOnClickListener(this);
        emptyView.findViewById(R.id.search_illustrations).setOnClickListener(this);
        emptyView.findViewById(R.id.search_usr).setOnClickListener(this);
        // The empty view with its shortcuts is the first thing shown, since no query has run yet.
        getListView().showEmpty();
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new NoticeFriendViewHolder(parent);
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig listConfig = super.getConfig();
        // Turned off so that opening the screen shows the empty view instead of a spinner.
        listConfig.mStartWithProgress = false;
        return listConfig;
    }

    @Override
    public void setListener() {
        super.setListener();
        setOnClickListener(this, R.id.search_canel);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_bird_film:
                FindByBirdActivity.start(getContext(), "search_bird_film");
                break;
            case R.id.search_illustrations:
                FindByBirdActivity.start(getContext(), "illustrations");
                break;
            case R.id.search_usr:
                startActivity(new Intent(getContext(), SearchUsrActivity.class));
                break;
            case R.id.search_canel:
                finish();
                break;
            // This case only shows a toast.
            case R.id.header_item_usr_follow:
                BirdToast.showComplete("关注测试");
                break;
        }
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<SearchPresenter>.BaseTitleBar titleBarHolder) {
        titleBarHolder.toolView.setVisibility(View.GONE);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    public int getRecycler() {
        return R.id.easy_recycler;
    }

    @Override
    public void onViewClick(View view, SearchCommunityHeader searchCommunityHeaderAdapter, PostBean postBean) {
        switch (view.getId()) {
            case R.id.header_item_usr_follow:
                if (UserInfoManager.get().getUserId() == null) {
                    LoginActivity.startInstance(this);
                    return;
                }
                break;
            case R.id.item_share_like:
                if (UserInfoManager.get().getUserId() == null) {
                    LoginActivity.startInstance(this);
                    return;
                }
                bbsModel.likeBbs(postBean.getIs_liked(), UserInfoManager.get().getUserId(), String.valueOf(postBean.getPostid()), new ApiCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        //点赞
                        postBean.setIs_liked(postBean.getIs_liked() == 0 ? 1 : 0);
                        searchCommunityHeaderAdapter.notifyDataItemChanged(postBean);
                    }
                });
                break;
        }
    }
}
