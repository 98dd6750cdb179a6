/*
 * Lets the user pick a place from AMap POI search results and returns it to the caller. A search
 * starts in the presenter's onRefresh, which sets keyWord and page 1 and calls doSearchQuery. The
 * asynchronous reply arrives in onPoiSearched, which hands the page to deliverPage or error. These
 * pick the refresh or the more subscriber by the presenter's current page. Load-more goes through
 * searchNextPage, which reuses the query, poiSearch and poiResult fields left by the last accepted
 * reply. At start a one-shot location fills the search box with the current address.
 */
package com.solbetor.birdapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jiongbull.jlog.JLog;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.PoiAddressViewHolder;
import com.solbetor.birdapp.base.Constant;
import com.solbetor.birdapp.helper.ClearEditHelper;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

import java.util.List;

@RequiresPresenter(PoiSearchActivityPresenter.class)
public class PoiSearchActivity extends BeamListActivity<PoiSearchActivityPresenter, PoiItem> implements AMapLocationListener, PoiSearch.OnPoiSearchListener {
    /**
     * Set by the presenter from the edit text just before doSearchQuery, which builds the query
     * from it.
     */
    public String keyWord = "";
    public ClearEditHelper editHelper;
    /**
     * The last accepted reply; searchNextPage reads its page count.
     */
    public PoiResult poiResult;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    public PoiSearch poiSearch;
    /**
     * The query sent last; onPoiSearched treats a reply whose query is not equal to this one as an
     * error.
     */
    public PoiSearch.Query query;

    /**
     * The caller gets the chosen PoiItem under "POI" with result code 111, both set by the
     * presenter's onItemClick.
     */
    public static void startSelf(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PoiSearchActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_poi_search;
    }

    @Override
    public int getRecycler() {
        return R.id.easy_recycler;
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<PoiSearchActivityPresenter>.BaseTitleBar titleBar) {
        titleBar.toolView.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        super.initView();
        editHelper = new ClearEditHelper(get(R.id.search_edit), get(R.id.search_edit_clear));
        getListView().addItemDecoration(new SpaceDecoration(JUtils.dip2px(12))
                .setPaddingHeaderFooter(true)
                .setPaddingEdgeSide(false)
                .setPaddingStart(true));
        editHelper.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled. An empty box shows an error toast and starts no
                // search, and either way returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(editHelper.getEditContent())) {
                        BirdToast.showError("关键字不能为空");
                    } else {
                        getPresenter().onRefresh();
                    }
                    return true;
                }
                return false;
            }
        });
        editHelper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty change restarts the search at page 1; emptying the box leaves the
                // old results in place.
                if (!s.toString().isEmpty()) {
                    getPresenter().onRefresh();
                }
            }
        });
        // One-shot, high-accuracy location is requested as soon as the view is set up, and the
        // reply arrives in onLocationChanged.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new PoiAddressViewHolder(parent);
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig config = super.getConfig();
        // Pull refresh and load-more are both on, the list starts without a progress view, and the
        // error view is given the no-more layout.
        config.mStartWithProgress = false;
        config.setRefreshAble(true);
        config.setNoMoreAble(true);
        config.setLoadmoreAble(true);
        config.setErrorRes(R.layout.beam_view_list_nomore);
        return config;
    }

    @Override
    public void setListener() {
        super.setListener();
        // search_canel closes the screen without setting a result.
        setOnClickListener(this, R.id.search_canel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_canel:
                finish();
                break;
        }
    }

    /**
     * Returns the trimmed text, or "" when the view or its text is null or holds only whitespace;
     * for example "  park " gives "park".
     */
    public static String checkEditText(EditText editText) {

        if (editText != null && editText.getText()
                != null && !editText.getText().toString()
                .trim().equals("")) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {

            // An error code of 0 means the fix succeeded; its address becomes the search text and
            // a first-page search runs.
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                JLog.e("1", aMapLocation.getProvince());
                JLog.e("2", aMapLocation.getCity());
                JLog.e("4", aMapLocation.getAddress());

                editHelper.getEditText().setText(aMapLocation.getAddress());
                getPresenter().onRefresh();
            } else {
                // On failure the user sees an error toast and is sent to the location settings
                // through Constant.openLbsSetting.
                JLog.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                BirdToast.showError("定位失败，请确认是否打开GPS");
                Constant.openLbsSetting(this);
            }
        } else {
            JLog.e("vv", "vvvvvvvvvvv");
        }
    }

    /**
     * Each call builds a new Query and PoiSearch; later pages reuse these fields in searchNextPage.
     */
    protected void doSearchQuery(int pageIndex) {
        getPresenter().getAdapter().notifyDataSetChanged();
        query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(pageIndex);// 设置查询页码
        // A new PoiSearch is made on each call; searchNextPage later changes only the page number
        // on this query and reruns this object.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Codes other than 1000 are failures and end the request as an error.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A reply for an older query, for example one sent before the keyword changed,
                // ends the current request as an error.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    // Kept so searchNextPage can check the next page against its page count.
                    this.poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据
                    // An empty page is sent on too, so that request completes with no more data.
                    if (poiItems != null) {
                        deliverPage(poiItems);
                    }
                } else {
                    JLog.e("" + getPresenter().getCurPage());
                    error();
                }
            } else {
                error();
                BirdToast.showError("error" + rCode);
            }
        } else {
            error();
            BirdToast.showError("error" + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    private void deliverPage(List<PoiItem> addrInfoList) {
        // Page 1 means the request came from onRefresh, which showed the progress view, so the
        // recycler is shown again before the refresh subscriber gets the page.
        if (getPresenter().getCurPage() == 1) {
            getListView().showRecycler();
            getPresenter().getRefreshSubscriber().onNext(addrInfoList);
        } else {
            getPresenter().getMoreSubscriber().onNext(addrInfoList);
        }
        getPresenter().getAdapter().notifyDataSetChanged();
    }

    /**
     * Ends the current request with a null error on the subscriber that its page belongs to; on
     * page 1 the recycler replaces the progress view first.
     */
    private void error() {
        JLog.e("" + getPresenter().getCurPage());
        if (getPresenter().getCurPage() == 1) {
            getListView().showRecycler();
            getPresenter().getRefreshSubscriber().onError(null);
        } else {
            getPresenter().getMoreSubscriber().onError(null);
        }
    }

    public void searchNextPage(int nextPage) {
        // If no reply has been accepted yet, one of these is null and no subscriber is called.
        if (query != null && poiSearch != null && poiResult != null) {
            // Pages count from 1. Example: with pageCount 3, pages 2 and 3 are fetched and a
            // request for 4 ends paging.
            if (poiResult.getPageCount() >= nextPage) {
                JLog.e(poiResult.getPageCount() + "\n" + nextPage);
                query.setPageNum(nextPage);// 设置查后一页
                poiSearch.searchPOIAsyn();
            } else {
                getPresenter().getMoreSubscriber().onError(null);
            }
        }
    }
}
