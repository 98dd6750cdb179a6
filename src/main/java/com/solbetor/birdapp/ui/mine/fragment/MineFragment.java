/*
 * Shows the signed-in user's profile and counters, or a login prompt when UserInfoManager holds no
 * user. The user field drives both drawing and click handling. It is reloaded from UserInfoManager
 * in initView and setData, and replaced by a fresh server copy in onResume. refresh() redraws from
 * it. Login and logout arrive as RxManager events that both end in setData, and clicks are sent to
 * the login screen while no user is present.
 */
package com.solbetor.birdapp.ui.mine.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelronex.frame.base.fragment.BeamDataFragment;
import com.pelronex.frame.base.fragment.BeamDataFragmentPresenter;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jiongbull.jlog.JLog;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.mine.activity.MyBirdfilmActivity;
import com.solbetor.birdapp.ui.mine.activity.MyCollectionActivity;
import com.solbetor.birdapp.ui.mine.activity.MyFansActivity;
import com.solbetor.birdapp.ui.mine.activity.MyFollowActivity;
import com.solbetor.birdapp.ui.mine.activity.MyRecognitionBirdActivity;
import com.solbetor.birdapp.ui.mine.activity.MyWatchBirdNotesActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.ui.mine.activity.SettingActivity;
import com.solbetor.birdapp.ui.mine.notice.NoticeManagerActivity;
import com.solbetor.birdapp.view.timeselector.TextUtil;

