/*
 * Binds one post row of the home feed (cover image, author avatar, nickname and like count) and
 * handles taps on the cover, the like icon and the author area. The bound PostBean is stored as
 * the tag of several views, so onClick and the like callbacks get the post back from the tapped
 * view and can tell whether the row still shows it. Likes and unlikes go through the BbsModel
 * passed in from the fragment, and each tap first sends a signed-out user to the login screen.
 */
package com.solbetor.birdapp.ui.homepage.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;

public class HomePageViewHolder extends BaseViewHolder<PostBean> implements View.OnClickListener{

    ImageView item_homepage_iv;
    ImageView item_homepage_head_iv;
    View outofname;
    TextView item_homepage_nickname;
    TextView item_homepage_countlike;
    ImageView item_homepage_zan;
    /**
     * Author id of the most recently bound post, read by the author-area tap.
     */
    int userid;
    int postid;
    /**
     * Inflates item_homepage and looks up each child view once, so setData only fills them in.
     */
    public HomePageViewHolder(ViewGroup viewGroup, BbsModel bbsModel) {
        super(viewGroup, R.layout.item_homepage);
        item_homepage_iv = $(R.id.item_homepage_iv);
        item_homepage_head_iv = $(R.id.item_homepage_head_iv);
        item_homepage_nickname = $(R.id.item_homepage_nickname);
        item_homepage_countlike = $(R.id.item_homepage_countlike);
        item_homepage_zan = $(R.id.item_homepage_zan);
        outofname = $(R.id.outofname);
        this.bbsModel = bbsModel;

    }

    BbsModel bbsModel;

    @Override
    public void setData(PostBean data) {
        if (!data.getCover().equals(item_homepage_iv.getTag())) {
            item_homepage_iv.setTag(null);
            Glide.with(getContext())
                    .load(data.getCover())
                    .apply(new RequestOptions().override(600, 224))
                    .into(item_homepage_iv);
            item_homepage_iv.setTag(data);
        }
        if (!data.getCover().equals(item_homepage_iv.getTag())) {
            item_homepage_head_iv.setTag(null);
            Glide.with(getContext())
                    .load(data.getAvatar())
                    .into(item_homepage_head_iv);

            item_homepage_head_iv.setTag(data);
        }
        item_homepage_nickname.setText(data.getNickname());
        item_homepage_countlike.setText(data.getCount_like() + "");
        item_homepage_nickname.setTag(data);
        // Listeners are set again on every bind so that a recycled row acts on its current post;
        // the cover lambda captures this call's data.
        item_homepage_zan.setOnClickListener(this);
        item_homepage_iv.setOnClickListener((e) -> {
            // Opening a post's details requires login; the post and author ids come from the bound
            // bean.
            if (UserInfoManager.get().isEmpty()) {
                LoginActivity.startInstance(getContext());
                return;
            }
            BirdfilmDetailsActivity.startSelf(getContext(), data.getPostid(),data.getUserid());
        });
        outofname.setOnClickListener(this);
        // The like handler reads the post back from this tag, and the success callbacks compare
        // against it to see whether the row has been rebound.
        item_homepage_zan.setTag(data);
        userid = data.getUserid();
        postid = data.getPostid();
        // A nonzero is_liked counts as liked.
        if (data.getIs_liked() != 0) {
            item_homepage_zan.setImageResource(R.mipmap.ic_like_content_highlight);
            item_homepage_countlike.setText(String.valueOf(data.getCount_like()));
        } else {
            // recycled rows may still show a previous post's liked icon
            item_homepage_zan.setImageResource(R.mipmap.ic_like_content);
        }
    }

    @Override
    public void onClick(View v) {
        // Applies to both the like icon and the author area, before any request goes out.
        if (UserInfoManager.get().isEmpty()) {
            LoginActivity.startInstance(v.getContext());
            return;
        }
        // Only the like case uses post; outofname is never given a tag, so post is null there and
        // that case uses the userid field.
        PostBean post = (PostBean) v.getTag();
        switch (v.getId()) {
            case R.id.item_homepage_zan:
                // The icon and count change only after the server confirms, and is_liked and
                // count_like are updated on the bean so the next tap sends the opposite request
                // and a rebind shows the new count. The views change only while the row still
                // shows this post.
                if (post.getIs_liked() == 0) {
                    bbsModel.like(UserInfoManager.get().getUserId(), String.valueOf(post.getPostid()), new ApiCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // Example: a count of 7 with is_liked 0 becomes 8 and 1; an unlike
                            // from there returns it to 7 and 0.
                            post.setCount_like(post.getCount_like() + 1);
                            post.setIs_liked(1);
                            // A reference comparison, so a row rebound to a different PostBean
                            // fails it even if that bean has the same field values.
                            if (item_homepage_zan.getTag() == post) {
                                item_homepage_zan.setImageResource(R.mipmap.ic_like_content_highlight);
                                item_homepage_countlike.setText(String.valueOf(post.getCount_like()));
                            }
                        }
                    });

                } else {
                    bbsModel.unLike(UserInfoManager.get().getUserId(), String.valueOf(post.getPostid()), new ApiCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            post.setCount_like(post.getCount_like() - 1);
                            post.setIs_liked(0);
                            if (item_homepage_zan.getTag() == post) {
                                item_homepage_zan.setImageResource(R.mipmap.ic_like_content);
                                item_homepage_countlike.setText(String.valueOf(post.getCount_like()));
                            }
                        }
                    });
                }
                break;
            case R.id.outofname:
                // Opens the author's profile using the id saved at the last bind.
                PersonalActivity.startSelf(getContext(),userid);
                break;
        }
    }
}
