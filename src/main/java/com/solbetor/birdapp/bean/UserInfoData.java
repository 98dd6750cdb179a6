/*
 * Holds one user's account, identity and company details as private strings. Each getter or setter
 * returns or assigns its field with no checks or conversion. The three CHECK_STATUS constants give
 * the string codes for check status, and no method here compares check_status against them, so
 * callers must do that. Every field starts null until its setter is called.
 */
package com.solbetor.birdapp.bean;

/**
 * 用户信息的实体对象
 */
public class UserInfoData {
	//0：未通过，1：已通过，2：通过中；
	public static final  String CHECK_STATUS_0="0";
	/**
	 * These codes are Strings, so compare check_status to them with equals, since == only matches
	 * the identical String object.
	 */
	public static final  String CHECK_STATUS_1="1";
	public static final  String CHECK_STATUS_2="2";
	
	/**
	 * ID and Credit are capitalised; setID and setCredit take parameters that differ only in case,
	 * so their bare assignments write these fields.
	 */
	private String ID ;
	private String user_no ;//手机编号
	private String user_name ;//用户账号
	private String pass_word ;//用户登录密码
	private String mobile_tel ;//手机号码
	private String work_tel ;  //座机号码
	private String id_card ;//身份证号码
	private String user_image ;//存放用户头像的URL
	private String company ;  //公司名字
	private String address ;  //公司地址
	private String recommend;//介绍人名字，不用中文，方便认证
	private String fax ;      //传真
	private String email ;    //电子邮箱
	/**
	 * licence is separate from license_img, and nothing here links the two values.
	 */
	private String licence ;
	private String status ;   //是否通过认证
	private String org_no ;   //认证部门
	private String org_name ;
	/**
	 * setCheck_status accepts any string, so nothing here limits this field to the CHECK_STATUS
	 * codes.
	 */
	private String check_status ;  //授权状态
	private String check_name ;    //授权人姓名
	private String check_time ;    //授权时间
	/**
	 * Accessed through setCredit and getCredit despite the capitalised name.
	 */
	private String Credit ;  
	private String rating ;  //合作等级
	private String createTime ;
	private String company_type ;    //公司类型
	private String detail_addr;      //公司详细地址
	private String license_img;      //营业执照照片
	private String contact_name;    //公司联系人
	private String contact_mobile;  //联系人手机号
	private String contact_phone;   //联系人电话
	/**
	 * Uses camel case like createTime, unlike the underscore names; its accessor pair is declared
	 * before all the others.
	 */
	private String companyLevel;
	public String getCompanyLevel() {
		return companyLevel;
	}
	public void setCompanyLevel(String companyLevel) {
		this.companyLevel = companyLevel;
	}
	/**
	 * The setters that follow only assign: no trimming, validation or null check, so empty or null
	 * input is stored as given.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public void setUser_no(String user_no) {
		this.user_no = user_no;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public void setPass_word(String pass_word) {
		this.pass_word = pass_word;
	}
	public void setMobile_tel(String mobile_tel) {
		this.mobile_tel = mobile_tel;
	}
	public void setWork_tel(String work_tel) {
		this.work_tel = work_tel;
	}
	public void setId_card(String id_card) {
		this.id_card = id_card;
	}
	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setLicence(String licence) {
		this.licence = licence;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setOrg_no(String org_no) {
		this.org_no = org_no;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public void setCheck_name(String check_name) {
		this.check_name = check_name;
	}
	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}
	/**
	 * The parameter credit differs from the field Credit only in case, so the bare assignment
	 * writes the field.
	 */
	public void setCredit(String credit) {
		Credit = credit;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setCompany_type(String company_type) {
		this.company_type = company_type;
	}
	public void setDetail_addr(String detail_addr) {
		this.detail_addr = detail_addr;
	}
	public void setLicense_img(String license_img) {
		this.license_img = license_img;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}
	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	/**
	 * Getters return the stored String, or null for any field whose setter was never called.
	 */
	public String getID() {
		return ID;
	}
	public String getUser_no() {
		return user_no;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getPass_word() {
		return pass_word;
	}
	public String getMobile_tel() {
		return mobile_tel;
	}
	public String getWork_tel() {
		return work_tel;
	}
	public String getId_card() {
		return id_card;
	}
	public String getUser_image() {
		return user_image;
	}
	public String getCompany() {
		return company;
	}
	public String getAddress() {
		return address;
	}
	public String getRecommend() {
		return recommend;
	}
	public String getFax() {
		return fax;
	}
	public String getEmail() {
		return email;
	}
	public String getLicence() {
		return licence;
	}
	public String getStatus() {
		return status;
	}
	public String getOrg_no() {
		return org_no;
	}
	public String getOrg_name() {
		return org_name;
	}
	/**
	 * Returns the raw code; matching it to CHECK_STATUS_0, 1 or 2 is left to callers.
	 */
	public String getCheck_status() {
		return check_status;
	}
	public String getCheck_name() {
		return check_name;
	}
	public String getCheck_time() {
		return check_time;
	}
	public String getCredit() {
		return Credit;
	}
	public String getRating() {
		return rating;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getCompany_type() {
		return company_type;
	}
	public String getDetail_addr() {
		return detail_addr;
	}
	public String getLicense_img() {
		return license_img;
	}
	public String getContact_name() {
		return contact_name;
	}
	public String getContact_mobile() {
		return contact_mobile;
	}
	public String getContact_phone() {
		return contact_phone;
	}

}
