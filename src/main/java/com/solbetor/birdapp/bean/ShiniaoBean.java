package com.solbetor.birdapp.bean;

import com.solbetor.birdapp.base.ZhiniaoCheckBean;

import java.util.List;

/**
   "id":"9",
   "resultid": "0",
   "uid": "122",
   "species_id": "0",
   "from": "1",
   "pic_id": "0",
   "pic_points": "0,0",
   "create_time": "1431178608",
   "score":"10",
   "name":"中华秋沙",
   "address":"地址",
   "lat": "0",
   "lng":"0",                      
   "desc":"登录输入用户名和密码",
   "pic_path":"/upload/img/093f33f7f96e98be2afd7f749aca9516.png",
   "exif":"拍摄于 13:46 2015.7.13",
   "bird_counts":"2",
   "birds": 
   {
       "name":"扇尾沙锥",
       "score":"88%",
       "num":"1",
       "date_time":"0000-00-00 00:00:00"
   }
 */
public class ShiniaoBean {
	
	/**
	 * All values, including numbers and coordinates, are kept as strings as in the sample.
	 */
	public String id ;
	public String resultid ;
	public String uid ;
	public String species_id ;
	public String from ;
	public String pic_id ;
	public String pic_points ;
	public String create_time ;
	public String score ;
	
	public String address;
	public String lat;
	public String lng;
	public String desc;
	public String name ;
	public String exif ;
	public String bird_counts;//鸟的数量
	public String pic_path;
	
	//每个鸟的信息bean
	public List<ZhiniaoCheckBean.Info> birds;

}
