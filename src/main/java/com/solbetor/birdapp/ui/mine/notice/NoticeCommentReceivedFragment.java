/*
 * Shows the comments the current user has received as a list, and lets the user reply to one from
 * a dialog. The presenter drives loading through the bbsModel field. Each row's view holder calls
 * back into onViewClick with its ReviewBean, and a reply is sent as a new review on that item's
 * postid by the current user.
 */
package com.solbetor.birdapp.ui.mine.notice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelronex.frame.base.fragment.BeamListFragment;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.NoticeCommentReceivedViewHolder;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;
import com.solbetor.birdapp.view.dialog.DialogReply;

@RequiresPresenter(NoticeCommentReceivedPresenter.class)
public class NoticeCommentReceivedFragment extends BeamListFragment<NoticeCommentReceivedPresenter, ReviewBean> implements NoticeCommentReceivedViewHolder.OnNoticeCommentReceived {

    /**
     * Built at construction from getRxManager(). The presenter reaches it through getView() to
     * fetch pages, so it exists before initData triggers the first refresh.
     */
    public BbsModel bbsModel = new BbsModel(getRxManager());
    public UserModel userModel = new UserModel(getRxManager());

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        NoticeCommentReceivedViewHolder holder = new NoticeCommentReceivedViewHolder(parent);
        // Registers this fragment as the holder's listener; without it, taps on a row would not
        // reach onViewClick.
        holder.addNoticeCommentReceived(this);
        return holder;
    }

    @Override
    public void initView() {
        super.initView();
        // Adds 10dp spacing between rows, with start padding on but no edge-side or header/footer
        // padding.
        getListView().addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingHeaderFooter(false).setPaddingEdgeSide(false).setPaddingStart(true));
        ((TextView) getListView().getEmptyView().findViewById(R.id.recycler_empty_tv)).setText("您还没有收到评论");
    }

    @Override
    public void initData() {
        super.initData();
        // Loads the first page as soon as data setup runs, instead of waiting for a
        // pull-to-refresh.
        getPresenter().onRefresh();
    }

    @Override
    public void onViewClick(View view, ReviewBean data) {
        // 显示评论输出框
        DialogReply.showDialog(getChildFragmentManager(), new DialogReply.OnReplyListener() {
            @Override
            public void onSend(DialogFragment view, String content) {
                // 回复
                bbsModel.review(content, data.postid, UserInfoManager.get().getUserId(), new ApiCallBack<String>() {
                    @Override
                    public void onSuccess(String bean) {
                        BirdToast.showComplete("回复成功");
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        BirdToast.showComplete("回复失败");
                    }
                });
                // The dialog closes as soon as the request is issued, and the outcome is reported
                // only by the toast.
                view.dismiss();
            }
        });
    }
}
