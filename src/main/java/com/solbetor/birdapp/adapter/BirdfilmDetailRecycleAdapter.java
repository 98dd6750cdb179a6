/*
 * Binds ReviewBean rows below the post detail header. Each row shows an avatar and a nickname, and
 * the review text and relative time appear only while the activity's isReview flag is set. The
 * header's tabs flip that flag and ask for the rows to be redrawn, which runs setData here again.
 * Tapping an avatar opens PersonalActivity for that row's user.
 */
package com.solbetor.birdapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.utils.TimeUtils;

import java.util.List;

public class BirdfilmDetailRecycleAdapter extends RecyclerArrayAdapter<ReviewBean> {
BirdfilmDetailsActivity activity;
    public BirdfilmDetailRecycleAdapter(BirdfilmDetailsActivity activity, List<ReviewBean> objects) {
        super(activity, objects);
        this.activity = activity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ReviewBean>(parent, R.layout.item_detail_review) {
            @Override
            public void setData(ReviewBean item) {
                ImageView avatar = $(R.id.avatar);
                // skip reloading the avatar when the view already shows this review
                if (!item.review_id.equals(avatar.getTag())) {
                    avatar.setTag(null);
                    Glide.with(getContext()).load(item.avatar).apply(new RequestOptions().placeholder(R.mipmap.avatarbackground)).into(avatar);
                    avatar.setTag(item.review_id);
                }
                avatar.setOnClickListener(v -> {
                    PersonalActivity.startSelf(activity, item.userid);
                });
                TextView review_desc = $(R.id.item_review_desc);
                TextView timeText = $(R.id.item_review_time);
                TextView nickname = $(R.id.item_nickname);

                nickname.setText(item.nickname);
                // In the other mode the review text and time are hidden but not cleared, so
                // switching back shows them after they are set again on rebind.
                if (activity.isReview) {
                    review_desc.setText(item.review);
                    timeText.setText(TimeUtils.timeAgoString(item.date));
                    review_desc.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                } else {
                    review_desc.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                }

            }
        };
    }
}
