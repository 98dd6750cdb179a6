package com.solbetor.birdapp.bean;

import java.util.ArrayList;

/**
 * 种群纲实体类
 * 
 */
public class IdaesBean {
	
	/*	  "kind": "鸟亚纲",            //纲名字
          "form_id": "200"           //ida的id
		 "idae": "鸟纲",            //种群名字
         "idae_id": "100",          //idae的id	  */
	
	public String kind_id ;
	public String kind ;
	public String form_id ;
	public String form ;
	public String idae ;
	public String idae_id ;
	
	/**
	 * Stays 0 unless set by the caller.
	 */
	public int count ;
	
	/**
	 * Stays null until assigned.
	 */
	public ArrayList<SearchBirdfilm> innerBeans;
	
}
