/*
 * Holds a form and kind with their string ids and a list of IdaesBean entries.
 */
package com.solbetor.birdapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动物纲实体类
 * 
 */
public class FormBean extends SelectedBean {
	/*
	   "kind": "鸟亚纲",
       "form_id": "200"
	*/
	
	public String  form ;
	public String  kind ;
	public String form_id ;
	public String kind_id ;
	
	public List<IdaesBean>  rightBeanList ;  //右侧数据

	public List<IdaesBean> getRightBeanList() {
		// A null field yields a new empty list that is not stored, so anything added to it is
		// lost.
		if(rightBeanList==null){
			return new ArrayList<IdaesBean>();
		}
		return rightBeanList;
	}
	
	

}
