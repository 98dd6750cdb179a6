/*
 * Builds request parameters for the observation endpoints of the service inherited from BaseModel,
 * and hands each resulting Observable to addFlatMap together with the caller's CallBack. Most
 * methods copy only non-empty arguments into a HashMap, so a null or empty string leaves its key
 * out of the request instead of sending a blank value. Where a status argument is taken, an empty
 * status falls back to "1". Updates share one edit endpoint: post chooses create or edit by
 * whether an id is present, and delete sends a status change through that same edit call.
 */
package com.solbetor.birdapp.model;

import android.text.TextUtils;

import com.pelronex.frame.rx.RxManager;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.bean.BirdRecordBean;
import com.solbetor.birdapp.bean.NeabyBirdBean;
import com.solbetor.birdapp.bean.ObservationPostDetail;
import com.solbetor.birdapp.bean.ObservationSearchDetail;
import com.solbetor.birdapp.bean.ObservationUser;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.BaseModel;
import com.solbetor.birdapp.model.base.CallBack;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：观测
 */
public class ObservationModel extends BaseModel{

    /**
     * Passes the RxManager straight to BaseModel; nothing else is set up here.
     */
    public ObservationModel(RxManager rxManager) {
        super(rxManager);
    }

    public void searchByBird(String bird_id,
                             String page,
                             String size,
                             final String uid,
                             String start_time_start,
                             String start_time_end,
                             CallBack<DataList<BirdRecordBean>> cb) {
        // bird_id, the time window, page and size are passed by position to searchByMonth, with
        // the fixed value "2" in second place, so reordering these arguments changes what the
        // server receives.
        Observable<HttpResult<DataList<BirdRecordBean>>> observable = service.searchByMonth(
                bird_id,
                "2",
                start_time_start,
                start_time_end,
                page,
                size);
        addFlatMap(observable,cb);
    }

