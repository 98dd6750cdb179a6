/*
 * Models a row of a two-level list. One constructor fills a name and bird, times and month counts,
 * the other an ObservationPostDetail.Bird; each takes the cid, the type (PARENT_ITEM or
 * CHILD_ITEM) and the initial expanded flag. childBean holds the rows under a row and is set only
 * through setChildBean.
 */
package com.solbetor.birdapp.bean;

import java.util.List;

/**
 * 父子节点关联的实体类
 *
 */
public class ParentChildBean {
	
	/*
	 * type = 0时，表示父节点
       type = 1时，表示子节点*/
	
	public static final int PARENT_ITEM = 0 ;
	public static final int CHILD_ITEM = 1 ;
	//地址项目 的 属性
	private String name ;
	//属于哪个默认观鸟点ID
	private String cid ;
	
	public String countBirds;
	public String countTimes;
	public String familiarMonth;

	//保存该子列表的所有字项
	private  List<ParentChildBean> childBean ;
	
	private  boolean isExpand ;
	//区 分是父item 还是子item
	private int type ;

	public ObservationPostDetail.Bird bird;
	
	public ParentChildBean(String cid,String name,String countBirds,String countTimes,String familiarMonth,int type  ,boolean isExpand) {
		super();
		this.cid = cid;
		this.name = name;
		this.countBirds = countBirds;
		this.countTimes = countTimes;
		this.familiarMonth = familiarMonth;
		this.type = type ;
		this.isExpand=isExpand;

	}

	/**
	 * Leaves name and the three count strings null, so code reading them from such a row must
	 * handle null.
	 */
	public ParentChildBean(String cid, ObservationPostDetail.Bird bird, int type,
			boolean isExpand) {
		this.cid = cid;
		this.bird = bird;
		this.type = type ;
		this.isExpand=isExpand;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * Returns null until setChildBean has been called.
	 */
	public List<ParentChildBean> getChildBean() {
		return childBean;
	}

	public void setChildBean(List<ParentChildBean> childBean) {
		this.childBean = childBean;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
