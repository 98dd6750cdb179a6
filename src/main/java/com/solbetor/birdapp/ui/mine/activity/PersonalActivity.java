/*
 * Profile screen for the user whose id arrives in the intent extra "userid". It compares that id
 * with the cached signed-in user to decide whether the viewer is looking at their own profile. On
 * its own profile it shows the cached data and refreshes on "UpdateUser" bus events; otherwise it
 * loads the profile and follow status, and its header button follows the user or opens an unfollow
 * dialog. Below the header, two tabs drive a two-page ViewPager. When the outer scroll view
 * reaches its end, it posts "personalmore" with the current page index so the page's fragment can
 * load more.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelronex.frame.base.activity.BeamDataActivity;
import com.pelronex.frame.base.activity.BeamDataActivityPresenter;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.solbetor.birdapp.KongFragment;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.PersonalRecycleAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.Attention;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.ObservationModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.mine.fragment.PersonalBirdfilmFragment;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.view.CustomViewPager;
import com.solbetor.birdapp.view.StickyScrollView;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;
import com.solbetor.birdapp.view.dialog.DialogPersonalFollow;
import com.solbetor.birdapp.view.timeselector.TextUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(BeamDataActivityPresenter.class)
public class PersonalActivity extends BeamDataActivity<BeamDataActivityPresenter, String>
        implements DialogPersonalFollow.DialogPersonalFollowListener {

    /**
     * Id of the profile being shown, as a string; it is read from the "userid" extra in both
     * initView and onCreate.
     */
    public String userid;
    public PersonalRecycleAdapter adapter;
    /**
     * Becomes true only in onCreate, when a cached signed-in user exists and has the same id; it
     * decides whether the header button edits the profile or follows the user.
     */
    public boolean isMe = false;
    /**
     * Set to true when the follow lookup in onCreate returns at least one row.
     */
    public boolean isAttention = false;
    public ViewPager personal_view_pager;
    public UserResponse user;
    /**
     * All three models share this activity's rx manager, and they are passed into the page
     * fragments so those fragments make their requests through the same models.
     */
    public UserModel userModel = new UserModel(getRxManager());
    public BbsModel bbsModel = new BbsModel(getRxManager());
    public ObservationModel observationModel = new ObservationModel(getRxManager());

    private ImageView avatar;
    private TextView nickName;
    private TextView introduce;
    private TextView fans;
    private TextView attentions;
    private View vh_personal_birdflim_line;
    private View vh_personal_watchnotes_line;
    private DialogPersonalFollow dialogPersonalFollow;
    private FragmentPagerAdapter fpagerAdapter;
    /**
     * True after the second tab (watch notes) is tapped, false after the first.
     */
    public boolean isWatchNote;
    private List<Fragment> fragments;
    TextView vh_personal_edit_tv;
    ImageView vh_personal_edit_iv;


    /**
     * Turns the int id into a string so that both entry points store the same string extra.
     */
    public static void startSelf(Context context, int userid) {
        startSelf(context, String.valueOf(userid));
    }


    public static void startSelf(Context context, String userid) {
        Intent personalIntent = new Intent(context, PersonalActivity.class);
        // The key "userid" must match the getStringExtra calls in onCreate and initView.
        personalIntent.putExtra("userid", userid);
        context.startActivity(personalIntent);
    }


    @Override
    public void initTitleBar(BeamToolBarActivity<BeamDataActivityPresenter>.BaseTitleBar titleBar) {
        // Hides the framework toolbar; the layout's own header supplies the back button
        // (vh_personal_back).
        titleBar.toolView.setVisibility(View.GONE);
    }

    private void setView(UserResponse userResponse) {
        // With an empty avatar URL nothing is loaded, so whatever the layout shows by default
        // stays.
        if (!TextUtil.isEmpty(userResponse.avatar)) {
            Glide.with(getContext())
                    .load(userResponse.avatar)
                    .into(avatar);
        }
        nickName.setText(userResponse.nickname);
        // An empty introduction falls back to the app's string resource.
        if (TextUtil.isEmpty(userResponse.introduce)) {
            /**empty introduce*/
            introduce.setText(getResources().getString(R.string.emptyintroduce));
        } else {
            introduce.setText(userResponse.introduce);
        }
        fans.setText(userResponse.count_fans);
        attentions.setText(userResponse.count_attention);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        userid = getIntent().getStringExtra("userid");

        UserResponse userResponse = UserInfoManager.get().getUserInfo();
        // The viewer counts as the profile owner only when signed in and the ids match exactly as
        // strings.
        if (userResponse != null && userResponse.userid.equals(userid)) {
            isMe = true;
            user = userResponse;
            setView(user);
        } else {
            // The label text also serves as state: the click handler checks for exactly "关注" to
            // choose between follow and unfollow.
            vh_personal_edit_tv.setText("关注");
            vh_personal_edit_iv.setVisibility(View.VISIBLE);
            // If the profile cannot be loaded, the screen closes.
            userModel.getUserInfo(userid, null, null, null, null, new ApiCallBack<UserResponse>() {
                @Override
                public void onSuccess(UserResponse result) {
                    user = result;
                    setView(user);
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    finish();
                }
            });
            // Follow status is only checked when someone is signed in; the viewed id and the
            // viewer id go in the second and fifth arguments, and any returned row means the
            // viewer already follows.
            String viewerId = UserInfoManager.get().getUserId();
            if (!TextUtils.isEmpty(viewerId)) {
                userModel.getAttentions(null, userid, null, null, viewerId, new ApiCallBack<DataList<Attention>>() {
                    @Override
                    public void onSuccess(DataList<Attention> listDataList) {
                        if (!listDataList.getList().isEmpty()) {
                            isAttention = true;
                            vh_personal_edit_tv.setText("已关注");
                            vh_personal_edit_iv.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }
        // Only the owner's profile listens for updates, and it rereads the cached user info rather
        // than using the event payload.
        if (isMe) {
            //Bus接收用户信息更新
            getRxManager().on("UpdateUser", new Consumer() {
                @Override
                public void accept(Object o) {
                    setView(UserInfoManager.get().getUserInfo());
                }
            });
        }

    }

    private void initHeaderData() {
        // The activity is the dialog's listener, so the dialog's buttons land in success() and
        // cancel() below.
        dialogPersonalFollow = new DialogPersonalFollow(this, false, this);
        avatar = get(R.id.avatar);
        nickName = get(R.id.nickname);
        introduce = get(R.id.introduce);
        fans = get(R.id.count_fans);
        attentions = get(R.id.count_attention);
        vh_personal_birdflim_line = get(R.id.vh_personal_birdflim_line);
        vh_personal_watchnotes_line = get(R.id.vh_personal_watchnotes_line);

        get(R.id.vh_personal_back).setOnClickListener(v -> finish());
        vh_personal_edit_tv = get(R.id.vh_personal_edit_tv);
        vh_personal_edit_iv = get(R.id.vh_personal_edit_iv);
        get(R.id.vh_personal_edit_rl).setOnClickListener(v -> {
            // A viewer who is not signed in is sent to login, and neither follow nor edit happens.
            if (TextUtil.isEmpty(UserInfoManager.get().getUserId())) {
                LoginActivity.startInstance(PersonalActivity.this, false);
                return;
            }

            if (!isMe) {
                // "关注" means not yet followed, so the button sends a follow request; any other
                // label (such as "已关注") opens the unfollow confirmation instead.
                if (vh_personal_edit_tv.getText().toString().equals("关注")) {
                    userModel.attention(UserInfoManager.get().getUserId(), userid, new ApiCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            vh_personal_edit_tv.setText("已关注");
                            vh_personal_edit_iv.setVisibility(View.GONE);
                        }
                    });
                } else {
                    dialogPersonalFollow.show();
                }
            } else {
                // On the owner's own profile the same button opens profile editing.
                startActivity(new Intent(PersonalActivity.this, PersonalEditActivity.class));
            }

        });

        get(R.id.vh_personal_birdflim_rl).setOnClickListener(v -> {
            // Tab taps move the underline and jump straight to the page without animation; index 0
            // is the bird-film page and index 1 is the watch-notes page.
            isWatchNote = false;
            vh_personal_birdflim_line.setVisibility(View.VISIBLE);
            vh_personal_watchnotes_line.setVisibility(View.GONE);
            personal_view_pager.setCurrentItem(0, false);
        });
        get(R.id.vh_personal_watchnotes_rl).setOnClickListener(v -> {
            isWatchNote = true;
            vh_personal_birdflim_line.setVisibility(View.GONE);
            vh_personal_watchnotes_line.setVisibility(View.VISIBLE);
            personal_view_pager.setCurrentItem(1, false);
        });
    }


    private void initViewPager() {
        StickyScrollView personal_sv = get(R.id.personal_sv);

        personal_view_pager = get(R.id.personal_view_pager);
        // With only two pages, a limit of 1 keeps the page that is not shown alive as well.
        personal_view_pager.setOffscreenPageLimit(1);
        fragments = new ArrayList<>();
        // The order of this list fixes the page indices that the tab handlers and the
        // "personalmore" payload rely on.
        fragments.add(new PersonalBirdfilmFragment(userid, userModel,bbsModel));
        fragments.add(new KongFragment(userid, userModel,observationModel));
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

        personal_view_pager.setAdapter(fpagerAdapter);
        personal_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((CustomViewPager) personal_view_pager).resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        personal_view_pager.setCurrentItem(0);

        personal_sv.setOnScrollToEndListener(new StickyScrollView.IOnScrollToEnd() {
            @Override
            public void onScrollToEnd() {
                // The event carries the index of the visible page, so listeners can tell whether
                // the scroll to the end applies to them.
                getRxManager().post("personalmore", personal_view_pager.getCurrentItem());
            }
        });

    }




    @Override
    public void success() {
        // The same sign-in check as the header button, because a confirmation may be reached
        // without an active session.
        if (TextUtil.isEmpty(UserInfoManager.get().getUserId())) {
            LoginActivity.startInstance(PersonalActivity.this, false);
            return;
        }
        // The dialog is dismissed right away without waiting for the reply; the follow button and
        // label come back only when the unfollow succeeds.
        userModel.unAttention(UserInfoManager.get().getUserId(), userid, new ApiCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                vh_personal_edit_iv.setVisibility(View.VISIBLE);
                vh_personal_edit_tv.setText("关注");
            }
        });
        dialogPersonalFollow.dismiss();
    }

    @Override
    public void cancel() {
        // Closing the dialog leaves the follow state untouched.
        dialogPersonalFollow.dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        super.initView();
        // userid is read here as well because initViewPager, called below, passes it to both
        // fragments.
        userid = getIntent().getStringExtra("userid");
        EasyRecyclerView recyclerView = get(R.id.personal_erv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<PostBean> list = new ArrayList<>();

        adapter = new PersonalRecycleAdapter(this, list);
        // Adds 10dp of spacing between items, with no padding at the edges or around header and
        // footer.
        recyclerView.addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingEdgeSide(false).setPaddingHeaderFooter(false));
        // The header views are looked up before the pager, and the button views bound here are
        // used later in onCreate's follow-state branch.
        initHeaderData();
        initViewPager();
        recyclerView.getRecyclerView().setHasFixedSize(true);
        // Nested scrolling is off, so the outer StickyScrollView handles scrolling.
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
    }

    @Override
    public void setData(String data) {
        super.setData(data);
    }

    @Override
    public void setError(Throwable e) {
        super.setError(e);
        // Closes any progress dialog that is still showing before the error message appears as a
        // toast.
        getExpansion().dismissProgressDialog();
        BirdToast.showError(e.getMessage());
    }

    @Override
    public void getExtra() {
        super.getExtra();
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isMe) {

        }
    }

}
