/*
 * Binds one community post card (cover, author avatar and nickname, like and follow state, share
 * and review entries) from a PostBean and handles taps on it. setData fills the views, stores the
 * post id and author id in fields, tags the tappable views with the bean and registers this holder
 * as their click listener. onClick then uses those fields and the tapped view's tagged PostBean to
 * open screens, share, or call UserModel and BbsModel. When the holder is built with hasEdit, a
 * DialogMyBirdfilm is created, and its edit, delete and cancel callbacks pass the adapter position
 * to an optional DialogListener and close the dialog.
 */
package com.solbetor.birdapp.ui.community.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.ShareUitls;
import com.solbetor.birdapp.view.dialog.DialogListener;
import com.solbetor.birdapp.view.dialog.DialogMyBirdfilm;

public class SelectedViewHolder extends BaseViewHolder<PostBean> implements View.OnClickListener, DialogMyBirdfilm.DialogMyBirdfilmListener {
    TextView like = $(R.id.like);
    ImageView like_iv = $(R.id.like_iv);
    View like_layout = $(R.id.likeLayout);
    /**
     * The constructor replaces the defaults of hasAvatarBar and hasEdit; setData only hides the
     * avatar bar or edit button when they are false and never makes them visible again.
     */
    boolean hasAvatarBar = true;
    boolean hasEdit = false;
    View avatarBar = $(R.id.avatarbar);
    ImageView item_selected_iv = $(R.id.item_selected_iv);
    ImageView item_my_birdfilm_edit = $(R.id.item_my_birdfilm_edit);
    TextView item_nick_name = $(R.id.nickname);
    ImageView avatar = $(R.id.avatar);

    // 关注按钮
    TextView attention = $(R.id.attention);
    View shareLayout = $(R.id.item_share_ll);
    TextView item_share_tv = $(R.id.item_share_tv);
    ImageView item_share_iv = $(R.id.item_share_iv);
    View item_review = $(R.id.item_review);
    // 用户昵称 点击头像与昵称都跳转
    View outofname = $(R.id.outofname);

    /**
     * setData overwrites postid and authoruserid on every bind, so the click handlers act on the
     * post most recently bound to this holder.
     */
    int postid;
    int authoruserid;
    UserModel userModel;
    BbsModel bbsModel;
    DialogMyBirdfilm dialog;
    DialogListener listener;

    /**
     * The edit dialog is created only when hasEdit is true; edit, delete and cancel dismiss it and
     * are reached through the dialog's own listener.
     */
    public SelectedViewHolder(ViewGroup parent, UserModel userModel, BbsModel bbsModel, boolean hasAvatarBar, boolean hasEdit) {
        super(parent, R.layout.item_selected);
        this.userModel = userModel;
        this.bbsModel = bbsModel;
        this.hasAvatarBar = hasAvatarBar;
        this.hasEdit = hasEdit;
        if (hasEdit) {
            dialog = new DialogMyBirdfilm(getContext(), false, this);
        }
    }

    /**
     * The listener is kept only for holders built with hasEdit; otherwise it is dropped and an
     * error toast is shown, so edit and delete would find it null.
     */
    public void setDialogListener(DialogListener listener) {
        if (hasEdit)
            this.listener = listener;
        else
            BirdToast.showError("没有设置更多选项");
    }


    @Override
    public void setData(PostBean data) {
        super.setData(data);
        // 设置关注等按钮是否显示
        if (!hasAvatarBar) { avatarBar.setVisibility(View.GONE); }
        if (!hasEdit) { item_my_birdfilm_edit.setVisibility(View.GONE); }
        else { item_my_birdfilm_edit.setOnClickListener(this); }

        item_nick_name.setText(data.getNickname());

        // 用glide加载图片
        if (!data.getCover().equals(item_selected_iv.getTag())) {
            // 设置到tag前，先清除原有tag
            item_selected_iv.setTag(null);
            // Cover loads bypass Glide's memory cache, keep automatic disk caching, and show a
            // thumbnail at 0.2 of full size first.
            Glide.with(getContext())
                    .load(data.getCover())
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.2f)
                    .into(item_selected_iv);
            item_selected_iv.setTag(data);
        }

