/*
 * Wraps the atlas service calls: one detail lookup, the form and idae lists, and a filtered
 * search. getAtlasDetail goes through add, and its callback receives the whole HttpResult. The
 * others go through addFlatMap, and their callbacks are typed on the payload inside it. The search
 * has two overloads, one that returns the raw Observable and one that subscribes with a callback.
 */
package com.solbetor.birdapp.model;

import com.pelronex.frame.rx.RxManager;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.bean.AtlasDetailBean;
import com.solbetor.birdapp.bean.FormBean;
import com.solbetor.birdapp.bean.IdaesBean;
import com.solbetor.birdapp.bean.SearchBirdfilm;
import com.solbetor.birdapp.model.base.BaseModel;
import com.solbetor.birdapp.model.base.CallBack;
import com.solbetor.birdapp.view.timeselector.TextUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtlasModel extends BaseModel {

    public AtlasModel(RxManager rxManager) {
        super(rxManager);
    }

    public void getAtlasDetail(int id, CallBack<HttpResult<AtlasDetailBean>> callBack) {
        add(service.getAtlasDetail(id), callBack);
    }

    public void getForms(Integer kind_id, CallBack<List<FormBean>> callBack) {
        addFlatMap(service.getForms(kind_id), callBack);
    }

    public void getIdaes(String form_id, String kind_id, CallBack<List<IdaesBean>> callBack) {
        addFlatMap(service.getIdaes(form_id, kind_id), callBack);
    }

    /**
     * Returns the request without subscribing, so a caller can compose it itself. Empty or null
     * filters are left out of the map.
     */
    public Observable<HttpResult<List<SearchBirdfilm>>> atlasSearch(String form_id, String idae_id, String kind_id, String search) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtil.isEmpty(form_id)) {
            map.put("form_id", form_id);
        }
        if (!TextUtil.isEmpty(idae_id)) {
            map.put("idae_id", idae_id);
        }
        if (!TextUtil.isEmpty(kind_id)) {
            map.put("kind_id", kind_id);
        }
        if (!TextUtil.isEmpty(search)) {
            map.put("search", search);
        }
        return service.atlasSearch(map);
    }

    public void atlasSearch(String form_id, String idae_id, String kind_id, String search, CallBack<List<SearchBirdfilm>> callBack) {
        // Builds the same request as the overload above and hands it to addFlatMap.
        addFlatMap(atlasSearch(form_id, idae_id, kind_id, search), callBack);
    }
}
