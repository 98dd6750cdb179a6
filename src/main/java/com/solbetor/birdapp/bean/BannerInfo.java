package com.solbetor.birdapp.bean;

/**
 * 首页轮播图: the image and the atlas species it opens.
 */
public class BannerInfo {

    /**
     * Private with no setter; Gson fills it by reflection from JSON.
     */
    private String img;
    public int sid;

    public String getImg() {
        return img;
    }
}
