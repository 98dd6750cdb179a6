package com.solbetor.birdapp.bean;

import java.util.List;

/**
 * 观鸟点搜索详情页bean
 *
 */
public class ObservationSearchDetail {
    /*
      "userid": 0,          //用户id
		"username": ""，      //用户名
		"avatar": "",         //用户头像
		"address": "",        //地点
		"city": "",           //城市
		"city_code": ""，     //城市code
		"province": ""，      //省份
		"province_code": ""， //省份code
		"status": "",         //状态
		"start_time": ""，    //开始时间
		"end_time": ""，      //结束时间
		"birds": []           //鸟类（同 bird 字段，但内部 bird_img 和 imgs 无用）

     */
    public  String userid ;
    public  String username ;
    public  String avatar ;
    public  String address ;
    public  String city ;
    public  String city_code ;
    public  String province ;
    public  String province_code ;
    public  String status ;
    public  String start_time ;
    public  String end_time ;
    /**
     * Reuses the post-detail Bird type; per the note above, its image fields carry nothing useful
     * here.
     */
    public List<ObservationPostDetail.Bird> birds;

    /**
     * Pass this id to the observation-point detail lookup.
     */
    public String id;//同观鸟点详情的bean id一样，使用此id去查观鸟点的详情
}
