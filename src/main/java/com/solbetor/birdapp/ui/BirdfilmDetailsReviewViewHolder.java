/*
 * Binds one review row: the avatar through Glide, the nickname, the review text and a time string
 * made from the review date. Tapping the avatar opens the reviewer's personal page. The whole
 * ReviewBean is kept as the avatar's tag, and onClick reads it back for the userid.
 */
package com.solbetor.birdapp.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.utils.TimeUtils;

public class BirdfilmDetailsReviewViewHolder extends BaseViewHolder<ReviewBean> implements View.OnClickListener {
    private final ImageView avatar;
    private final TextView item_review_desc;
    private final TextView item_review_time;
    private final TextView item_nickname;

    public BirdfilmDetailsReviewViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_detail_review);
        avatar = $(R.id.avatar);
        item_review_desc = $(R.id.item_review_desc);
        item_review_time = $(R.id.item_review_time);
        item_nickname = $(R.id.item_nickname);
    }

    @Override
    public void setData(ReviewBean data) {
        super.setData(data);
        // The image load runs only when the tag does not equal the review_id. The tag is cleared
        // before the load and set to the bean after it, and that bean is what onClick reads.
        if (!data.review_id.equals(avatar.getTag())) {
            avatar.setTag(null);
            Glide.with(getContext()).load(data.avatar).apply(new RequestOptions().placeholder(R.mipmap.avatarbackground)).into(avatar);
            avatar.setTag(data);
        }
        item_nickname.setText(data.nickname);
        item_review_desc.setText(data.review);
        item_review_time.setText(TimeUtils.timeAgoString(data.date));
        // Both text views are made visible on every bind, whatever state a reused holder was left
        // in.
        item_review_desc.setVisibility(View.VISIBLE);
        item_review_time.setVisibility(View.VISIBLE);
        avatar.setOnClickListener(this);
    }

    /**
     * The avatar is the only view given this listener, in setData, so only its id is handled.
     */
    @Override
    public void onClick(View v) {
        ReviewBean reviewBean = (ReviewBean) v.getTag();
        switch (v.getId()) {
            case R.id.avatar:
                PersonalActivity.startSelf(getContext(), reviewBean.userid);
                break;
        }
    }
}
