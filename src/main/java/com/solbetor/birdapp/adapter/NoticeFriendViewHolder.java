/*
 * Binds one follower entry (FanBean) into item_follow_friend: the avatar, nickname and
 * introduction text. A tap on the avatar opens that user's PersonalActivity.
 */
package com.solbetor.birdapp.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.FanBean;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;

public class NoticeFriendViewHolder extends BaseViewHolder<FanBean> {
    /**
     * Field initialisers run after the superclass constructor has inflated the layout, so $() can
     * already find these views.
     */
    ImageView avatar = $(R.id.avatar);
    TextView nickName = $(R.id.nickname);
    TextView introduce = $(R.id.follow_friend_msg);
    TextView attention = $(R.id.attention);

    public NoticeFriendViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_follow_friend);

    }

    @Override
    public void setData(FanBean data) {
        // The base setData runs first; then this row's fields are filled and the avatar's click
        // target is replaced with this bind's userid.
        super.setData(data);
        Glide.with(getContext())
                .load(data.avatar)
                .apply(new RequestOptions().placeholder(R.mipmap.avatarbackground))
                .into(avatar);
        nickName.setText(data.nickname);
        introduce.setText(data.introduce);
        avatar.setOnClickListener(v -> PersonalActivity.startSelf(getContext(), data.userid));
    }
}
