/*
 * Holds one review record as public fields: post id, title, status, desc and cover, a nickname,
 * userid and avatar each also in a to_ form, plus the review text, its id and an int date.
 */
package com.solbetor.birdapp.bean;

/*    {"date":"1442643777","title":"es","status":"1","postid":"9","nickname ":"","userid":"10000","avatar":"","desc":"sf","cover":"","to_nickname":"","to_userid":"0","to _avatar":"","review ":"ssf","review_id":"22	*/

public class ReviewBean {

	
	public int date;
	public String title;
	public String postid;
	public String nickname;
	public String userid;
	public String status;
	public String avatar;
	public String desc;
	public String cover;
	public String to_nickname;
	public String to_userid;
	public String to_avatar;
	public String review;
	public String review_id;
}
