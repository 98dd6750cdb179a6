/*
 * Loads the post detail and its reviews through the activity's bbsModel, using the activity's
 * postid, which must be set before either query runs. Results go back to the activity through
 * setData, setReview and setError.
 */
package com.solbetor.birdapp.ui;

import com.pelronex.frame.base.activity.BeamDataActivityPresenter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.PostDetailBean;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;

public class BirdfilmDetailsActivityPresenter extends BeamDataActivityPresenter<BirdfilmDetailsActivity, PostDetailBean> {

    /**
     * Passes the current user id, which is null when nobody is logged in, with the post id.
     * Success goes to setData; failure goes to setError, which also dismisses the loading dialog.
     */
    public void queryBirdfilmInfo(){
        BirdfilmDetailsActivity act = this.getView();
        act.bbsModel.getPostDetail(UserInfoManager.get().getUserId(), act.postid,new ApiCallBack<PostDetailBean>() {
            @Override
            public void onSuccess(PostDetailBean data) {
                getView().setData(data);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                getView().setError(e);
            }
        });

    }
    public void queryReview(){
        BirdfilmDetailsActivity act = this.getView();
        // Requests reviews with 20 and "1" alongside the post id. Only success is handled here, so
        // on failure setReview is not called and the list stays as it was.
        act.bbsModel.getReviews(null, null, 20, act.postid,null,"1",new ApiCallBack<DataList<ReviewBean>>() {
            @Override
            public void onSuccess(DataList<ReviewBean> data) {
                getView().setReview(data);
            }
        });
    }
}
