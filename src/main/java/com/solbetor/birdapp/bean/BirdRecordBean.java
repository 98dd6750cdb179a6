/*
 * Carries one province's record: its name and code on top of the bird, times and month counts from
 * RecordBase, plus a list of per-city records of the same shape. toString chains through
 * RecordBase, so each level prints its counts and then its own place name.
 */
package com.solbetor.birdapp.bean;

import java.util.List;

/**
 * 鸟类记录类
 *
 */
public class BirdRecordBean extends RecordBase {
    /*
        {
            "province": "浙江",
            "province_code": "330000",
            "count_birds": 310,
            "count_times": 600,
            "familiar_month": 120,
            "citys": [
                {
                    "city": "杭州",
                    "city_code": "330100",
                    "count_birds": 310,
                    "count_times": 600,
                    "familiar_month": 120
                }
            ]
        }
     */

    public String province;
    public String province_code;
    public List<CityRecord> citys;


    @Override
    public String toString() {
        // Example: counts 310, 600 and 120 with province 浙江 give "bird:310,
        // times:600,month:120,province:浙江"; an unset field prints as null.
        return super.toString() + ",province:" + province;
    }

    public class CityRecord extends RecordBase {
        /*
            {
                "city": "杭州",
                "city_code": "330100",
                "count_birds": 310,
                "count_times": 600,
                "familiar_month": 120
            }
         */
        public String city;
        public String city_code;

        @Override
        public String toString() {
            return super.toString() + ",city:" + city;
        }
    }

}
