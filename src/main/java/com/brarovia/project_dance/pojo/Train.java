/*
 * Serializable data holder with a long id, nine string fields and a long teacher_id, each exposed
 * by a getter and setter. Its layout follows Team, except that the image field is img, views_num
 * and hd_type are absent, and baoming_num and teacher_id are added. toString prints every field by
 * name.
 */
package com.brarovia.project_dance.pojo;

import java.io.Serializable;

public class Train implements Serializable {
		
	private long id;
	private String biaoti;
	private String img;
	private String add_time;
	private String baoming_end_time;
	private String hold_time;
	private String end_time;
	private String neirong;
	/**
	 * baomingrenshu and baoming_num are separate text fields; neither is derived from or checked
	 * against the other here.
	 */
	private String baomingrenshu;
	private String baoming_num;
	/**
	 * Unlike the text fields, teacher_id is numeric and holds 0 on an instance built with the
	 * empty constructor.
	 */
	private long teacher_id;
	
	
	/**
	 * Leaves both ids at 0 and every string null.
	 */
	public Train() {
		super();
	}


	/**
	 * Both ids are longs and the other nine are Strings, so swapping id with teacher_id, or any
	 * two strings, compiles without error; follow the field order.
	 */
	public Train(long id, String biaoti, String img, String add_time,
			String baoming_end_time, String hold_time, String end_time,
			String neirong, String baomingrenshu, String baoming_num,
			long teacher_id) {
		super();
		this.id = id;
		this.biaoti = biaoti;
		this.img = img;
		this.add_time = add_time;
		this.baoming_end_time = baoming_end_time;
		this.hold_time = hold_time;
		this.end_time = end_time;
		this.neirong = neirong;
		this.baomingrenshu = baomingrenshu;
		this.baoming_num = baoming_num;
		this.teacher_id = teacher_id;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public String getBaoming_num() {
		return baoming_num;
	}

	public void setBaoming_num(String baoming_num) {
		this.baoming_num = baoming_num;
	}

	public long getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(long teacher_id) {
		this.teacher_id = teacher_id;
	}


	@Override
	public String toString() {
		return "Train [id=" + id + ", biaoti=" + biaoti + ", img=" + img
				+ ", add_time=" + add_time + ", baoming_end_time="
				+ baoming_end_time + ", hold_time=" + hold_time
				+ ", end_time=" + end_time + ", neirong=" + neirong
				+ ", baomingrenshu=" + baomingrenshu + ", baoming_num="
				+ baoming_num + ", teacher_id=" + teacher_id + "]";
	}

	
}
