/*
 * Pairs an id with a display name; only the name has a getter.
 */
package com.solbetor.birdapp.bean;

/**
 * 搜索列表的一项
 */
public class TestSearchBean {

    private String id;
    private String name;

    public TestSearchBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
