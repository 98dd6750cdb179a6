/*
 * Loads user search results page by page for SearchUserResultActivity. onRefresh requests page 1
 * and onLoadMore requests the base class's current page, both with a page size of 10 and the
 * activity's nickname. Results feed the list through the refresh or more subscriber. A response
 * whose code is the string "200" passes its list on. Any other code shows the message and code in
 * a toast and passes an empty list, so loading still completes. A network error shows a toast and
 * signals an error to the subscriber.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import com.pelronex.frame.base.activity.BeamListActivityPresenter;
import com.jiongbull.jlog.JLog;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.base.https.NetManager;
import com.solbetor.birdapp.base.https.RxManager;
import com.solbetor.birdapp.base.https.RxSubscriber;
import com.solbetor.birdapp.base.https.api.TestFragmentService;
import com.solbetor.birdapp.bean.SearchUser;
import com.solbetor.birdapp.utils.BirdToast;

import java.util.ArrayList;

public class SearchUserResultActivityPresenter extends BeamListActivityPresenter<SearchUserResultActivity, SearchUser> implements RecyclerArrayAdapter.OnItemClickListener {

    @Override
    protected void onCreateView(SearchUserResultActivity view) {
        super.onCreateView(view);
        // Registered after the base class has built the adapter, so that row taps reach
        // onItemClick.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Page 1 is fixed, so a refresh always restarts from the first page, for example after the
        // header sends a new nickname.
        RxManager.getInstance().doSubscribeJson(NetManager.getInstance().createJson(TestFragmentService.class).getUserDataList(getView().nickname,1,10), new RxSubscriber<HttpResult<DataList<SearchUser>>>() {
            @Override
            protected void _onNext(HttpResult<DataList<SearchUser>> result) {
                // Example: code "200" with three users shows three rows. Code "500" toasts the
                // message followed by "500" on a new line, and shows an empty list.
                if (result.getCode().equals("200")) {
                    JLog.e(result.getData().toString());
                    getRefreshSubscriber().onNext(result.getData().getList());
                }else{
                    BirdToast.showError(result.getMsg()+"\n"+result.getCode());
                    getRefreshSubscriber().onNext(new ArrayList<>());
                }
            }

            @Override
            protected void _onError(Throwable e) {
                BirdToast.showError(e.getMessage());
                JLog.e(e.getMessage());
                getRefreshSubscriber().onError(null);
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The page number comes from the base presenter's getCurPage and is tracked there between
        // calls.
        RxManager.getInstance().doSubscribeJson(NetManager.getInstance().createJson(TestFragmentService.class).getUserDataList(getView().nickname,getCurPage(),10), new RxSubscriber<HttpResult<DataList<SearchUser>>>() {
            @Override
            protected void _onNext(HttpResult<DataList<SearchUser>> result) {
                if (result.getCode().equals("200")) {
                    JLog.e(result.getData().toString());
                    getMoreSubscriber().onNext(result.getData().getList());
                }else{
                    BirdToast.showError(result.getMsg()+"\n"+result.getCode());
                    getMoreSubscriber().onNext(new ArrayList<>());
                }
            }

            @Override
            protected void _onError(Throwable e) {
                BirdToast.showError(e.getMessage());
                JLog.e(e.getMessage());
                getMoreSubscriber().onError(null);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
    }
}
