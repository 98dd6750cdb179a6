/*
 * Exposes the userid, nickname, avatar and introduce fields inherited from FanBean through
 * getters, and adds no fields.
 */
package com.solbetor.birdapp.bean;

/**
 * 我关注的人: the same fields as FanBean.
 */
public class Attention extends FanBean {

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntroduce() {
        return introduce;
    }
}
