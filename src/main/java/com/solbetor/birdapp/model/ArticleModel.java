/*
 * Builds the query for the article list request and hands it to BaseModel's addFlatMap. The
 * callback is typed on the page of results, DataList of SearchIllstrations.
 */
package com.solbetor.birdapp.model;

import android.text.TextUtils;

import com.pelronex.frame.rx.RxManager;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.SearchIllstrations;
import com.solbetor.birdapp.model.base.BaseModel;
import com.solbetor.birdapp.model.base.CallBack;

import java.util.HashMap;
import java.util.Map;

public class ArticleModel extends BaseModel {

    public ArticleModel(RxManager rxManager) {
        super(rxManager);
    }

    /**
     * 猜你喜欢-知识教程
     *
     * @param cateid
     * @param place
     * @param search
     * @param callBack
     */
    public void listArticle(String cateid, String place, String search, CallBack<DataList<SearchIllstrations>> callBack) {
        Map<String, Object> map = new HashMap<>();
        // Each filter is sent only when it is non-empty, so null and "" both mean that filter is
        // left out of the request.
        if (!TextUtils.isEmpty(cateid)) {
            map.put("cateid", cateid);
        }
        if (!TextUtils.isEmpty(place)) {
            map.put("place", place);
        }
        if (!TextUtils.isEmpty(search)) {
            map.put("search", search);
        }
        addFlatMap(service.listArticle(map), callBack);

    }

}
