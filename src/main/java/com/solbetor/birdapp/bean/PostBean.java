/*
 * Holds one post list item as parsed from a response, with read-only getters for its identity and
 * display fields. Only the like count and the like state have setters, so a like can be shown in
 * place. is_follow is public and is flipped directly by callers such as the search header.
 */
package com.solbetor.birdapp.bean;

/**
 * 帖子(鸟片)列表项: items of bbs/getPosts, bbs/getAttentionsPosts and bbs/getCollects.
 */
public class PostBean {

    private int postid;
    private int userid;
    private String nickname;
    private String avatar;
    private String cover;
    private String title;
    private int count_like;
    /**
     * 0 not liked, 1 liked by the current user.
     */
    private int is_liked;
    /**
     * 0 not followed, 1 followed by the current user.
     */
    public int is_follow;

    public int getPostid() {
        return postid;
    }

    public int getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public int getCount_like() {
        return count_like;
    }

    public void setCount_like(int count_like) {
        this.count_like = count_like;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }
}
