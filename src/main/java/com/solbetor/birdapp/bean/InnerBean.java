/*
 * Holds a single title string, set at construction and changeable through the setter.
 */
package com.solbetor.birdapp.bean;

/**
 * 子项实体类
 */
public class InnerBean {
	
	private String Title ;

	public InnerBean(String title) {
		super();
		this.Title = title;
	}
	
	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
	

}
