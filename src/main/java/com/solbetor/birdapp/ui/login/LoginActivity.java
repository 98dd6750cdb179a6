/*
 * Signs a user in by phone and password or through WeChat. On success it stores the returned user,
 * posts "LoginUser" on the RxBus and closes itself. Phone login sends the two field values
 * straight to UserModel. WeChat login authorizes through ShareSDK, waits for the user-info
 * callback in onComplete, then logs in with the platform's openid. The login button stays enabled
 * only while both fields hold text, driven by the ClearEditHelper callbacks, and register and
 * forgot-password taps hand off to RegisterActivity with the matching mode.
 */
package com.solbetor.birdapp.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelronex.frame.base.activity.BaseActivity;
import com.pelronex.frame.rx.RxBus;
import com.jiongbull.jlog.JLog;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.ClearEditHelper;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.BirdToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements ClearEditHelper.OnClearEditListener, PlatformActionListener {

    /**
     * These wrap the phone and password inputs with their clear buttons, and both report changes
     * back to this activity.
     */
    ClearEditHelper phoneHelper, passwordHelper;
    View btn;

    /**
     * When killcurrent is true, the calling activity is finished right after the login screen
     * starts, so back does not return to it.
     */
    public static void startInstance(Activity context, boolean killcurrent) {
        context.startActivity(new Intent(context, LoginActivity.class));
        if (killcurrent) context.finish();
    }

    public static void startInstance(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void init() {
        super.init();
        phoneHelper = new ClearEditHelper(mContent, R.id.login_phone, R.id.login_phone_del);
        passwordHelper = new ClearEditHelper(mContent, R.id.login_password, R.id.login_password_del);
        btn = get(R.id.login_btn);
        btn.setOnClickListener(this);
        phoneHelper.setClearEditListener(this);
        passwordHelper.setClearEditListener(this);
        setOnClickListener(this, R.id.loginwechat, R.id.login_to_register, R.id.login_back, R.id.login_forget);

        // Pre-fills the phone field with the stored user's phone; when no user info is stored,
        // this is skipped and the field stays empty.
        if (UserInfoManager.get().getUserInfo() != null)
            phoneHelper.setEditContent(UserInfoManager.get().getUserInfo().phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back://返回
                finish();
                break;
            case R.id.login_forget://忘记密码
                RegisterActivity.start(getContext(), RegisterActivity.FORGET);
                break;
            case R.id.login_to_register://注册
                RegisterActivity.start(getContext(), RegisterActivity.REGISTER);
                break;
            case R.id.loginwechat://微信登录
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                plat.SSOSetting(false);
                MobclickAgent.onEvent(this,"login", "wechat");
                // Without an installed WeChat client the flow stops here, and an analytics event
                // records the missing client.
                if (!plat.isClientValid()) {
                    BirdToast.showError("请安装微信客户端");
                    MobclickAgent.onEvent(this,"wechatlogin", "nowechat");
                    return;
                }
                // Drops a cached authorization before authorize() so that a stored session is not
                // reused.
                if (plat.isAuthValid()) plat.removeAccount(true);
                plat.setPlatformActionListener(this);
                plat.authorize();
                // Requests the WeChat user profile; its completion arrives in onComplete as
                // ACTION_USER_INFOR, which starts the server login.
                plat.showUser(null);
                break;
            case R.id.login_btn://登录
                MobclickAgent.onEvent(this,"login","phone");
                // Sends the phone as the second argument and the password as the fifth, leaving
                // the others null; the WeChat path fills the third and fourth instead.
                new UserModel(getRxManager()).getUserInfo(null, phoneHelper.getEditContent(), null, null,
                        passwordHelper.getEditContent(), new ApiCallBack<UserResponse>() {
                            @Override
                            public void onSuccess(UserResponse model) {
                                BirdToast.showComplete("登录成功，正在加载数据");
                                UserInfoManager.get().updateUserInfo(model);
                                // Posted after updateUserInfo so that any "LoginUser" subscriber
                                // sees the stored user.
                                RxBus.getInstance().post("LoginUser", "success");
                                LoginActivity.this.finish();

                            }

                            @Override
                            public void onFailed(Throwable e) {
                                // Failure handling is left to the base ApiCallBack.onFailed, and
                                // the activity stays open for another attempt.
                                super.onFailed(e);
                            }
                        });
                break;
        }
    }

    @Override
    public void onFocusChange(boolean hasFocus) {

    }

    @Override
    public void textChange(String s) {
        // Enabled only when both fields are non-empty; for example, a filled phone with an empty
        // password keeps it disabled. The argument s is ignored because either field can fire
        // this.
        btn.setEnabled(!TextUtils.isEmpty(phoneHelper.getEditContent()) && !TextUtils.isEmpty(passwordHelper.getEditContent()));
    }

    @Override
    public void clearText() {
        // Clearing either field leaves it empty, so the button can no longer be valid.
        btn.setEnabled(false);
    }


    /**
     * 用微信openid登录
     */
    public void authorize(Platform platform) {
        // Logs in with source "wx" and the openid that ShareSDK stored in the platform database.
        // Success mirrors the phone path, plus an analytics event.
        new UserModel(getRxManager()).getUserInfo(null, null, "wx",
                platform.getDb().get("openid"),
                null, new ApiCallBack<UserResponse>() {
                    @Override
                    public void onSuccess(UserResponse model) {
                        MobclickAgent.onEvent(LoginActivity.this,"wechatlogin","success");
                        BirdToast.showComplete("登录成功，正在加载数据");
                        UserInfoManager.get().updateUserInfo(model);
                        RxBus.getInstance().post("LoginUser", "success");
                        LoginActivity.this.finish();

                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        MobclickAgent.onEvent(LoginActivity.this,"wechatlogin","fail");
                    }
                });

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action triggers the login; completion of any other action is ignored.
        switch (action) {
            case Platform.ACTION_USER_INFOR:
                authorize(platform);
                break;
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        BirdToast.showError(throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        JLog.e("onCancel=================");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
