/*
 * Holds one user as the star lists show one, set once in the constructor and read through getters;
 * no setters exist, so an instance never changes after it is built.
 */
package com.brarovia.project_dance.pojo;

import java.io.Serializable;

/**
 * A user as the star lists show one; is_star "1" marks a star.
 */
public class Star implements Serializable {
	/**
	 * A fixed version id keeps serialized Stars readable while the field list stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private long user_id;
	private String head_pic;		//头像
	private String user_name;
	private String alias;			//昵称
	private String short_introduce;	//简介
	private String is_star;

	public Star(long user_id, String head_pic, String user_name, String alias,
			String short_introduce, String is_star) {
		this.user_id = user_id;
		this.head_pic = head_pic;
		this.user_name = user_name;
		this.alias = alias;
		this.short_introduce = short_introduce;
		this.is_star = is_star;
	}

	public long getUser_id() {
		return user_id;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public String getAlias() {
		return alias;
	}

	public String getShort_introduce() {
		return short_introduce;
	}

	public String getIs_star() {
		return is_star;
	}
}
