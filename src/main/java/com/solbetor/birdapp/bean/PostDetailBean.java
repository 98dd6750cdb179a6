/*
 * Holds one post's details: author, images, title, time and place, hit, like, review and collect
 * counters, follow, collect and like flags, status, kind and the next post id.
 */
package com.solbetor.birdapp.bean;

import android.net.Uri;

import java.util.List;

/**
 * 记录详情bean类
 *
 */
public class PostDetailBean {

  public String userid;
  public String nickname;
  public String avatar;

  public static class ImgInfo {
    public String url;
    public String exif;
    public String desc;
    public Uri tmp_uri;

    @Override
    public String toString() {
      // A null field appears as the quoted text "null", e.g. a null url gives {"url":"null",...};
      // tmp_uri is left out of the output.
      return "{\"url\":\"" + url + "\"," +
          "\"exif\":\"" + exif + "\"," +
          "\"desc\":\"" + desc + "\"}";
    }
  }

  public String postid;
  public List<ImgInfo> imgs;
  public String title;
  public int date;
  public String shooting_time;
  public String address;
  public String lng;
  public String lat;
  public int count_hit;
  public int count_like;
  public int count_review;
  public int count_collect;
  public int status;
  public String kind;
  public int kind_id;
  public int is_follow;
  public int is_collected;
  public int is_liked;
  public int next_postid;
  public int recommended;
}
