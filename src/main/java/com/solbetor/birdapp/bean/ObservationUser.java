package com.solbetor.birdapp.bean;

/**
 * 观鸟点列表bean对象
 *
 */
public class ObservationUser {
    /*
            "cover": "",
						"id": "",
						"count_birds": 0,
						"count_kinds": 0,
						"start_time": "",
						"end_time": "",
						"address": ""
     */
    public  String cover ;
    /**
     * Same value as the post record id.
     */
    public  String id ;//和发布记录id一样
    /**
     * Counts are strings here although the sample shows numbers.
     */
    public  String count_birds ;
    public  String count_kinds ;
    public  String start_time ;
    public  String end_time ;
    public  String address ;


}
