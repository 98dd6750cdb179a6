/*
 * Binds one like notification. The top block shows the liker's avatar, nickname and time. Below
 * it, a card for the liked post shows the signed-in user's name, the post title and the shooting
 * time. A tap on the liker block opens their PersonalActivity. A tap on the card opens
 * BirdfilmDetailsActivity with the post id and an empty user id.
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
import com.solbetor.birdapp.bean.LikeBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.utils.TimeUtils;

public class NoticeLikeViewHolder extends BaseViewHolder<LikeBean> {

    public NoticeLikeViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_notice);
    }

    @Override
    public void setData(LikeBean data) {
        // Only the like icon is switched on; the reply view keeps its inflated visibility.
        $(R.id.notice_like_icon).setVisibility(View.VISIBLE);
        ((TextView) $(R.id.notice_content)).setText(TextUtils.isEmpty(data.desc) ? "\u8d5e\u4e86\u4f60\u7684\u9e1f\u7247" : data.desc);
        // The user block and the post card share view ids, so each view is found inside its own
        // container.
        View usrView = $(R.id.item_notice_usr);
        ImageView avatarIV = usrView.findViewById(R.id.avatar);
        TextView nicknameTv = usrView.findViewById(R.id.nickname);
        TextView timeTv = usrView.findViewById(R.id.time);
        Glide.with(getContext())
                .load(data.avatar)
                .apply(new RequestOptions().placeholder(R.mipmap.avatarbackground))
                .into(avatarIV);
        nicknameTv.setText(data.nickname);
        timeTv.setText(TimeUtils.timeStamp2Date(data.date, "yyyy\u5e74MM\u6708dd\u65e5 HH:mm"));
        View feedView = $(R.id.item_notice_item);
        // The owner name on the card is read from UserInfoManager's current user, not from the
        // LikeBean.
        ImageView coverIV = feedView.findViewById(R.id.cover);
        ((TextView) feedView.findViewById(R.id.nickname)).setText(UserInfoManager.get().getUserName());
        ((TextView) feedView.findViewById(R.id.title)).setText(data.title);
        ((TextView) feedView.findViewById(R.id.time)).setText(TimeUtils.timeStamp2Date(data.shooting_time, "yyyy\u5e74MM\u6708dd\u65e5 HH:mm"));
        // The card's time field stays visible here and shows shooting_time, not the time of the
        // like.
        Glide.with(getContext())
                .load(data.cover)
                .into(coverIV);
        usrView.setOnClickListener(view -> PersonalActivity.startSelf(getContext(), data.userid));
        // An empty string is passed as the user id, unlike the comment holders, which pass
        // to_userid.
        feedView.setOnClickListener(view -> BirdfilmDetailsActivity.startSelf(getContext(), data.postid, ""));
    }
}
