/*
 * Serializable data holder with a long huodong_id and five string fields, each with a getter and
 * setter. Besides the empty constructor, one constructor sets all six fields and a shorter one
 * sets all but flag. toString prints each field by name.
 */
package com.brarovia.project_dance.pojo;

import java.io.Serializable;

public class MyApply implements Serializable{
	
	private long huodong_id;
	private String xingming;
	/**
	 * tel is held as text, so leading zeros or a plus sign are kept as given.
	 */
	private String tel;
	private String biaoti;
	private String huodong_img;
	private String flag;
	
	
	/**
	 * Leaves huodong_id at 0 and every string null.
	 */
	public MyApply() {
		super();
	}

	public MyApply(long huodong_id, String xingming, String tel,
			String biaoti, String huodong_img, String flag) {
		super();
		this.huodong_id = huodong_id;
		this.xingming = xingming;
		this.tel = tel;
		this.biaoti = biaoti;
		this.huodong_img = huodong_img;
		this.flag = flag;
	}

	/**
	 * This constructor leaves flag null, so code reading getFlag on such objects must handle null.
	 */
	public MyApply(long huodong_id, String xingming, String tel, String biaoti,
			String huodong_img) {
		super();
		this.huodong_id = huodong_id;
		this.xingming = xingming;
		this.tel = tel;
		this.biaoti = biaoti;
		this.huodong_img = huodong_img;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public long getHuodong_id() {
		return huodong_id;
	}
	public void setHuodong_id(long huodong_id) {
		this.huodong_id = huodong_id;
	}
	public String getXingming() {
		return xingming;
	}
	public void setXingming(String xingming) {
		this.xingming = xingming;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getBiaoti() {
		return biaoti;
	}
	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}
	public String getHuodong_img() {
		return huodong_img;
	}
	public void setHuodong_img(String huodong_img) {
		this.huodong_img = huodong_img;
	}

	@Override
	public String toString() {
		return "MyApply [huodong_id=" + huodong_id + ", xingming=" + xingming
				+ ", tel=" + tel + ", biaoti=" + biaoti + ", huodong_img="
				+ huodong_img + ", flag=" + flag + "]";
	}
	
}
