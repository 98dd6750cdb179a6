package com.solbetor.birdapp.bean;

import java.util.List;

/**
 * 用户登录的返回的响应 bean
 */
public class UserResponse {
	
	/*    "userid": "uid",                                  //用户id
    "nickname": "",                                   //昵称
    "introduce": "",                                  //介绍
    "sex": "0",                                       //性别
    "avatar": "",                                     //头像
    "phone": "",                                      //手机号
    "email": "",                                      //邮箱
    "url": "",                                        //个人网站
    "birthday": "1990-01-01",                         //生日
    "status": "0",                                    //状态
    "recommend": "0",                                 //是否推荐
    "purchased": "0"                                  //是否购买 0、未购买 1、已购买
    "shoot_time_count": "60"                          //拍摄时间(月)
    "shoot_kind_count": "60"                          //拍摄种类（种）
    "shoot_amount": "60"                              //拍摄数据（份）
    "shoot_time_count_all": "60"                      //累计拍摄时间（月）
    "observat_time_count": "60"                       //观察时间
    "observat_bird_amount": "60"                      //观察只数
    "observat_kind_count": "60"                       //观察种数
    "purchase_data": "60"                             //购买详情
    "purchase_time": "60"                             //购买时间
    "purchase_orderid": "60"                          //购买订单ID
    "count_fans": "0",                                //粉丝数
    "count_like": "0",                                //点赞数
    "count_collect": "0",                             //收藏数
    "count_review": "0",                              //评论数
    "create_time": "2015-01-01 00:00",               //创建时间
    "oauthinfos": [                                   //认证信息
        {
            "oauthtype": "1",                         //类型 1、QQ 2、微信 3、微博
            "openid": "openid",                       //openid
            "info": {"nickname":"xxx","city":"xxx",   //详细信息，不同的人有不同的返回
              "country":"xxx","headimgurl":"xxx"}
        }
    ]	*/
	
	public String userid; 
	/**
	 * Every value is a string, including counts, flags and dates, matching the quoted values in
	 * the sample above.
	 */
	public String nickname;
	/**
	 * A separate field from introduce below; the response key "introduce" binds to introduce, not
	 * to this one.
	 */
	public String Stringroduce;
	public String sex;
	public String avatar;
	public String phone;
	public String email;
	public String url;
	public String birthday;
	public String status; 
	public String recommend;
	public String agent_type;
	public String agent_data;
	public String atlas_used_count;
	public String password;
	/**
	 * Per the sample, "0" means not purchased and "1" purchased.
	 */
	public String purchased;//是否是专家
	/**
	 * Count in months, per the sample.
	 */
	public String shoot_time_count;//月份
	public String shoot_kind_count;
	public String shoot_amount;
	public String shoot_time_count_all;
	public String observat_time_count;
	public String observat_bird_amount;
	public String observat_kind_count;
	public String purchase_data;
	public String purchase_time;
	public String purchase_orderid;
	public String count_fans;//粉丝数
	/**
	 * Not listed in the sample above.
	 */
	public String count_attention;//关注数
	public String count_like;//点赞数
	public String count_collect;//收藏数
	public String count_review;//回复数
	public String create_time;
	/**
	 * Holds the user introduction from the response key of the same name.
	 */
	public String introduce;
	/**
	 * One entry per linked third-party login; may be null.
	 */
	public List<OauthInfo> oauthinfos;//第三方登录信息数组（QQ微信微博）
	
	public static class OauthInfo{
		
		/**
		 * 1 is QQ, 2 WeChat, 3 Weibo.
		 */
		public String oauthtype ;//第三方登录的类型 1.QQ 2.微信 3.微博
		public String openid ;
		/**
		 * Its fields vary by login provider, so any of them may be null.
		 */
		public Info info ;  //用户信息
		
		public static class Info{
			
			/*	"nickname": "昵称",
			    "headimgurl": "头像",
			    "sex":"男",
			    "country": "国家",
			    "province":"省份",
			    "city":"城市",
			    "language":"语言",
			    "unionid":"唯一标志"	*/
			
			public String nickname;
			public String headimgurl;
			public String sex ;
			public String country ;
			public String province ;
			public String city ;
			public String language ;
			public String unionid ;
			
		}
	}

}
