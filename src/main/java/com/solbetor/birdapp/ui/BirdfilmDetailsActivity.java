/*
 * Shows one bird photo post: an image banner, an author header with a follow button, like and
 * review actions, sharing, a collect toggle in the title bar, and two tabs for likes and reviews.
 * onCreate reads the post and author ids from the intent, asks the presenter for the post detail
 * and the review list, and builds the tab pager. The presenter's results come back through
 * setData, setReview or setError. setData assigns postDetail and then rebuilds the header from it,
 * so the header, share and follow actions all read that one field. Follow, like and collect update
 * their views only in a success callback, and the like and follow buttons use their own label text
 * as the current state.
 */
package com.solbetor.birdapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelronex.frame.base.activity.BeamDataActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.rx.RxBus;
import com.hjq.toast.ToastUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.BirdfilmDetailRecycleAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.PostDetailBean;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.illustrations.activity.BannerFullScreenActivity;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.ShareUitls;
import com.solbetor.birdapp.utils.TimeUtils;
import com.solbetor.birdapp.view.CustomViewPager;
import com.solbetor.birdapp.view.dialog.DialogReply;
import com.solbetor.birdapp.view.timeselector.TextUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RequiresPresenter(BirdfilmDetailsActivityPresenter.class)
public class BirdfilmDetailsActivity extends BeamDataActivity<BirdfilmDetailsActivityPresenter, PostDetailBean> {


    /**
     * These are public because the presenter and both tab fragments reach the server through these
     * same model instances.
     */
    public UserModel userModel = new UserModel(getRxManager());
    public BbsModel bbsModel = new BbsModel(getRxManager());

    /**
     * Image URLs of the post, in the same order as the descriptions built in initPostHeader; a
     * banner click passes one index that is used for both lists.
     */
    private ArrayList<String> bannerList = new ArrayList<>();
    public String postid;
    public String authoruserid ;
    public BirdfilmDetailRecycleAdapter adapter;
    public ViewPager detail_birdfilm_view_pager;
    TextView attention;
    public ImageView avatar;
    public TextView address;
    TextView shoottime;
    TextView publishtime;
    public TextView name;
    public TextView nickname;

    private List<ReviewBean> reviews = new ArrayList<>();
    private ImageView details_birdfilm_zan;
    private TextView details_birdfilm_zan_tv;
    public PostDetailBean postDetail;
    /**
     * True while the reviews tab is chosen. It starts true to match the pager opening on page 1,
     * and the tab handlers in initPostHeader flip it.
     */
    public boolean isReview = true;

    private BeamToolBarActivity<BirdfilmDetailsActivityPresenter>.BaseTitleBar titleBar;
    /**
     * Copy of the post's collect flag. The title bar's right button reads it to choose collect (0)
     * or uncollect (nonzero), and the success callbacks set it to 1 or 0.
     */
    public int is_collected;

    private List<Fragment> fragments;
    private FragmentPagerAdapter fpagerAdapter;

