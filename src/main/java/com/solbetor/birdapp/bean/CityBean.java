package com.solbetor.birdapp.bean;

/**
 * 城市: id and upid are area codes (upid is the parent, e.g. 350100 for 350102), code is the
 * AMap city code.
 */
public class CityBean {

    private String id;
    private String name;
    private String upid;
    private String code;

    /**
     * Kept for Gson, which then fills the fields from JSON.
     */
    public CityBean() {
    }

    /**
     * Stores all four as given, nulls included; nothing is checked.
     */
    public CityBean(String id, String name, String upid, String code) {
        this.id = id;
        this.name = name;
        this.upid = upid;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUpid() {
        return upid;
    }

    public String getCode() {
        return code;
    }
}
