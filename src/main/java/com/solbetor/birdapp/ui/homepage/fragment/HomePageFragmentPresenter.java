/*
 * Loads data for the home fragment: banners once when the view is created, nearby birds for a
 * given province code, and the first page of posts on each refresh. Banner and bird results are
 * copied into the fragment's bannerList and birdList, then the header's inner adapter and the
 * outer list are notified. Posts go to the list framework's refresh subscriber, and tapping an
 * item opens the post's detail screen.
 */
package com.solbetor.birdapp.ui.homepage.fragment;

import com.pelronex.frame.base.fragment.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.BannerInfo;
import com.solbetor.birdapp.bean.NeabyBirdBean;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;

import java.util.List;

public class HomePageFragmentPresenter extends BeamListFragmentPresenter<HomePageFragment, PostBean> implements RecyclerArrayAdapter.OnItemClickListener {

    @Override
    protected void onCreateView(HomePageFragment view) {
        super.onCreateView(view);
        // Banners load once per created view; onRefresh does not fetch them again.
        getSlideData();
    }

    @Override
    public void onItemClick(int position) {
        //跳转详情
        BirdfilmDetailsActivity.startSelf(getView().getActivity(), getAdapter().getItem(position).getPostid(),getAdapter().getItem(position).getUserid());
    }

    public void getNearbyBirds(String provinceCode) {
        getView().observationModel.nearbyBirds(provinceCode, null, "5", new ApiCallBack<DataList<NeabyBirdBean>>() {
            @Override
            public void onSuccess(DataList<NeabyBirdBean> data) {
                // Cleared and refilled in place because the header adapter keeps this same list;
                // its inner adapter may not exist yet, hence the check.
                getView().birdList.clear();
                getView().birdList.addAll(data.getList());
                if (getView().headerAdapter.adapter != null)
                    getView().headerAdapter.adapter.notifyDataSetChanged();
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    public void getSlideData() {
        getView().commonModel.getSlideData(new ApiCallBack<List<BannerInfo>>() {
            @Override
            public void onSuccess(List<BannerInfo> data) {
                getView().bannerList.clear();
                getView().bannerList.addAll(data);
                if (getView().headerAdapter.adapter != null)
                    getView().headerAdapter.adapter.notifyDataSetChanged();
                // Position 0 is the header added in initView, so only the header row is rebound
                // with the new banners.
                getAdapter().notifyItemChanged(0);
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Always page 1, since load-more is off in the fragment's config; the current user id is
        // sent with the request.
        getView().bbsModel.getPosts(1, null, null, null, 2, UserInfoManager.get().getUserId(), null, new ApiCallBack<DataList<PostBean>>() {
            @Override
            public void onSuccess(DataList<PostBean> data) {
                getRefreshSubscriber().onNext(data.getList());
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // Both outcomes go to the same refresh subscriber, so the list's refresh state
                // ends on failure as well as on success.
                getRefreshSubscriber().onError(e);
            }
        });
    }
}
