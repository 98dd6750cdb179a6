/*
 * Builds the header of the post detail list in BirdfilmDetailsActivity: an image banner, the
 * author's avatar and nickname, the title, the place and times, a follow button, and two tabs that
 * switch the list below. onCreateView inflates the layout. onBindView then finds the views, wires
 * the listeners and fills in the fields once the activity's postDetail is loaded. It reads and
 * writes shared state on the activity (postDetail, isReview, userModel, adapter). bannerList is
 * the same list the banner displays, and it is refilled on each bind.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jiongbull.jlog.JLog;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.PostDetailBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.BirdfilmDetailsActivity;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.utils.TimeUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * 头部轮播适配器
 */
public class BirdfilmDetailHeaderAdapter implements RecyclerArrayAdapter.ItemView {

    /**
     * Handed to the banner as its image list. onBindView clears it and refills it from
     * postDetail.imgs, so the list the caller passed in is changed in place.
     */
    public List<String> bannerList;

    /**
     * These view fields are assigned in onBindView and stay null until the header has been bound.
     */
    public ImageView avatar;
    public TextView nickname;
    public TextView name;
    public TextView address;
    TextView publishtime;
    TextView shoottime;
    TextView attention;
    BirdfilmDetailsActivity activity;
    public BirdfilmDetailHeaderAdapter(BirdfilmDetailsActivity activity, List<String> bannerList) {
        this.bannerList = bannerList;
        this.activity = activity;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_detail_birdfilm, parent, false);
    }


    /**
     * The button's text also serves as the follow state. The click listener reads it back and
     * compares it with "已关注" to choose which request to send, so this text and the comparison must
     * change together.
     */
    final void setAttention(Context context, TextView attention, boolean followed) {
        if (followed) {
            attention.setText("已关注");
            attention.setTextColor(ContextCompat.getColor(context, R.color.textcolor_dark3));
            attention.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_gray_shape));
        } else {
            attention.setText("+关注");
            attention.setTextColor(ContextCompat.getColor(context, R.color.bg_yellow));
            attention.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_yellow_shape));
        }


    }

    @Override
    public void onBindView(View headerView) {
        attention=headerView.findViewById(R.id.attention);
        // When getUserId() is null the click only opens login and sends no request. Otherwise the
        // current text decides between unAttention and attention. Only onSuccess is overridden, so
        // postDetail.is_follow and the button change only after the request succeeds.
        attention.setOnClickListener(v -> {
            //如果未登录
            if(UserInfoManager.get().getUserId() == null) {
                LoginActivity.startInstance(activity, false);
                return;
            }
            //已关注
            if(attention.getText().equals("已关注")) {
                activity.userModel.unAttention(UserInfoManager.get().getUserId(), activity.postDetail.userid,
                        new ApiCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                activity.postDetail.is_follow = 0;
                                setAttention(v.getContext(), attention, false);
                            }

                        });
            } else { //未关注
                activity.userModel.attention(UserInfoManager.get().getUserId(), activity.postDetail.userid,
                        new ApiCallBack<String>(){
                            @Override
                            public void onSuccess(String data) {
                                activity.postDetail.is_follow = 1;
                                setAttention(v.getContext(), attention, true);
                            }
                        });
            }

        });
        avatar = headerView.findViewById(R.id.avatar);
        // Tapping the author area opens PersonalActivity for the post's author, and does nothing
        // while postDetail is still null.
        headerView.findViewById(R.id.outofname).setOnClickListener(v -> {
            if (activity.postDetail != null) {
                PersonalActivity.startSelf(v.getContext(), activity.postDetail.userid);
            }
        });
        Banner banner = headerView.findViewById(R.id.vh_detail_birdfilm_banner);
        address = headerView.findViewById(R.id.address);
        shoottime = headerView.findViewById(R.id.shoottime);
        publishtime = headerView.findViewById(R.id.date);
        name = headerView.findViewById(R.id.name);
        nickname = headerView.findViewById(R.id.nickname);

        // start() is called while bannerList still holds the constructor's contents. It is
        // refilled further down, after postDetail has been checked, and the banner started again.
        banner.setImages(bannerList).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                JLog.e(path.toString());
                Glide.with(context).load(path).thumbnail(0.2f).into(imageView);
            }
        }).start();
        RelativeLayout zanRl = headerView.findViewById(R.id.vh_detail_birdfilm_zan_rl);
        View zanLine = headerView.findViewById(R.id.vh_detail_birdfilm_zan_line);
        RelativeLayout pinglunRl = headerView.findViewById(R.id.vh_detail_birdfilm_pinglun_rl);
        View pinglunLine = headerView.findViewById(R.id.vh_detail_birdfilm_pinglun_line);
        // The underlines are set from isReview rather than fixed, so a rebind keeps the tab last
        // picked.
        if (activity.isReview) {
            zanLine.setVisibility(View.GONE);
            pinglunLine.setVisibility(View.VISIBLE);
        } else {
            zanLine.setVisibility(View.VISIBLE);
            pinglunLine.setVisibility(View.GONE);
        }
        // Each tab flips isReview and redraws the rows after the headers, so
        // BirdfilmDetailRecycleAdapter binds them again in the new mode. With a header count of 0,
        // nothing is redrawn.
        zanRl.setOnClickListener(v -> {
            activity.isReview = false;
            zanLine.setVisibility(View.VISIBLE);
            pinglunLine.setVisibility(View.GONE);
            int start = activity.adapter.getHeaderCount();
            if (start != 0)
                activity.adapter.notifyItemRangeChanged(activity.adapter.getHeaderCount(),
                        activity.adapter.getCount() + activity.adapter.getHeaderCount());
        });
        pinglunRl.setOnClickListener(v -> {
            activity.isReview = true;
            zanLine.setVisibility(View.GONE);
            pinglunLine.setVisibility(View.VISIBLE);
            int start = activity.adapter.getHeaderCount() ;
            if (start != 0)

                activity.adapter.notifyItemRangeChanged(activity.adapter.getHeaderCount() ,
                        activity.adapter.getCount() + activity.adapter.getHeaderCount());
        });
        // Everything up to here runs even before the post is loaded. The fields below stay as the
        // layout shows them until onBindView runs with postDetail set.
        if (activity.postDetail == null) return;
        PostDetailBean bean = activity.postDetail;
        Glide.with(activity).load(bean.avatar).into(avatar);
        nickname.setText(bean.nickname);
        name.setText(bean.title);
        address.setText("拍摄地点：" + bean.address);
        // The banner list is refilled with the URL of each image, in order, and the banner is
        // started again to show them.
        bannerList.clear();
        for (PostDetailBean.ImgInfo imgInfo : bean.imgs) {
            bannerList.add(imgInfo.url);
        }
        banner.start();
        // The shooting time is shown as a date only, while the publish time is shown only as hours
        // and minutes.
        shoottime.setText("拍摄时间：" +
                TimeUtils.timeStamp2Date(bean.shooting_time, "yyyy年MM月dd"));
        publishtime.setText(TimeUtils.timeStamp2Date(bean.date, "HH:mm"));

        // Only the followed look is applied here. When is_follow is 0, the button keeps whatever
        // look its view already has.
        if (bean.is_follow != 0) {
            setAttention(headerView.getContext(), attention, true);
        }
    }
}
