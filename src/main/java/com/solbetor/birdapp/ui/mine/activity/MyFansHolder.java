/*
 * Binds one fan row: it fills the introduction, nickname and avatar from a FanBean, opens the
 * fan's profile when the avatar is tapped, and shows a follow button whose starting state comes
 * from is_follow. Tapping the button sends a follow or unfollow request through the shared
 * UserModel. Only when the request succeeds are the bean's is_follow and the button's label,
 * colour and background changed, so rebinding the row shows the confirmed state.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.FanBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;

public class MyFansHolder extends BaseViewHolder<FanBean> {
    /**
     * Given by whoever creates the holder; every follow and unfollow request from this row goes
     * through it.
     */
    UserModel userModel;


    public MyFansHolder(ViewGroup parent, UserModel userModel) {
        super(parent, R.layout.item_follow_friend);
        this.userModel = userModel;
    }

    @Override
    public void setData(final FanBean body) {
        ((TextView) $(R.id.follow_friend_msg)).setText(body.introduce);
        ((TextView) $(R.id.nickname)).setText(body.nickname);
        ImageView avatar = $(R.id.avatar);
        // The placeholder image shows while the picture loads and stays if the load gives nothing.
        Glide.with(getContext()).load(body.avatar).apply(new RequestOptions().placeholder(R.mipmap.avatarbackground)).into(avatar);
        // The listener is set again on each bind, so a tap always uses the user id of the bean
        // bound last.
        avatar.setOnClickListener(view -> {
            PersonalActivity.startSelf(getContext(), String.valueOf(body.userid));
        });
        final TextView attention = $(R.id.attention);
        // An unfollowed user gets the layout's label, colour and background back, so a recycled row
        // does not keep the last user's followed state.
        if (body.is_follow != 0) {
            attention.setText("已关注");
            attention.setTextColor(ContextCompat.getColor(getContext(), R.color.textcolor_dark3));
        } else {
            attention.setText("+关注");
            attention.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_yellow));
            attention.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_round_yellow_shape));
        }
        attention.setOnClickListener(view -> {
            // The request is chosen from the visible label, not from body.is_follow: a label of
            // "已关注" sends unAttention, and any other label sends attention.
            if (attention.getText().equals("已关注")) {
                userModel.unAttention(UserInfoManager.get().getUserId(), body.userid, new ApiCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Writing back into the bean keeps the list item in step with the button,
                        // so scrolling away and back rebinds with is_follow 0 instead of the value
                        // first loaded.
                        body.is_follow = 0;
                        attention.setText("+关注");
                        attention.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_yellow));
                        attention.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_round_yellow_shape));
                    }
                });
            } else {
                userModel.attention(UserInfoManager.get().getUserId(), body.userid, new ApiCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Setting is_follow to 1 makes the next bind of this item take the
                        // followed branch.
                        body.is_follow = 1;
                        attention.setText("已关注");
                        attention.setTextColor(ContextCompat.getColor(getContext(), R.color.textcolor_dark3));
                        attention.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_round_gray_shape));
                    }
                });
            }
        });

    }
}
