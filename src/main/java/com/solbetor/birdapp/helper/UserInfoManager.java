/*
 * Keeps the logged-in user's UserResponse in a lazily created singleton. The same value is stored
 * as JSON under "usrInfo" in app preferences. Creating the singleton loads any saved user, and the
 * getters read only the value in memory. updateUserInfo replaces and saves the user, and clear
 * removes it from memory and storage.
 */
package com.solbetor.birdapp.helper;

import android.text.TextUtils;

import com.pelronex.frame.json.JsonManager;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.utils.SPHelp;

/**
 * 用户信息缓存关键类
 */
public class UserInfoManager {
    private static UserInfoManager manager;

    public static UserInfoManager get() {
        if (manager == null) manager = new UserInfoManager();
        return manager;
    }

    private UserInfoManager() {
        getUserInfo();
    }


    private UserResponse userResponse;

    public UserResponse updateUserInfo(UserResponse usr) {
        this.userResponse = usr;
        SPHelp.setAppParam("usrInfo", JsonManager.beanToJson(userResponse));
        return userResponse;

    }
    public UserResponse getUserInfo() {
        if (userResponse == null) {
            // Preferences are read only while nothing is held in memory. An empty stored string
            // means no user, and the field stays null.
            String usrStr = (String) SPHelp.getAppParam("usrInfo", "");
            if (!TextUtils.isEmpty(usrStr)) {
                this.userResponse = JsonManager.jsonToBean(usrStr, UserResponse.class);
            }
        }
        return userResponse;
    }
    public String getUserId() {
        return userResponse == null ? null : userResponse.userid;
    }
    public boolean isEmpty() {
        return userResponse == null;
    }
    public String getUserPhone() {
        return userResponse == null ? null : userResponse.phone;
    }
    public String getUserName() {
        return userResponse == null ? null : userResponse.nickname;
    }

    public String getUserAvatar() {
        return userResponse == null ? null : userResponse.avatar;
    }
    public void clear(){
        this.userResponse = null;
        // An empty string is stored rather than removing the key, and getUserInfo treats that
        // value as no saved user.
        SPHelp.setAppParam("usrInfo", "");
    }

}
