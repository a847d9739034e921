/*
 * Holds one teacher, set once in the constructor and read through getters; with no setters the
 * values never change after construction, and gender stays a code string as the class comment
 * lists it.
 */
package com.brarovia.project_dance.pojo;

import java.io.Serializable;

/**
 * A teacher; gender 1 male, 2 female, 3 secret.
 */
public class Teacher implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The teacher's key is a long, unlike the string values beside it.
	 */
	private long teacher_id;
	private String teach_name;
	private String tel;
	private String img;
	private String introduce;	//HTML
	private String gender;

	public Teacher(long teacher_id, String teach_name, String tel, String img,
			String introduce, String gender) {
		this.teacher_id = teacher_id;
		this.teach_name = teach_name;
		this.tel = tel;
		this.img = img;
		this.introduce = introduce;
		this.gender = gender;
	}

	public long getTeacher_id() {
		return teacher_id;
	}

	public String getTeach_name() {
		return teach_name;
	}

	public String getImg() {
		return img;
	}

	public String getIntroduce() {
		return introduce;
	}
}
