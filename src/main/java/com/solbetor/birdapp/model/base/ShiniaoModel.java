/*
 * Builds query arguments for bird record requests and sends them through the inherited service
 * with addFlatMap, so each HttpResult is turned into a value or an error by the callback's
 * flatMap. searchByMonth puts only non-empty arguments into a map keyed by snake_case names.
 * getUploads passes its three values straight to the service.
 */
package com.solbetor.birdapp.model.base;

import android.text.TextUtils;

import com.pelronex.frame.rx.RxManager;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.bean.NeabyBirdBean;
import com.solbetor.birdapp.bean.ShiniaoBean;

import java.util.HashMap;
import java.util.Map;

public class ShiniaoModel extends BaseModel {

    public ShiniaoModel(RxManager manager) {
        super(manager);
    }

    /**
     * 搜索按月统计，空参数不提交
     *
     * @param provinceCode  省级地址
     * @param city          市级地址
     * @param sid           sid
     * @param mode          模式
     * @param startTimeStart   时间起
     * @param startTimeEnd   时间止
     * @param page          页码
     * @param size          每页数量
     */
    public void searchByMonth(String provinceCode, String city, String sid, String mode,
                              String startTimeStart, String startTimeEnd, String page, String size,
                              CallBack<DataList<NeabyBirdBean>> callBack){
        // Example: with only page "1" and size "20" given, the map is {page=1, size=20}.
        // TextUtils.isEmpty treats null and "" alike, so both leave their key out of the request.
        Map<String,Object> map = new HashMap<>();
        if(!TextUtils.isEmpty(provinceCode)){
            map.put("province_code",provinceCode);
        }
        if(!TextUtils.isEmpty(city)){
            map.put("city",city);
        }
        if(!TextUtils.isEmpty(sid)){
            map.put("sid",sid);
        }
        if(!TextUtils.isEmpty(mode)){
            map.put("mode",mode);
        }
        if(!TextUtils.isEmpty(startTimeStart)){
            map.put("start_time_start",startTimeStart);
        }
        if(!TextUtils.isEmpty(startTimeEnd)){
            map.put("start_time_end",startTimeEnd);
        }
        if(!TextUtils.isEmpty(page)){
            map.put("page",page);
        }
        if(!TextUtils.isEmpty(size)){
            map.put("size",size);
        }
        // Uses the flatMap path, so a non-"200" reply reaches callBack.onFailed instead of
        // onSuccess.
        addFlatMap(service.searchByMonth(map),callBack);
    }

    /**
     * 按用户分页查询上传记录
     */
    public void getUploads(String userid, String page,String size,CallBack<DataList<ShiniaoBean>> back){
        // Unlike searchByMonth, null or empty arguments are handed to the service as they are.
        addFlatMap(service.getUploads(userid,page,size),back);
    }


}
