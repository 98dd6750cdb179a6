/*
 * Binds one notification of a comment the user sent. It uses the same item_notice layout as the
 * received-comment holder, but shows the like icon and has no reply handling. The top block shows
 * the ReviewBean's avatar, nickname and time. The card below shows the post owner's nickname and
 * the post title. A tap on the card opens BirdfilmDetailsActivity for that post and owner.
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

public class NoticeCommentSendViewHolder extends BaseViewHolder<ReviewBean> {

    public NoticeCommentSendViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_notice);
    }

    @Override
    public void setData(ReviewBean data) {
        // Only the like icon is switched on here; the reply view keeps whatever visibility the
        // layout inflates with.
        $(R.id.notice_like_icon).setVisibility(View.VISIBLE);
        ((TextView) $(R.id.notice_content)).setText(TextUtils.isEmpty(data.review) ? "\u53d1\u5e03\u4e86\u8bc4\u8bba" : data.review);
        // The user block and the post card reuse the same view ids, so each lookup is scoped to
        // its container.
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
        View feedView = $(R.id.item_notice_item);
        ImageView coverIV = feedView.findViewById(R.id.cover);
        ((TextView) feedView.findViewById(R.id.nickname)).setText(data.to_nickname);
        ((TextView) feedView.findViewById(R.id.title)).setText(data.title);
        ((TextView) feedView.findViewById(R.id.time)).setVisibility(View.GONE);
        // No placeholder or error image is set, so the cover stays empty until the load finishes
        // or if it fails.
        Glide.with(getContext())
                .load(data.cover)
                .into(coverIV);
        feedView.setOnClickListener(view -> BirdfilmDetailsActivity.startSelf(getContext(), data.postid, data.to_userid));
    }
}
