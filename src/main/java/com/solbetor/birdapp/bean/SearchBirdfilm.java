/*
 * Holds a species' id, name and thumbnail address as read-only fields; the id is what opens the
 * atlas detail page.
 */
package com.solbetor.birdapp.bean;

/**
 * 鸟种搜索结果: a species of the atlas.
 */
public class SearchBirdfilm {

    private int id;
    private String name;
    private String thumb;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
