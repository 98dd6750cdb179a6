/*
 * Loads the current user's fans into the list screen and pushes each page into the base
 * presenter's refresh or load-more stream. onCreateView adds a blank 10dp header above the rows.
 * onRefresh asks for the first page, and onLoadMore asks for the page that getCurPage reports.
 * Both use a page size of 20 and the logged-in user's id. A failure is passed as an error to the
 * matching stream.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.view.View;
import android.view.ViewGroup;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.FanBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.JUtils;

public class MyFansPresenter extends BeamListActivityPresenter<MyFansActivity, FanBean> {
    @Override
    protected void onCreateView(MyFansActivity view) {
        super.onCreateView(view);
        getAdapter().addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View header = new View(parent.getContext());
                // Only the height matters here: the header is a 10dp spacer above the first row,
                // so a width of 0 is enough.
                header.setLayoutParams(new ViewGroup.LayoutParams(0, JUtils.dip2px(10f)));
                return header;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        String userId = UserInfoManager.get().getUserId();
        // The page argument is null on refresh; onLoadMore passes getCurPage() in that slot
        // instead.
        getView().userModel.getFans(
                null, null, String.valueOf(20),
                null, userId,
                new ApiCallBack<DataList<FanBean>>() {
                    @Override
                    public void onSuccess(DataList<FanBean> fanBeanDataList) {
                        getRefreshSubscriber().onNext(fanBeanDataList.getList());
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        // The base onFailed runs first, then the error goes to the refresh stream,
                        // so both the callback's default handling and the list's error path run.
                        getRefreshSubscriber().onError(e);
                    }
                }
        );
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // This is the same request as onRefresh except for the page number. The user id is read
        // again here, so it always uses whoever is logged in at that moment.
        getView().userModel.getFans(
                null,
                String.valueOf(getCurPage()), String.valueOf(20),
                null, UserInfoManager.get().getUserId(),
                new ApiCallBack<DataList<FanBean>>() {
                    @Override
                    public void onSuccess(DataList<FanBean> fanBeanDataList) {
                        getMoreSubscriber().onNext(fanBeanDataList.getList());
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        // Errors go to the load-more stream, not the refresh stream, so they only
                        // affect the pagination footer path.
                        getMoreSubscriber().onError(e);
                    }
                });
    }
}
