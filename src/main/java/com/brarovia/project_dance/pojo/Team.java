/*
 * Serializable data holder with a long id and ten string fields, each exposed by a getter and
 * setter. The empty constructor leaves everything unset, the full constructor takes the values in
 * declaration order, and toString prints every field by name for logging.
 */
package com.brarovia.project_dance.pojo;

import java.io.Serializable;

public class Team implements Serializable {
	
	private long id;
	private String biaoti;			//标题
	private String huodong_img;		//活动图片
	private String add_time;		//添加时间
	/**
	 * All three times are plain strings with no format enforced here, so comparing the deadline
	 * with hold_time or end_time depends on whatever format the source supplies.
	 */
	private String baoming_end_time;//报名截止时间
	private String hold_time;		//举办时间
	private String end_time;		//活动结束时间
	private String neirong;			//内容
	/**
	 * Both counts are strings, so any arithmetic or comparison needs parsing first, and
	 * Integer.parseInt throws NumberFormatException on non-numeric text.
	 */
	private String baomingrenshu;	//报名人数
	private String views_num;		//活动浏览数量
	private String hd_type;			//类别区分标记
	
	
	/**
	 * Leaves id at 0 and every string null until the setters run.
	 */
	public Team() {
		super();
	}
	
	/**
	 * All ten text parameters are Strings, so a swapped pair such as hold_time and end_time
	 * compiles and is stored unnoticed; keep the declared order.
	 */
	public Team(long id, String biaoti, String huodong_img, String add_time,
			String baoming_end_time, String hold_time, String end_time,
			String neirong, String baomingrenshu, String views_num,
			String hd_type) {
		super();
		this.id = id;
		this.biaoti = biaoti;
		this.huodong_img = huodong_img;
		this.add_time = add_time;
		this.baoming_end_time = baoming_end_time;
		this.hold_time = hold_time;
		this.end_time = end_time;
		this.neirong = neirong;
		this.baomingrenshu = baomingrenshu;
		this.views_num = views_num;
		this.hd_type = hd_type;
	}
	
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getBaoming_end_time() {
		return baoming_end_time;
	}
	public void setBaoming_end_time(String baoming_end_time) {
		this.baoming_end_time = baoming_end_time;
	}
	public String getHold_time() {
		return hold_time;
	}
	public void setHold_time(String hold_time) {
		this.hold_time = hold_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getNeirong() {
		return neirong;
	}
	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
	public String getBaomingrenshu() {
		return baomingrenshu;
	}
	public void setBaomingrenshu(String baomingrenshu) {
		this.baomingrenshu = baomingrenshu;
	}

	public String getHd_type() {
		return hd_type;
	}

	public void setHd_type(String hd_type) {
		this.hd_type = hd_type;
	}

	public String getViews_num() {
		return views_num;
	}

	public void setViews_num(String views_num) {
		this.views_num = views_num;
	}

	@Override
	public String toString() {
		return "Team [id=" + id + ", biaoti=" + biaoti + ", huodong_img="
				+ huodong_img + ", add_time=" + add_time
				+ ", baoming_end_time=" + baoming_end_time + ", hold_time="
				+ hold_time + ", end_time=" + end_time + ", neirong=" + neirong
				+ ", baomingrenshu=" + baomingrenshu + ", views_num="
				+ views_num + ", hd_type=" + hd_type + "]";
	}

	
	
	
}