        // 用glide加载头像图片
        if (!data.getAvatar().equals(avatar.getTag())) {
            // 设置到tag前，先清除原有tag
            avatar.setTag(null);
            // The avatar is circle-cropped, and a circle-cropped local placeholder image is
            // requested as its thumbnail, so a round image shows while the real one loads.
            Glide.with(getContext())
                    .load(data.getAvatar())
                    .thumbnail(Glide.with(getContext())
                            .load(R.mipmap.avatarbackground)
                            .apply(RequestOptions.circleCropTransform())
                    )
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatar);
            avatar.setTag(data);
        }

        // Both states are set either way, so a recycled row shows this post's own.
        setLike(data.getIs_liked() != 0);

        // Listeners and tags are set again on every bind because holders are reused; onClick reads
        // the tapped view's tag to get the PostBean it must update.
        item_selected_iv.setOnClickListener(this);
        outofname.setOnClickListener(this);
        item_nick_name.setTag(data);
        shareLayout.setOnClickListener(this);
        shareLayout.setTag(data);
        item_review.setOnClickListener(this);
        item_review.setTag(data);
        like_layout.setOnClickListener(this);
        like_layout.setTag(data);
        attention.setOnClickListener(this);
        // 根据关注状态更改view样式
        setAttention(attention, data.is_follow != 0);
        attention.setTag(data);
        outofname.setOnClickListener(this);
        // 传递过来的信息
        postid = data.getPostid();
        authoruserid = data.getUserid();
    }

    /**
     * Both branches set icon, label and colour; for example, is_liked 0 gives the plain icon and a
     * dark label, and any other value gives the highlighted icon and a yellow label. onClick later
     * reads this label to choose between like and unlike, so the label also holds the current
     * state.
     */
    private void setLike(boolean isLiked) {
        if (!isLiked) {
            // 没赞
            like_iv.setImageResource(R.mipmap.ic_like_content);
            like.setText("点赞");
            like.setTextColor(ContextCompat.getColor(getContext(), R.color.textcolor_dark2));
        } else {
            // 已赞
            like_iv.setImageResource(R.mipmap.ic_like_content_highlight);
            like.setText("已赞");
            like.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_yellow));
        }
    }

    /**
     * onClick compares the text written here to choose between unAttention and attention, so
     * changing a label here means changing that comparison too.
     */
    private void setAttention(TextView view, boolean isFollowing) {
        if (!isFollowing) {
            // 没关注
            view.setText("+关注");
            view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.bg_yellow));
            view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.bg_round_yellow_shape));
        } else {
            // 已关注
            view.setText("已关注");
            view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.textcolor_dark3));
            view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.bg_round_gray_shape));
        }
    }


    /**
     * Every tap except share first checks for a stored user; with none, the login screen opens and
     * nothing else happens.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.item_share_ll) {
            if (UserInfoManager.get().isEmpty()) {
                LoginActivity.startInstance(v.getContext());
                return;
            }
        }
        // The tapped card's bean keeps a new like or follow state, so a rebind shows it.
        PostBean post = (PostBean) v.getTag();
        switch (v.getId()) {
            case R.id.item_my_birdfilm_edit:
                dialog.show();
                break;
            // The review entry has no break and falls through to the cover case, so both open the
            // post detail screen for the stored post and author ids.
            case R.id.item_review:

            case R.id.item_selected_iv:
                BirdfilmDetailsActivity.startSelf(v.getContext(), postid, authoruserid);
                break;
            // Follow and like also open the login screen when the user id is null, a check
            // separate from the isEmpty test above. The bean and the view change only inside
            // onSuccess, so a request that does not succeed leaves the shown state as it was.
            case R.id.attention:
                if (UserInfoManager.get().getUserId() == null) {
                    LoginActivity.startInstance(getContext());
                    return;
                }
                if (attention.getText().equals("已关注")) {
                    userModel.unAttention(UserInfoManager.get().getUserId(), String.valueOf(authoruserid), new ApiCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            post.is_follow = 0;
                            setAttention(attention, false);
                        }
                    });
                } else {
                    userModel.attention(UserInfoManager.get().getUserId(), String.valueOf(authoruserid), new ApiCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            post.is_follow = 1;
                            setAttention(attention, true);
                        }
                    });
                }
                break;
            case R.id.outofname:
                PersonalActivity.startSelf(getContext(), authoruserid);
                break;
            // Share runs without the login check; its title, post id, nickname and cover all come
            // from the bean tagged on the share layout in setData.
            case R.id.item_share_ll:
                ShareUitls.shareImg(v.getContext(), post.getTitle(), "https://share.example/bird_h5/share.html?post_id=" + post.getPostid(), "有一篇精彩的鸟片文章分享给你, 作者：" + post.getNickname(), post.getCover(), null);

                break;
            // The like label picks the direction; on success both the bean's is_liked and the
            // views flip, so a later rebind of this bean shows the new state.
            case R.id.likeLayout:
                if (UserInfoManager.get().getUserId() == null) {
                    LoginActivity.startInstance(getContext());
                    return;
                }
                if (like.getText().toString().equals("点赞")) {
                    bbsModel.like(UserInfoManager.get().getUserId(), String.valueOf(postid), new ApiCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            post.setIs_liked(1);
                            setLike(true);
                        }
                    });
                } else {
                    bbsModel.unLike(UserInfoManager.get().getUserId(), String.valueOf(postid), new ApiCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            post.setIs_liked(0);
                            setLike(false);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Passes the adapter position at the time of the tap to the listener, if one was set, then
     * closes the dialog whether or not a listener exists.
     */
    @Override
    public void edit() {
        if (listener != null)
            listener.edit(getAdapterPosition());
        dialog.dismiss();
    }

    @Override
    public void delete() {
        if (listener != null)
            listener.delete(getAdapterPosition());
        dialog.dismiss();
    }

    /**
     * Cancel only closes the dialog and notifies no listener.
     */
    @Override
    public void cancel() {
        dialog.dismiss();
    }

}
