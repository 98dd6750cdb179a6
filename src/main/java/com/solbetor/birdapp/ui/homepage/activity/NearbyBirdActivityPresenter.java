/*
 * Loads the items of NearbyBirdActivity's grid and opens them when tapped. onRefresh and
 * onLoadMore read the activity's public extras and models. A non-empty form runs one atlas search
 * whose results are copied into NeabyBirdBean items; otherwise nearby birds for the province are
 * requested in pages of 20. Results go to the framework's refresh or load-more subscribers, and an
 * item tap opens the illustration detail screen for that item's id.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.NeabyBirdBean;
import com.solbetor.birdapp.bean.SearchBirdfilm;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.view.timeselector.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class NearbyBirdActivityPresenter extends BeamListActivityPresenter<NearbyBirdActivity, NeabyBirdBean> implements RecyclerArrayAdapter.OnItemClickListener {
    @Override
    protected void onCreateView(NearbyBirdActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // The lookup is wrapped so that a bad position shows an error toast and returns, rather
        // than opening a detail screen with id 0.
        int id = 0;
        try {
            NeabyBirdBean bean = getAdapter().getItem(position);
            id = bean.getId();
        } catch (Exception e) {
            BirdToast.showError("获取点击位置失败");
            return;
        }
        IllustrationsDetailActivity.startSelf(getView(), id);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (!TextUtil.isEmpty(getView().form)) {
            getView().atlasModel.atlasSearch(getView().form, getView().idae, getView().kind, null, new ApiCallBack<List<SearchBirdfilm>>() {
                @Override
                public void onSuccess(List<SearchBirdfilm> data) {
                    // Only id, name and thumb are copied from each search result; the grid cell
                    // and the click handler read these.
                    List<NeabyBirdBean> list = new ArrayList<>(data.size());
                    NeabyBirdBean bean;
                    for (SearchBirdfilm  item: data) {
                        bean = new NeabyBirdBean();
                        bean.setId(item.getId());
                        bean.setName(item.getName());
                        bean.setThumb(item.getThumb());
                        list.add(bean);
                    }
                    getRefreshSubscriber().onNext(list);
                }
            });
            // Returning here keeps the nearby request from also running in search mode.
            return;
        }
        // The first nearby page passes null as the page and 20 as the size; failures reach the
        // refresh subscriber after the base handling.
        getView().observationModel.nearbyBirds(getView().province, null, "20", new ApiCallBack<DataList<NeabyBirdBean>>() {
            @Override
            public void onSuccess(DataList<NeabyBirdBean> data) {
                getRefreshSubscriber().onNext(data.getList());
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                getRefreshSubscriber().onError(error);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Search results arrive in a single call, so load-more does nothing when form is set.
        if (!TextUtil.isEmpty(getView().form))
            return;
        // Later pages pass the framework's current page number as a string, with the same size of
        // 20.
        getView().observationModel.nearbyBirds(getView().province, String.valueOf(getCurPage()), "20", new ApiCallBack<DataList<NeabyBirdBean>>() {
            @Override
            public void onSuccess(DataList<NeabyBirdBean> data) {
                getMoreSubscriber().onNext(data.getList());
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                getMoreSubscriber().onError(error);
            }
        });
    }
}
