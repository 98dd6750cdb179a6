package com.solbetor.birdapp.base.https;

import java.util.List;

/**
 * 分页列表: one page of items with the total count and the next page number (0 when there are no
 * more pages).
 */
public class DataList<T> {

    /**
     * May be null; KongFragmentPresenter treats null as an empty list.
     */
    public List<T> list;

    public int total;

    public int next;

    public List<T> getList() {
        return list;
    }
}