@RequiresPresenter(BeamDataFragmentPresenter.class) public class
MineFragment extends BeamDataFragment<BeamDataFragmentPresenter, UserResponse> implements View.OnClickListener {
    
    
    ImageView avatar;
    
    TextView nickName;
    
    TextView introduce;
    
    TextView countFans;
    
    TextView attention;
    
    TextView shootKindCount;
    
    TextView observatTimeCount;
    
    TextView countCollect;
    
    View person, fakeHead;
    /**
     * Read once at construction and may be null; refresh, onClick and onResume all treat null as
     * logged out.
     */
    UserResponse user = UserInfoManager.get().getUserInfo();
    
    public MineFragment() {
    }
    
    
    UserModel userModel = new UserModel(getRxManager());
    
    @Override public void initData() {
        super.initData();
    }
    
    @Override public void setError(Throwable e) {
        super.setError(e);
    }
    
    /**
     * The argument goes only to the superclass. The user actually drawn is reread from
     * UserInfoManager, so both the login event's user and the logout event's null resolve through
     * the manager's current state.
     */
    @Override public void setData(UserResponse data) {
        super.setData(data);
        user = UserInfoManager.get().getUserInfo();
        refresh();
    }
    
    private void refresh() {
        if (fakeHead == null) {
            // view not initialized yet
            return;
        }
        // With no user, the login header replaces the profile block and all five counters are
        // blanked.
        if (user == null) {
            fakeHead.setVisibility(View.VISIBLE);
            person.setVisibility(View.GONE);
            countFans.setText("");
            attention.setText("");
            shootKindCount.setText("");
            observatTimeCount.setText("");
            countCollect.setText("");
        } else {
            // An empty avatar puts the layout's default image back in place of a previous user's.
            if (!TextUtil.isEmpty(user.avatar)) Glide.with(getContext()).load(user.avatar).into(avatar);
            else {
                Glide.with(getContext()).clear(avatar);
                avatar.setImageResource(R.mipmap.avatarbackground);
            }
            nickName.setText(user.nickname);
            // TextUtils.isEmpty covers both null and empty, so either falls back to the
            // emptyintroduce string resource.
            if (!TextUtils.isEmpty(user.introduce)) {
                introduce.setText(user.introduce);
            } else {
                introduce.setText(getResources().getString(R.string.emptyintroduce));
            }
            fakeHead.setVisibility(View.GONE);
            person.setVisibility(View.VISIBLE);
            // Counters are shown as they are, e.g. a count_fans of 12 shows "12". Zero shows "0"
            // rather than the blank used when logged out.
            countFans.setText(String.valueOf(user.count_fans));
            attention.setText(String.valueOf(user.count_attention));
            shootKindCount.setText(String.valueOf(user.shoot_time_count));
            observatTimeCount.setText(String.valueOf(user.observat_time_count));
            countCollect.setText(String.valueOf(user.count_collect));
        }
    }
    
    
    @Override protected int getLayout() {
        return R.layout.fragment_mine;
    }
    
    @Override public void initView() {
        super.initView();
        // Views must be bound before refresh(), which returns early while fakeHead is still null.
        fakeHead = get(R.id.gotologin);
        person = get(R.id.mine_personal);
        avatar = get(R.id.avatar);
        nickName = get(R.id.nickname);
        introduce = get(R.id.introduce);
        countFans = get(R.id.count_fans);
        attention = get(R.id.count_attention);
        shootKindCount = get(R.id.shoot_kind_count);
        observatTimeCount = get(R.id.observat_time_count);
        countCollect = get(R.id.count_collect);
        // Reread here because the field was set at construction, and the stored user may have
        // changed since then.
        user = UserInfoManager.get().getUserInfo();
        refresh();
        // A login event redraws from whatever UserInfoManager now holds.
        getRxManager().on("LoginUser", o -> {
            setData(UserInfoManager.get().getUserInfo());
        });
        getRxManager().on("LoginOutUser", o -> {
            JLog.e("=======EVENT_OUT_USER==============", UserInfoManager.get().getUserId());
            // Cleared before setData, so setData rereads the manager only after its stored user
            // has been cleared.
            UserInfoManager.get().clear();
            setData(null);
        });
    }
    
    @Override public void setListener() {
        super.setListener();
        // All eleven clickable areas share onClick below, where the view id picks the destination.
        setOnClickListener(this, R.id.gotologin,
                R.id.mine_setting, R.id.avatar, R.id.mine_personal, R.id.mine_birdfilm, R.id.mine_watch_bird_notes, R.id.mine_recognition_bird,
                R.id.mine_message_rl, R.id.mine_follow, R.id.mine_fans, R.id.mine_collection);
    }
    
    @Override public void onClick(View v) {
        // without a logged-in user everything except settings and messages leads to login
        int id = (user == null && v.getId() != R.id.mine_setting && v.getId() != R.id.mine_message_rl) ? R.id.gotologin : v.getId();
        // Example: with user null, a tap on mine_collection becomes gotologin and opens
        // LoginActivity. This is why the cases below can read user fields without a null check.
        switch (id) {
            case R.id.mine_birdfilm:
                // The activity receives the same count already shown on this page.
                MyBirdfilmActivity.startSelf(getContext(), user.shoot_time_count);
                break;
            case R.id.mine_watch_bird_notes:
                MyWatchBirdNotesActivity.startSelf(getContext(), user.observat_time_count);
                break;
            case R.id.mine_recognition_bird:
                // Unlike its neighbours, this one is started with 0 rather than a user count.
                MyRecognitionBirdActivity.startSelf(getContext(), 0);
                break;
            case R.id.mine_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.mine_personal:
                //start PersonalActivity
                PersonalActivity.startSelf(getContext(), user.userid);
                break;
            // Reached by tapping the login header or by any redirect from the check above.
            case R.id.gotologin:
                LoginActivity.startInstance(getContext());
                break;
            // 消息中心
            case R.id.mine_message_rl:
                startActivity(new Intent(getContext(), NoticeManagerActivity.class));
                break;
            case R.id.mine_follow:
                startActivity(new Intent(getContext(), MyFollowActivity.class));
                break;
            case R.id.mine_fans:
                startActivity(new Intent(getContext(), MyFansActivity.class));
                break;
            case R.id.mine_collection:
                MyCollectionActivity.startSelf(getContext(), user.count_collect);
                break;
        }
    }
    
    @Override public void onResume() {
        super.onResume();
        // Only a logged-in user is refetched, keyed by its userid and phone.
        if (user != null) {
            userModel.getUserInfo(user.userid, user.phone, null, null, null, new ApiCallBack<UserResponse>() {
                @Override public void onSuccess(UserResponse data) {
                    // The field and the view change only on success. The server copy is saved back
                    // to UserInfoManager so later rereads in initView and setData get it, then
                    // refresh() draws it.
                    user = data;
                    UserInfoManager.get().updateUserInfo(data);
                    refresh();
                }
            });
        }
    }
}