    /**
     * Starts the detail screen for int ids. The post id is stored as a String, but the author id
     * stays an int, which onCreate reads first; the current user id is added only when it is
     * non-empty.
     */
    public static void startSelf(Context context, int postid,int authuserid) {
        Intent intent = new Intent(context, BirdfilmDetailsActivity.class);
        intent.putExtra("postid", String.valueOf(postid));
        String userid = UserInfoManager.get().getUserId();
        if(!TextUtil.isEmpty(userid)) {
            intent.putExtra("userid", userid);
        }
        intent.putExtra("authoruserid",authuserid);
        context.startActivity(intent);
    }
    /**
     * Overload for string ids. Here the author id goes into the intent as a String, which onCreate
     * reads with getStringExtra when there is no int.
     */
    public static void startSelf(Context context, String postid,String authuserid) {
        Intent intent = new Intent(context, BirdfilmDetailsActivity.class);
        intent.putExtra("postid", postid);
        String userid = UserInfoManager.get().getUserId();
        if(!TextUtil.isEmpty(userid)) {
            intent.putExtra("userid", userid);
        }
        intent.putExtra("authoruserid",authuserid);
        context.startActivity(intent);
    }
    /**
     * Receives the loaded post detail. postDetail must be assigned before initPostHeader runs,
     * because that method returns early while it is null. The like and collect icons are only
     * switched to their highlighted form here; a zero flag leaves those views as they are.
     */
    @Override
    public void setData(PostDetailBean data) {
        super.setData(data);
        getExpansion().dismissProgressDialog();
        postDetail = data;
        initPostHeader();
        adapter.notifyItemChanged(0);
        if (data.is_liked != 0){
            details_birdfilm_zan.setImageResource(R.mipmap.ic_like_content_highlight);
            details_birdfilm_zan_tv.setText("已赞");
        }
        // is_collected has to track the server flag so that the title bar toggle in onClick sends
        // collect or uncollect correctly.
        is_collected = data.is_collected;
        if(data.is_collected != 0){
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_collection_nav_bar_highlight);
            // 必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ((TextView)(titleBar.right)).setCompoundDrawables(null, null, drawable, null);
        }
    }
    /**
     * Replaces the review contents in place. reviews is the list given to the adapter in initView,
     * so clearing and refilling it keeps that reference instead of swapping in a new list.
     */
    public void setReview(DataList<ReviewBean> data){
        this.reviews.clear();
        this.reviews.addAll(data.getList());
        adapter.notifyDataSetChanged();
    }
    /**
     * Dismisses the loading dialog shown in initData and shows the throwable's message as an error
     * toast.
     */
    @Override
    public void setError(Throwable e) {
        super.setError(e);
        getExpansion().dismissProgressDialog();
        BirdToast.showError(e.getMessage());
    }
    /**
     * Builds the two tabs. Page 0 holds likes and page 1 holds reviews. The tab handlers in
     * initPostHeader select these pages by index.
     */
    private void initViewPager() {
        detail_birdfilm_view_pager = get(R.id.detail_birdfilm_view_pager);
        // With two pages, a limit of 1 keeps the page next to the current one alive, so both tab
        // fragments stay created while the user switches tabs.
        detail_birdfilm_view_pager.setOffscreenPageLimit(1);
        fragments = new ArrayList<>();
        fragments.add(new BirdfilmDetailsLikeFragment(postid,authoruserid,userModel,bbsModel));
        fragments.add(new BirdfilmDetailsReviewFragment(postid,authoruserid,userModel,bbsModel));
        fpagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

        };
        detail_birdfilm_view_pager.setAdapter(fpagerAdapter);
        // The pager in the layout must be a CustomViewPager, since onPageSelected casts it to
        // resize itself for the newly selected page.
        detail_birdfilm_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                ((CustomViewPager)detail_birdfilm_view_pager).resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the reviews page, matching isReview's starting value and the underline chosen
        // in initPostHeader.
        detail_birdfilm_view_pager.setCurrentItem(1);
    }

    /**
     * postid and authoruserid must be read before the presenter queries and initViewPager, because
     * both use them. The queries start before the pager is built, so the fragments are created
     * while the network calls are still running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalis_birdfilm);
        postid = getIntent().getStringExtra("postid");
        // The id comes as an int or, from the string overload, as a String; a missing one
        // leaves authoruserid null.
        int intuserid = getIntent().getIntExtra("authoruserid",0);
        // Example: an int extra of 42 gives "42". A String extra makes getIntExtra return the
        // default 0, so the String branch is taken instead.
        if(intuserid != 0){
            authoruserid = String.valueOf(intuserid);
        }else {
            authoruserid = getIntent().getStringExtra("authoruserid");
        }
        getPresenter().queryBirdfilmInfo();
        getPresenter().queryReview();
        initViewPager();

    }

    @Override
    public void initData() {
        getExpansion().showProgressDialog("加载中...");
    }

    /**
     * Binds the like views and the review list. The adapter is built on the reviews field, which
     * setReview later refills.
     */
    @Override
    public void initView() {
        super.initView();
        details_birdfilm_zan = get(R.id.details_birdfilm_zan);
        details_birdfilm_zan_tv = get(R.id.details_birdfilm_zan_tv);
        EasyRecyclerView easyRecyclerView = get(R.id.details_birdfilm_erv);
        easyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BirdfilmDetailRecycleAdapter(this, reviews);
        easyRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // item clicks have no action here
            }
        });
        easyRecyclerView.getRecyclerView().setHasFixedSize(true);
        easyRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);

    }

    /**
     * Sets the follow button's look. The text also acts as the state: the click handler in
     * initPostHeader compares it with the followed label to choose unfollow or follow, so the
     * labels here must stay in step with that check.
     */
    final void setAttention(Context context, TextView attention, boolean isAttention) {
        if (isAttention) {
            attention.setText("已关注");
            attention.setTextColor(ContextCompat.getColor(context, R.color.textcolor_dark3));
            attention.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_gray_shape));
        } else {
            attention.setText("+关注");
            attention.setTextColor(ContextCompat.getColor(context, R.color.bg_yellow));
            attention.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_yellow_shape));
        }
    }
    /**
     * Runs on every setData call. It looks up the header views and binds their listeners each
     * time, then returns early while postDetail is null, leaving the listeners bound but the
     * content unfilled.
     */
    private void initPostHeader() {

        attention = findViewById(R.id.attention);
        // A null user id means nobody is logged in, so the login screen opens instead. Otherwise
        // the current label picks the request, and postDetail.is_follow and the label change only
        // after the server call succeeds.
        attention.setOnClickListener((View clickView) ->{
            if (UserInfoManager.get().getUserId() == null) {
                LoginActivity.startInstance(this, false);
                return;
            }
            if (attention.getText().equals("已关注")) {
                userModel.unAttention(UserInfoManager.get().getUserId(), postDetail.userid, new  ApiCallBack<String>(){
                    @Override
                    public void onSuccess(String data) {
                        postDetail.is_follow = 0;
                        setAttention(clickView.getContext(), attention, false);
                    }
                });
            } else {
                userModel.attention(UserInfoManager.get().getUserId(), postDetail.userid, new ApiCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        postDetail.is_follow = 1;
                        setAttention(clickView.getContext(), attention, true);
                    }
                });
            }
        });

        avatar = findViewById(R.id.avatar);
        // The name area opens the author's profile, but only once postDetail has loaded.
        findViewById(R.id.outofname).setOnClickListener((View clickView) -> {
            if(null != postDetail)
                PersonalActivity.startSelf(clickView.getContext(), postDetail.userid);
        });







        Banner banner = findViewById(R.id.vh_detail_birdfilm_banner);
        address = findViewById(R.id.address);
        shoottime = findViewById(R.id.shoottime);
        publishtime = findViewById(R.id.date);
        name = findViewById(R.id.name);
        nickname = findViewById(R.id.nickname);
        RelativeLayout zan_rl = findViewById(R.id.vh_detail_birdfilm_zan_rl);
        View zan_line = findViewById(R.id.vh_detail_birdfilm_zan_line);
        RelativeLayout pinglun_rl = findViewById(R.id.vh_detail_birdfilm_pinglun_rl);
        View pinglun_line = findViewById(R.id.vh_detail_birdfilm_pinglun_line);
        // Matches the underline to the chosen tab; with the default isReview of true, the reviews
        // underline shows.
        if (isReview){
            zan_line.setVisibility(View.GONE);
            pinglun_line.setVisibility(View.VISIBLE);
        }else {
            zan_line.setVisibility(View.VISIBLE);
            pinglun_line.setVisibility(View.GONE);
        }
        // The likes tab clears isReview, refreshes the adapter, moves the underline and jumps to
        // page 0 without animation; the reviews tab below does the reverse and jumps to page 1.
        zan_rl.setOnClickListener((View v) -> {
            isReview = false;
            adapter.notifyDataSetChanged();
            zan_line.setVisibility(View.VISIBLE);
            pinglun_line.setVisibility(View.GONE);
            detail_birdfilm_view_pager.setCurrentItem(0,false);
        });
        pinglun_rl.setOnClickListener((View v) -> {
            isReview = true;
            adapter.notifyDataSetChanged();
            zan_line.setVisibility(View.GONE);
            pinglun_line.setVisibility(View.VISIBLE);
            detail_birdfilm_view_pager.setCurrentItem(1,false);
        });

        if(this.postDetail == null){
            return;
        }

        if (!TextUtils.isEmpty(this.postDetail.avatar))
            Glide.with(this).load(this.postDetail.avatar).apply(new RequestOptions().placeholder(R.mipmap.avatarbackground)).into(avatar);
        nickname.setText(this.postDetail.nickname);
        name.setText(this.postDetail.title);
        address.setText("拍摄地点：" + this.postDetail.address);

        // bannerList is shared with the banner and the full-screen intent, so it is cleared and
        // refilled rather than replaced. Without the clear, a repeated setData would duplicate
        // images.
        bannerList.clear();
        // descriptions holds one entry per image and is index-aligned with bannerList. For three
        // images, a click on position 2 shows the third URL with the third description.
        ArrayList<String> descriptions = new ArrayList<>();
        for(PostDetailBean.ImgInfo info: this.postDetail.imgs){
            bannerList.add(info.url);
            descriptions.add(info.desc);
        }
        banner.setOnBannerListener((int position) ->{
            Intent intent = new Intent(this,BannerFullScreenActivity.class);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("list", bannerList);
            intent.putStringArrayListExtra("banner",descriptions);
            startActivity(intent);
        });
        // setImages hands over bannerList, start builds the banner, and startAutoPlay begins
        // paging. thumbnail(0.2f) makes Glide first show the image at a fifth of its size while
        // the full image loads.
        banner.setImages(bannerList).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setTag(null);
                Glide.with(context).load(path).thumbnail(0.2f).into(imageView);
            }
        }).start();
        banner.startAutoPlay();

        // Both times go through TimeUtils.timeStamp2Date with different patterns: the shooting
        // time shows a date, and the publish time shows only hours and minutes.
        shoottime.setText("拍摄时间：" + TimeUtils.timeStamp2Date(postDetail.shooting_time, "yyyy年MM月dd"));
        publishtime.setText(TimeUtils.timeStamp2Date(postDetail.date, "HH:mm"));
        // Only a nonzero follow flag changes the button; otherwise it is left as it is.
        if (this.postDetail.is_follow != 0)
            setAttention(this.getContext(), attention, true);
    }

    /**
     * Registers this activity as the click handler for share, like and review. The title bar's
     * right button reaches onClick through initTitleBar.
     */
    @Override
    public void setListener() {
        super.setListener();
        setOnClickListener(this, R.id.shareLayout, R.id.details_birdfilm_zan_ll, R.id.details_birdfilm_plun_ll);
    }

    /**
     * Every action except share needs a logged-in user. Without one, the login screen opens and
     * nothing else runs.
     */
    @Override
    public void onClick(View v) {
        if (UserInfoManager.get().getUserId() == null && v.getId() != R.id.shareLayout) {
            LoginActivity.startInstance(this, false);
            return;
        }
        switch (v.getId()) {
            case R.id.details_birdfilm_zan_ll:
                // The label is the state: "赞" sends a like and any other text sends an unlike. The
                // icon and label switch only when the request succeeds, so a failed call leaves
                // them unchanged.
                if (details_birdfilm_zan_tv.getText().equals("赞")){
                    this.bbsModel.like(UserInfoManager.get().getUserId(), postid, new ApiCallBack<String>(){
                        @Override
                        public void onSuccess(String data) {
                            details_birdfilm_zan.setImageResource(R.mipmap.ic_like_content_highlight);
                            details_birdfilm_zan_tv.setText("已赞");
                        }
                    });
                }
                else {
                    this.bbsModel.unLike(UserInfoManager.get().getUserId(), postid, new ApiCallBack<String>(){
                        @Override
                        public void onSuccess(String data) {
                            details_birdfilm_zan.setImageResource(R.mipmap.ic_like_content);
                            details_birdfilm_zan_tv.setText("赞");
                        }
                    });
                }
                break;
            case R.id.details_birdfilm_plun_ll:
                // The dialog is dismissed right after the review request is sent, not after its
                // result. On success, a local ReviewBean is built from the current user's profile
                // and posted on RxBus under "InsertReview" for subscribers of that event.
                DialogReply.showDialog(this.getSupportFragmentManager() , new DialogReply.OnReplyListener(){
                    @Override
                    public void onSend(final DialogFragment dialog, final String content) {
                        BirdfilmDetailsActivity.this.bbsModel.review(content, postid, UserInfoManager.get().getUserId(), new ApiCallBack<String>(){
                            @Override
                            public void onSuccess(String reviewId) {
                                ToastUtils.show("评论成功");
                                ReviewBean bean = new ReviewBean();
                                bean.review_id = reviewId;
                                bean.nickname = UserInfoManager.get().getUserName();
                                bean.avatar = UserInfoManager.get().getUserAvatar();
                                bean.review = content;
                                // The timestamp is in seconds: milliseconds are divided by 1000
                                // and cast to int, so 5,500 ms gives 5.
                                bean.date = (int)((new Date()).getTime() / 1000);
                                bean.postid = postid;
                                RxBus.getInstance().post("InsertReview", bean);
                            }
                            @Override
                            public void onFailed(Throwable e) {
                                super.onFailed(e);
                                BirdToast.showError("评论失败");
                            }
                        });
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.shareLayout:
                // Does nothing until the post detail has loaded; imgs.get(0), when there is one,
                // supplies the share picture.
                if (postDetail == null) break;
                // The share link ends with postDetail.postid.
                ShareUitls.shareImg(this.getContext(), postDetail.title, "https://share.example/bird_h5/share.html?post_id=" + postDetail.postid, "分享内容（文字）", postDetail.imgs.isEmpty() ? null : postDetail.imgs.get(0).url, null);

                break;
            // btn_right is the title bar's right button. An is_collected of 0 sends collect and
            // any other value sends uncollect; each success swaps the icon and stores the new
            // flag.
            case R.id.btn_right:
                if (is_collected == 0) {
                    bbsModel.collect(UserInfoManager.get().getUserId(), postid, new ApiCallBack<String>() {
                        public void onSuccess(String data) {
                            Drawable drawable = ContextCompat.getDrawable(BirdfilmDetailsActivity.this, R.mipmap.ic_collection_nav_bar_highlight);
                            // 必须设置图片大小，否则不显示
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            ((TextView)(titleBar.right)).setCompoundDrawables(null, null, drawable, null);
                            is_collected = 1;
                        }
                    });

                }else {
                    bbsModel.unCollect(UserInfoManager.get().getUserId(), postid, new ApiCallBack<String>() {
                        public void onSuccess(String data) {
                            Drawable drawable = ContextCompat.getDrawable(BirdfilmDetailsActivity.this, R.mipmap.ic_collection_nav_bar);
                            // 必须设置图片大小，否则不显示
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            ((TextView)(titleBar.right)).setCompoundDrawables(null, null, drawable, null);
                            is_collected = 0;
                        }
                    });
                }
                break;
        }
    }
    /**
     * Keeps the title bar so that setData and the collect callbacks can change its right icon
     * later. The right view is cast to TextView so it can carry the not-collected icon as a right
     * compound drawable; setData replaces it when the post is already collected.
     */
    @Override
    public void initTitleBar(BeamToolBarActivity<BirdfilmDetailsActivityPresenter>.BaseTitleBar titleBar) {
        this.titleBar = titleBar;
        this.titleBar.toolView.setVisibility(View.VISIBLE);
        titleBar.setTitleText("鸟片详情");
        titleBar.setRightVisible(true);
        titleBar.setOnRightClickListener(this);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_collection_nav_bar);
        // 必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ((TextView)(titleBar.right)).setCompoundDrawables(null, null, drawable, null);

    }

}
