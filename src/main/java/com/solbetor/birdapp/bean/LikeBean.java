package com.solbetor.birdapp.bean;

/*
"title": "",             //标题
"status": "",            //状态
"postid": "",            //帖子id
"userid": "",            //用户id
"nickname": "",          //用户昵称
"avatar": "",            //用户头像
"desc": "",              //描述
"shooting_time": "",     //拍摄时间
"cover": "",             //封面
"date": ""               //日期 unix时间戳 10 位 		*/
public class LikeBean {
	
	/**
	 * All fields are strings, matching the quoted values in the response sample.
	 */
	public String title;
	public String status;
	public String postid;
	public String userid;
	public String nickname;
	public String avatar;
	public String desc;
	public String shooting_time;
	public String cover;
	/**
	 * Holds the 10-digit Unix timestamp in seconds as text.
	 */
	public String date;

}
