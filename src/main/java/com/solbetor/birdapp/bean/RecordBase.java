/*
 * Package-private base for province and city records, holding the three counts as strings;
 * toString prints them as "bird:…, times:…,month:…".
 */
package com.solbetor.birdapp.bean;

/**
 * 鸟,市,省的记录实体基类
 *
 */
class RecordBase {
    /*
        "count_birds": int,//鸟种
        "count_times": int,//次数
        "familiar_month": int//月数
     */
    public String count_birds;
    public String count_times;
    public String familiar_month;

    @Override
    public String toString() {
        return "bird:" + count_birds + ", times:" + count_times + ",month:" + familiar_month;
    }
}
