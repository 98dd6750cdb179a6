/*
 * Adds getters over the userid, nickname, avatar and count_fans fields from UserResponse;
 * count_fans is returned as the String it is stored as.
 */
package com.solbetor.birdapp.bean;

/**
 * 用户搜索结果: a user as UserResponse describes it.
 */
public class SearchUser extends UserResponse {

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCount_fans() {
        return count_fans;
    }
}
