/*
 * Holds one atlas entry's details as plain public fields: names, taxonomy labels each paired with
 * a numeric id, pictures, protection codes, media strings, a distribution map and comparison
 * strings.
 */
package com.solbetor.birdapp.bean;

import java.util.List;

/**
 * 图鉴详情 bean类
 *
 */
public class AtlasDetailBean {

  public Name name;
  public String genus;
  public int genus_id;
  public String kind;
  public int kind_id;
  public String form;
  public int form_id;
  public String idae;
  public int idae_id;
  public List<Picture> pictures;
  public Protection protection;
  public String body_length;
  public String video;
  public String voice;
  public Scattergram scattergram;
  public String live_type;
  public String desc;
  public List<String> compares;

  public String birdcall;
  public String habit;

  /**
   * Like Picture, Name and Protection, this is a non-static inner class, so each instance needs an
   * enclosing AtlasDetailBean.
   */
  public class Scattergram {
    public String desc;
    public String img;
  }

  public class Picture {
    public String author;
    public String img;
  }

  public class Name {
    public String cn;
    public String en;
    public String lt;
    public String py;
  }

  public class Protection {
    /*
     "PROT": "IUCN",
					"IUCN": "IUCN"
     */
    public String IUCN;
    public String PROT;
  }

}
