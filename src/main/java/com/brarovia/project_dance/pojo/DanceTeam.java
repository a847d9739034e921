/*
 * Serializable holder for one team record: a long id plus seven string fields, each with a getter
 * and setter. A no-argument constructor creates an empty instance, a full constructor sets every
 * field in declaration order, and toString prints every field by name for logging.
 */
package com.brarovia.project_dance.pojo;

import java.io.Serializable;

public class DanceTeam implements Serializable{
	
	private long id;
	private String teams_name;	//团队名称
	private String add_time;	//加入时间
	private String neirong;		//内容
	/**
	 * The owning user is referenced by a string here, not a numeric id like the team's own id.
	 */
	private String user_id;		//所属用户
	private String pic;			//团队头像
	private String photo_album;	//相冊
	private String dizhi;		//地址
	
	
	
	/**
	 * Leaves id at 0 and every string null until the setters fill them.
	 */
	public DanceTeam() {
		super();
	}

	/**
	 * Seven consecutive String parameters mean a swapped pair such as pic and photo_album compiles
	 * and is stored unnoticed, so callers must follow this exact order.
	 */
	public DanceTeam(long id, String teams_name, String add_time,
			String neirong, String user_id, String pic, String photo_album,
			String dizhi) {
		super();
		this.id = id;
		this.teams_name = teams_name;
		this.add_time = add_time;
		this.neirong = neirong;
		this.user_id = user_id;
		this.pic = pic;
		this.photo_album = photo_album;
		this.dizhi = dizhi;
	}


	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTeams_name() {
		return teams_name;
	}
	public void setTeams_name(String teams_name) {
		this.teams_name = teams_name;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getNeirong() {
		return neirong;
	}
	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getPhoto_album() {
		return photo_album;
	}
	public void setPhoto_album(String photo_album) {
		this.photo_album = photo_album;
	}
	public String getDizhi() {
		return dizhi;
	}
	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	@Override
	public String toString() {
		return "DanceTeam [id=" + id + ", teams_name=" + teams_name
				+ ", add_time=" + add_time + ", neirong=" + neirong
				+ ", user_id=" + user_id + ", pic=" + pic + ", photo_album="
				+ photo_album + ", dizhi=" + dizhi + "]";
	}

	

	
	
}
