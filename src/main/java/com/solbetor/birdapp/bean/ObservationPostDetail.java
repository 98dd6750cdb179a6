/*
 * Describes one observation post: location, province and city codes, time span, status and author,
 * plus a list of Bird entries. Bird is a static nested class. Each Bird starts with its codes and
 * sex or age counts at "0" and its count at "1", and holds Image items that carry a Uri alongside
 * the url and description.
 */
package com.solbetor.birdapp.bean;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 观鸟点 - 发布记录
 *
 */
public class ObservationPostDetail {

  public static class Bird {
    public String id;
    public String name;
    public String tmp_bird_thumb;
    public String observation_way = "0";//观测方式
    public String count_male = "0";//雄性个数
    public String count_female = "0";//雌性个数
    public String count_pregnant = "0";//怀孕个数
    public String count_not_pregnant = "0";//未怀孕个数
    public String count_adult = "0";//成年个数
    public String count_young = "0";//幼年个数
    public String count = "1";//数量
    public String behavior = "0";//行为

    /**
     * Starts as an empty list, so images can be appended without a null check; birds, by contrast,
     * stays null until assigned.
     */
    public List<Image> imgs = new ArrayList<>();

    public static class Image {
      public String url;
      public String desc;
      public Uri tmp_file;//上传的图片临时的地址
    }
  }

  public String id;
  public String userid;
  public String address;
  public String lng;
  public String lat;
  public String city;
  public String city_code;
  public String province;
  public String province_code;
  public String status;//public private
  public String start_time;
  public String end_time;
  public String username;
  public List<Bird> birds;
}
