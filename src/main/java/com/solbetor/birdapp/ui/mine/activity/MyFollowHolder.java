/*
 * Binds one followed-user row: introduction, nickname, an avatar that opens the profile, and a
 * follow button that starts in the followed state, since every row here is someone already
 * followed. A tap on the button goes to setAttention. That method sends unfollow or follow through
 * the activity's UserModel, depending on the current label, and restyles the button only after the
 * request succeeds. Nothing is written back to the Attention item, so a row rebound after
 * scrolling shows as followed again.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.Attention;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.view.timeselector.TextUtil;

public class MyFollowHolder extends BaseViewHolder<Attention> {
    MyFollowActivity activity;
    /**
     * Holds the id of the user bound last; setAttention reads it at tap time instead of receiving
     * it as a parameter.
     */
    String followUserId;

    public MyFollowHolder(ViewGroup parent, MyFollowActivity activity) {
        super(parent, R.layout.item_follow_friend);
        this.activity = activity;
    }

    @Override
    public void setData(final Attention attention) {
        ((TextView) $(R.id.follow_friend_msg)).setText(attention.getIntroduce());
        ((TextView) $(R.id.nickname)).setText(attention.getNickname());
        ImageView avatar = $(R.id.avatar);
        // With an empty avatar the layout's default picture is put back, so a recycled row does not
        // keep the previous user's picture.
        if (!TextUtil.isEmpty(attention.getAvatar())) {
            Glide.with(getContext()).load(attention.getAvatar()).into(avatar);
        } else {
            Glide.with(getContext()).clear(avatar);
            avatar.setImageResource(R.mipmap.avatarbackground);
        }
        avatar.setOnClickListener(view -> {
            PersonalActivity.startSelf(MyFollowHolder.this.getContext(), String.valueOf(attention.getUserid()));
        });

        // The label, colour and background are all reset on every bind, so a recycled row that was
        // unfollowed does not keep that look.
        final TextView attention_tv = $(R.id.attention);
        attention_tv.setText("已关注");
        attention_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.textcolor_dark3));
        attention_tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_round_gray_shape));
        attention_tv.setOnClickListener(view -> {
            setAttention(attention_tv);
        });
        // Set at the end of setData; the tap handler runs later, so it sees this value.
        followUserId = attention.getUserid();
    }

    /**
     * The label text decides the request: "已关注" sends unAttention, and anything else sends
     * attention. Only onSuccess changes the button, so after a failed request the label stays as
     * it was and the next tap repeats the same request.
     */
    private void setAttention(TextView attention_tv) {
        if (attention_tv.getText().equals("已关注")) {
            activity.userModel.unAttention(UserInfoManager.get().getUserId(), followUserId, new ApiCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    attention_tv.setText("+关注");
                    attention_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_yellow));
                    attention_tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_round_yellow_shape));
                }
            });
        } else {
            activity.userModel.attention(UserInfoManager.get().getUserId(), followUserId, new ApiCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    attention_tv.setText("已关注");
                    attention_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.textcolor_dark3));
                    attention_tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_round_gray_shape));
                }
            });
        }
    }

}
