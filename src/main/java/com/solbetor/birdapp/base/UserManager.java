/*
 * Keeps the current user in memory, saves it to preferences as Gson JSON under KEY_USER, and sends
 * changes out through a BehaviorSubject. At app start, onAppCreateOnBackThread loads the saved
 * JSON through getUserInfo. Later, setUserInfo replaces the user, saves it and sends it to
 * subscribers. Login state comes from the in-memory user's ID, so isLogin reads false until that
 * load or a setUserInfo call has run, and logout clears both copies.
 */
package com.solbetor.birdapp.base;

import android.content.Context;
import android.text.TextUtils;

import com.pelronex.frame.model.AbsModel;
import com.google.gson.Gson;
import com.jiongbull.jlog.JLog;
import com.solbetor.birdapp.bean.UserInfoData;
import com.solbetor.birdapp.utils.SPHelp;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 该类提供了app中与用户相关的数据的管理
 */

public class UserManager extends AbsModel {
    /**
     * 存储账号的文件夹
     */
    public final static String FILE_ACCOUNT = "Account";
    /**
     * app登录后最近的一次notification
     */
    public final static String LAST_NOTIFICATION = "notification";

    // 当前登录的账户信息
    private UserInfoData mUserInfoData;
    // 账户数据监听者
    public BehaviorSubject<UserInfoData> userAccountDataBehaviorSubject = BehaviorSubject.create();

    /**
     * Delegates to the inherited getInstance, with this class as the argument.
     */
    public static UserManager newInstance() {
        return getInstance(UserManager.class);
    }
    public UserInfoData getUser() {
        if (mUserInfoData != null) {
            return mUserInfoData;
        }
        return null;
    }

    public String getCheckStatus() {
        if (mUserInfoData != null && !TextUtils.isEmpty(mUserInfoData.getCheck_status())) {
            return mUserInfoData.getCheck_status();
        }
        return null;
    }

    /**
     * True only when a user is held whose ID is non-empty.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    public boolean appIsFirstUsed() {
        // Defaults to false when the flag was never stored.
        return (boolean) SPHelp.getUserParam("appIsFirstUsed", false);
    }

    public String getUserId() {
        if (mUserInfoData != null && !TextUtils.isEmpty(mUserInfoData.getID())) {
            return mUserInfoData.getID();
        }
        return null;
    }

    public void login(String account, String password, OnLoginCompleteListener listener){

    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(UserInfoData mUserInfoData) {
        try {
            this.mUserInfoData = null;
            this.mUserInfoData = mUserInfoData;
            // A null user clears the stored JSON to an empty string but emits nothing, so
            // subscribers keep the last user they saw; an RxJava subject cannot emit null anyway.
            if (mUserInfoData != null) {
                SPHelp.setUserParam(SPConstant.KEY_USER, new Gson().toJson(mUserInfoData));
                userAccountDataBehaviorSubject.onNext(this.mUserInfoData);
            } else {
                SPHelp.setUserParam(SPConstant.KEY_USER, "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        JLog.json(new Gson().toJson(mUserInfoData));
    }

    /**
     * Both register methods subscribe to the same subject, so a new subscriber at once receives
     * the latest user sent, then each later one.
     */
    public Disposable registerAccountUpdate(Consumer<? super UserInfoData> onNext) {
        return userAccountDataBehaviorSubject.subscribe(onNext);
    }

    public Disposable registerAccountChange(Consumer<UserInfoData> onNext) {
        return userAccountDataBehaviorSubject.subscribe(onNext);
    }

    @Override
    protected void onAppCreateOnBackThread(Context context) {
        mUserInfoData = getUserInfo();
        // With nothing saved, a blank UserInfoData is held instead of null. Otherwise the saved
        // user is emitted, and a subscriber copies every later emission back into mUserInfoData,
        // starting with that same replayed value.
        if (null == mUserInfoData) {
            mUserInfoData = new UserInfoData();
        }else {
            userAccountDataBehaviorSubject.onNext(mUserInfoData);
            registerAccountChange(new Consumer<UserInfoData>() {
                @Override
                public void accept(UserInfoData userInfoData) throws Exception {
                    UserManager.this.mUserInfoData = userInfoData;
                }
            });
        }
    }

    /**
     * 获取用户信息
     */
    public UserInfoData getUserInfo() {
        String userStr = (String) SPHelp.getUserParam(SPConstant.KEY_USER, "");
        // Returns null when nothing is saved, the value is empty, or the JSON fails to parse.
        if(!TextUtils.isEmpty(userStr)) {
            try {
                return new Gson().fromJson(userStr, UserInfoData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void login(OnLoginCompleteListener listener){
        if (!isLogin()){
            return;
        }
    }

    public void logout(){
        // Clears memory and the saved user JSON under KEY_USER, and sets the log-out flag.
        mUserInfoData = null;
        SPHelp.setUserParam(SPConstant.KEY_USER, "");
        SPHelp.setUserParam(SPConstant.LOG_OUT, false);
    }

    public interface OnLoginCompleteListener {
        void onComplete(UserInfoData userInfo);
    }
}
