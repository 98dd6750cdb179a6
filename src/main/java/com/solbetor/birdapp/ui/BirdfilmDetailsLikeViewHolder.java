package com.solbetor.birdapp.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.LikeBean;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;

/**
 * Binds one like row: the avatar is loaded with Glide over a placeholder image and the nickname is
 * set, and tapping the avatar opens that user's personal page. setData stores the whole LikeBean
 * as the avatar's tag, and onClick reads it back to get the userid, so a click relies on that tag
 * being set. The image load runs only when the stored tag does not equal the row's userid. The tag
 * is cleared before the load and set to the bean after it.
 */
public class BirdfilmDetailsLikeViewHolder extends BaseViewHolder<LikeBean> implements View.OnClickListener {
    private final TextView nickName;
    private final ImageView avatar;

    public BirdfilmDetailsLikeViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_detail_like);
        nickName = $(R.id.nickname);
        avatar = $(R.id.avatar);
    }

    @Override
    public void setData(LikeBean data) {
        super.setData(data);
        if (!data.userid.equals(avatar.getTag())) {
            avatar.setTag(null);
            Glide.with(getContext()).load(data.avatar).apply(new RequestOptions().placeholder(R.mipmap.avatarbackground)).into(avatar);
            avatar.setTag(data);
        }
        nickName.setText(data.nickname);
        avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LikeBean likeBean = (LikeBean) v.getTag();
        switch (v.getId()) {
            case R.id.avatar:
                PersonalActivity.startSelf(getContext(), likeBean.userid);
                break;
        }
    }
}
