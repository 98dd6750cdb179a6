/*
 * Fills a search-result header from the first post found: author, title, cover, and the follow and
 * like controls. onBindView keeps the bound view in headerView, so notifyDataItemChanged can later
 * redraw the like state of the same PostBean instance. Follow and like taps first go to the
 * OnSearchCommunityListener. For a follow tap, a logged-in user then sends attention or
 * unAttention for the post's author, and is_follow is flipped only when that request succeeds.
 * Cover and author taps open the post details and the author's profile.
 */
package com.solbetor.birdapp.adapter.header;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.homepage.activity.SearchillustrationsResultActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;

/**
 * Combined search: the first post found for the keyword. Follow and like taps go to the listener
 * (login gate, like request); the follow itself is toggled here. "更多" opens the full post search.
 */
public class SearchCommunityHeader implements RecyclerArrayAdapter.ItemView {

    public interface OnSearchCommunityListener {
        void onViewClick(View view, SearchCommunityHeader header, PostBean postBean);
    }

    private final PostBean post;
    private final String key;
    private final OnSearchCommunityListener listener;
    private final UserModel userModel;
    /**
     * headerView is null until the first bind, and notifyDataItemChanged does nothing until then.
     */
    private View headerView;

    public SearchCommunityHeader(PostBean post, String key, OnSearchCommunityListener listener, UserModel userModel) {
        this.post = post;
        this.key = key;
        this.listener = listener;
        this.userModel = userModel;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_search_community, parent, false);
    }

    @Override
    public void onBindView(View headerView) {
        this.headerView = headerView;
        ((TextView) headerView.findViewById(R.id.header_search_title)).setText("鸟片");
        headerView.findViewById(R.id.header_search_more).setOnClickListener(v ->
                SearchillustrationsResultActivity.start(v.getContext(), key, null));
        ((TextView) headerView.findViewById(R.id.header_community_nickname)).setText(post.getNickname());
        ((TextView) headerView.findViewById(R.id.header_community_title)).setText(post.getTitle());
        Glide.with(headerView.getContext()).load(post.getAvatar())
                .apply(RequestOptions.circleCropTransform().error(R.mipmap.avatarbackground))
                .into((ImageView) headerView.findViewById(R.id.header_community_avatar));
        Glide.with(headerView.getContext()).load(post.getCover())
                .into((ImageView) headerView.findViewById(R.id.header_community_cover));
        headerView.findViewById(R.id.header_community_cover).setOnClickListener(v ->
                BirdfilmDetailsActivity.startSelf(v.getContext(), post.getPostid(), post.getUserid()));
        headerView.findViewById(R.id.header_community_author).setOnClickListener(v ->
                PersonalActivity.startSelf(v.getContext(), post.getUserid()));
        TextView follow = headerView.findViewById(R.id.header_item_usr_follow);
        // Any non-zero is_follow counts as followed.
        follow.setText(post.is_follow != 0 ? "已关注" : "+关注");
        follow.setOnClickListener(v -> {
            // the listener sends a visitor to login; a logged-in user's follow is toggled here
            listener.onViewClick(v, this, post);
            // Without a logged-in user id, no request is sent and the label stays as it is.
            String me = UserInfoManager.get().getUserId();
            if (me == null) {
                return;
            }
            // One callback serves both requests. On success it inverts the flag (1 becomes 0 after
            // unAttention, 0 becomes 1 after attention) and rewrites the label. On failure neither
            // the flag nor the label changes.
            ApiCallBack<String> done = new ApiCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    post.is_follow = post.is_follow == 0 ? 1 : 0;
                    follow.setText(post.is_follow != 0 ? "已关注" : "+关注");
                }
            };
            // The request is chosen from the state before the tap, and the author id is sent as
            // text.
            if (post.is_follow != 0) {
                userModel.unAttention(me, String.valueOf(post.getUserid()), done);
            } else {
                userModel.attention(me, String.valueOf(post.getUserid()), done);
            }
        });
        // The like tap only reaches the listener; the label is redrawn when notifyDataItemChanged
        // is called with this same post.
        headerView.findViewById(R.id.item_share_like).setOnClickListener(v -> listener.onViewClick(v, this, post));
        showLike();
    }

    private void showLike() {
        TextView like = headerView.findViewById(R.id.item_share_like);
        // Any non-zero is_liked shows "已赞" in the yellow colour; zero shows "点赞" in the dark text
        // colour.
        boolean liked = post.getIs_liked() != 0;
        like.setText(liked ? "已赞" : "点赞");
        like.setTextColor(ContextCompat.getColor(like.getContext(), liked ? R.color.bg_yellow : R.color.textcolor_dark2));
    }

    /**
     * Shows the post's like state again after the listener changed it.
     */
    public void notifyDataItemChanged(PostBean postBean) {
        // The comparison is by identity, so a different PostBean object with the same content does
        // not cause a redraw.
        if (headerView != null && postBean == post) {
            showLike();
        }
    }
}
