package com.solbetor.birdapp.bean;

/**
 * 关注我的人的bean对象
 */
public class FanBean {
	
	/* "avatar": "",          //头像
     "userid": "",          //用户id
     "nickname": "",        //昵称
     "introduce": "",       //用户介绍
     "date": "",            //关注日期
     "is_follow": "",  
	//0、未关注 1、已关注 2、互相关注	*/ 
	
	public String avatar;
	public String userid;
	public String nickname;
	public String introduce;
	public String date;
	/**
	 * 0 means not followed, 1 followed, 2 mutual follow, as listed above.
	 */
	public int is_follow;

}
