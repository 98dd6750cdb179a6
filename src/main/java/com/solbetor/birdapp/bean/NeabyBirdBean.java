/*
 * Holds one nearby site's id, name, thumbnail and its species, count and month figures in private
 * fields. Each field has a plain getter and setter pair with no checks.
 */
package com.solbetor.birdapp.bean;

/**
 * 附近的观鸟点
 *
 */
public class NeabyBirdBean {

  /**
   * The four int fields stay 0 and the two strings stay null until their setters are called.
   */
  private int count_birds;//种数
  private int count_times;//数量
  private int id;//地点ID
  private int familiar_month;//月份
  private String name;
  private String thumb;

  public int getCount_birds() {
    return count_birds;
  }

  public void setCount_birds(int count_birds) {
    this.count_birds = count_birds;
  }

  public int getCount_times() {
    return count_times;
  }

  public void setCount_times(int count_times) {
    this.count_times = count_times;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getFamiliar_month() {
    return familiar_month;
  }

  public void setFamiliar_month(int familiar_month) {
    this.familiar_month = familiar_month;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getThumb() {
    return thumb;
  }

  public void setThumb(String thumb) {
    this.thumb = thumb;
  }
}
