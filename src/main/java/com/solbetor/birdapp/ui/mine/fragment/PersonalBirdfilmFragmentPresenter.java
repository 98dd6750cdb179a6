/*
 * Loads one user's posts for PersonalBirdfilmFragment through its BbsModel and feeds the results
 * to the base list presenter's refresh and load-more subscribers. Load-more also writes the
 * fragment's loadMoreState: 2 after a non-empty page or a failure, and 3 once a page comes back
 * empty.
 */
package com.solbetor.birdapp.ui.mine.fragment;

import com.pelronex.frame.base.fragment.BeamListFragmentPresenter;
import com.hjq.toast.ToastUtils;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;

import java.util.ArrayList;

public class PersonalBirdfilmFragmentPresenter extends BeamListFragmentPresenter<PersonalBirdfilmFragment, PostBean> {

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Same request as onLoadMore, but with 1 where that passes getCurPage(). The viewer's id
        // comes from UserInfoManager and the listed user's id from the fragment.
        getView().bbsModel.getPosts(null, null, null, 1, 3, UserInfoManager.get().getUserId(),getView().userid, new ApiCallBack<DataList<PostBean>>() {
            @Override
            public void onSuccess(DataList<PostBean> data) {
                // A null list is sent as an empty one so the refresh subscriber always receives a
                // list.
                if (data.getList()!=null){
                    getRefreshSubscriber().onNext(data.getList());
                }else{
                    getRefreshSubscriber().onNext(new ArrayList<>());
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Once the list is exhausted, no request is made and only the end-of-list toast is shown.
        if (getView().loadMoreState==3){
            ToastUtils.show("到底啦");
            return;
        }
        getView().bbsModel.getPosts(null, null, null, getCurPage(), 3, UserInfoManager.get().getUserId(),getView().userid, new ApiCallBack<DataList<PostBean>>() {
            @Override
            public void onSuccess(DataList<PostBean> data) {
                if (data.getList() != null && data.getList().size() > 0) {
                    getMoreSubscriber().onNext(data.getList());
                    getView().loadMoreState=2;
                } else {
                    getView().loadMoreState=3;
                    ToastUtils.show("到底啦");
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // Back to 2 so a later "personalmore" event can try again.
                getView().loadMoreState=2;
                getMoreSubscriber().onError(e);
            }

        });
    }
}