    public void searchByProvince(String province_code,
                             String city_code,
                             String page,
                             String size,
                             String status,
                             String start_time_start,
                             String start_time_end,
                             CallBack<DataList<NeabyBirdBean>> cb) {
        // Only non-empty values become keys, and TextUtils.isEmpty treats both null and "" as
        // empty. For example, page=null and size="20" yields a map that has size but no page key.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(province_code)) {
            params.put("province_code", province_code);
        }
        if (!TextUtils.isEmpty(city_code)) {
            params.put("city_code", city_code);
        }
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(size)) {
            params.put("size", size);
        }
        // status is the one key that is always present: a null or empty status is sent as "1".
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        } else {
            params.put("status", "1");
        }
        if (!TextUtils.isEmpty(start_time_start)) {
            params.put("start_time_start", start_time_start);
        }
        if (!TextUtils.isEmpty(start_time_end)) {
            params.put("start_time_end", start_time_end);
        }
        Observable<HttpResult<DataList<NeabyBirdBean>>> observable = service.searchByProvince(params);
        addFlatMap(observable,cb);
    }

    public void nearbyBirds(String province_code,
                            String page,
                            String size,
                            CallBack<DataList<NeabyBirdBean>> cb) {

        // This uses the same empty filtering as the searches but has no status key, so the request
        // carries at most province_code, page and size.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(province_code)) {
            params.put("province_code", province_code);
        }
        if(!TextUtils.isEmpty(page)){
            params.put("page",page);
        }

        if(!TextUtils.isEmpty(size)){
            params.put("size",size);
        }

        Observable<HttpResult<DataList<NeabyBirdBean>>> observable = service.nearbyBirds(params);
        addFlatMap(observable,cb);
    }

    public void searchDetail(String bird_id,
                             String province_code,
                             String city_code,
                             String page,
                             String size,
                             String status,
                             String start_time_start,
                             String start_time_end,
                             String uid,
                             CallBack<DataList<ObservationSearchDetail>> cb) {

        // Takes the same filters as searchByProvince, including the status default, plus bird_id
        // and a user filter.
        Map<String, Object> params = new HashMap<>();

        if (!TextUtils.isEmpty(bird_id)) {
            params.put("bird_id", bird_id);
        }
        if (!TextUtils.isEmpty(province_code)) {
            params.put("province_code", province_code);
        }
        if (!TextUtils.isEmpty(city_code)) {
            params.put("city_code", city_code);
        }
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(size)) {
            params.put("size", size);
        }
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        } else {
            params.put("status", "1");
        }
        if (!TextUtils.isEmpty(start_time_start)) {
            params.put("start_time_start", start_time_start);
        }
        if (!TextUtils.isEmpty(start_time_end)) {
            params.put("start_time_end", start_time_end);
        }

        // The uid argument goes under the key userid, matching the other user-scoped requests in
        // this class.
        if (!TextUtils.isEmpty(uid)) {
            params.put("userid", uid);
        }

        Observable<HttpResult<DataList<ObservationSearchDetail>>> observable = service.searchDetail(params);
        addFlatMap(observable,cb);
    }

    public void getDetail(String id,CallBack<ObservationPostDetail> cb){
        // The id is passed through with no empty check, unlike post, which branches on whether its
        // id is empty.
        Observable<HttpResult<ObservationPostDetail>> observable = service.obDetail(id);
        addFlatMap(observable,cb);
    }

    public void searchByUser(String uid,
                             String page,
                             String size,
                             String status,
                             CallBack<DataList<ObservationUser>> cb){
        Map<String, Object> params = new HashMap<>();
        // userid is put without a check, so a null uid is still present as a key with a null
        // value, while page, size and status follow the usual empty handling.
        params.put("userid", uid);
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(size)) {
            params.put("size", size);
        }
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        } else {
            params.put("status", "1");
        }
        Observable<HttpResult<DataList<ObservationUser>>> observable = service.searchByUser(params);
        addFlatMap(observable,cb);
    }

    /**
     * Flattens one observation and its birds into a single-level map with bracketed key names. It
     * then creates the observation when data.id is empty or edits it otherwise, and both paths
     * answer through cb.
     */
    public void post(ObservationPostDetail data,CallBack<String> cb){
        Map<String, Object> observationInput=null;
        try {
            observationInput = new HashMap<>();
            // The id key is added only for edits, so a new observation never carries an empty id.
            if(!TextUtils.isEmpty(data.id)){
                observationInput.put("id", data.id);
            }
            // Location and time fields are put even when null, unlike the optional bird counts
            // below.
            observationInput.put("lat", data.lat);
            observationInput.put("lng", data.lng);
            observationInput.put("address", data.address);
            observationInput.put("province", data.province);
            observationInput.put("city", data.city);
            observationInput.put("province_code", data.province_code);
            observationInput.put("city_code", data.city_code);
            observationInput.put("start_time", data.start_time);
            observationInput.put("end_time", data.end_time);
            // The owner comes from UserInfoManager's current user id, not from the data object.
            observationInput.put("userid", UserInfoManager.get().getUserId());

            // Each bird i becomes a group of keys prefixed birds[i]; for the second bird (i=1) the
            // count goes under "birds[1][count]". data.birds must not be null, otherwise size()
            // throws and the catch below reports the exception to cb.
            for(int i=0;i<data.birds.size();i++){
                ObservationPostDetail.Bird bi = data.birds.get(i);
                observationInput.put("birds[" + i + "][id]", bi.id);
                observationInput.put("birds[" + i + "][observation_way]", bi.observation_way);
                observationInput.put("birds[" + i + "][count]", bi.count);
                observationInput.put("birds[" + i + "][behavior]", bi.behavior);

                // The six breakdown counts are optional and are sent only when non-empty, whereas
                // id, observation_way, count and behavior are always sent.
                if (!TextUtils.isEmpty(bi.count_female)) {
                    observationInput.put("birds[" + i + "][count_female]", bi.count_female);
                }
                if (!TextUtils.isEmpty(bi.count_male)) {
                    observationInput.put("birds[" + i + "][count_male]", bi.count_male);
                }
                if (!TextUtils.isEmpty(bi.count_adult)) {
                    observationInput.put("birds[" + i + "][count_adult]", bi.count_adult);
                }
                if (!TextUtils.isEmpty(bi.count_young)) {
                    observationInput.put("birds[" + i + "][count_young]", bi.count_young);
                }
                if (!TextUtils.isEmpty(bi.count_pregnant)) {
                    observationInput.put("birds[" + i + "][count_pregnant]", bi.count_pregnant);
                }

                if (!TextUtils.isEmpty(bi.count_not_pregnant)) {
                    observationInput.put("birds[" + i + "][count_not_pregnant]", bi.count_not_pregnant);
                }

                // Images nest one level deeper, so bird 1's first image URL goes under
                // "birds[1][imgs][0][url]". A null imgs list is skipped, and an empty list adds no
                // keys.
                if (null != bi.imgs) {
                    for (int j = 0; j < bi.imgs.size(); j++) {
                        ObservationPostDetail.Bird.Image img = bi.imgs.get(j);
                        observationInput.put("birds[" + i + "][imgs][" + j + "][url]", img.url);
                        observationInput.put("birds[" + i + "][imgs][" + j + "][desc]", bi.name);
                    }
                }
            }

            Observable<HttpResult<String>> observable;
            // The same emptiness test that guarded the id key picks the endpoint, so any map sent
            // to obEdit contains id.
            if(TextUtils.isEmpty(data.id)){
                observable = service.obPost(observationInput);
            }else{
                observable = service.obEdit(observationInput);

            }
            addFlatMap(observable,cb);
        } catch (Exception e) {
            e.printStackTrace();
            cb.onFailed(e);
        }

    }

    /**
     * Deletion uses the edit endpoint with only id and status "0", not a separate delete call.
     */
    public void delete(String id,CallBack<String> cb){
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("status", "0");
        Observable<HttpResult<String>> observable = service.obEdit(params);
        addFlatMap(observable,cb);

    }
}
