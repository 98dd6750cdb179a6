/*
 * Binds one notification of a comment received on the user's post. It shows the commenter's
 * avatar, nickname and formatted time, the comment text, and a card for the commented post. A
 * reply button is always made visible. A tap on it forwards the view and the ReviewBean to an
 * OnNoticeCommentReceived listener. A tap on the post card opens BirdfilmDetailsActivity for
 * data.postid and data.to_userid.
 */
package com.solbetor.birdapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.utils.TimeUtils;

public class NoticeCommentReceivedViewHolder extends BaseViewHolder<ReviewBean> {

    /**
     * Optional callback. While it is null, the reply button is shown but gets no click listener in
     * setData.
     */
    private OnNoticeCommentReceived noticeCommentReceived;

    public interface OnNoticeCommentReceived {
        void onViewClick(View v, ReviewBean reviewBean);
    }

    /**
     * The listener is attached only inside setData, so it must be registered before binding for
     * the reply button to respond.
     */
    public void addNoticeCommentReceived(OnNoticeCommentReceived noticeCommentReceived) {
        this.noticeCommentReceived = noticeCommentReceived;
    }

    public NoticeCommentReceivedViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_notice);
    }

    @Override
    public void setData(ReviewBean data) {
        View replyView = $(R.id.notice_usr_reply);
        replyView.setVisibility(View.VISIBLE);
        // A listener is set on each bind so the reply callback always receives the ReviewBean
        // currently shown in the row.
        if (null != noticeCommentReceived) {
            replyView.setOnClickListener(view -> noticeCommentReceived.onViewClick(view, data));
        }
        ((TextView) $(R.id.notice_content)).setText(TextUtils.isEmpty(data.review) ? "\u8bc4\u8bba\u4e86\u4f60\u7684\u9e1f\u7247" : data.review);
        // The user block and the post card both contain nickname and time views. Each view is
        // therefore looked up inside its own container, not through $() on the whole row.
        View usrView = $(R.id.item_notice_usr);
        ImageView avatarIV = usrView.findViewById(R.id.avatar);
        TextView nicknameTv = usrView.findViewById(R.id.nickname);
        TextView timeTv = usrView.findViewById(R.id.time);
        Glide.with(getContext())
                .load(data.avatar)
                .apply(new RequestOptions().placeholder(R.mipmap.avatarbackground))
                .into(avatarIV);
        nicknameTv.setText(data.nickname);
        // data.date is a timestamp, formatted by TimeUtils with the given pattern.
        timeTv.setText(TimeUtils.timeStamp2Date(data.date, "yyyy\u5e74MM\u6708dd\u65e5 HH:mm"));
        // The post card shows the post owner's nickname (to_nickname) instead of the commenter's,
        // and its own time field is hidden.
        View feedView = $(R.id.item_notice_item);
        ImageView coverIV = feedView.findViewById(R.id.cover);
        ((TextView) feedView.findViewById(R.id.nickname)).setText(data.to_nickname);
        ((TextView) feedView.findViewById(R.id.title)).setText(data.title);
        ((TextView) feedView.findViewById(R.id.time)).setVisibility(View.GONE);
        Glide.with(getContext())
                .load(data.cover)
                .into(coverIV);
        // getContext() is read when the card is tapped, and the post id and owner id come from
        // this bind's ReviewBean.
        feedView.setOnClickListener(view -> BirdfilmDetailsActivity.startSelf(getContext(), data.postid, data.to_userid));
    }
}
