/*
 * Carries one video entry from the server as given: where to play it, its cover picture, category,
 * keyword and time of adding, all set once in the constructor and exposed through getters with no
 * setters.
 */
package com.brarovia.project_dance.pojo;

import java.io.Serializable;

/**
 * One video as the server lists it.
 */
public class VedioRecommend implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String video_url;	//视频地址
	private String url_type;	//"1"：App.URL下的路径
	private String img_url;		//封面
	/**
	 * A code string, not a number; compare it as text.
	 */
	private String cat_id;		//分类
	private String keyword;
	/**
	 * Kept as the server's text; nothing here parses it into a date.
	 */
	private String add_time;

	public VedioRecommend(long id, String name, String video_url, String url_type,
			String img_url, String cat_id, String keyword, String add_time) {
		this.id = id;
		this.name = name;
		this.video_url = video_url;
		this.url_type = url_type;
		this.img_url = img_url;
		this.cat_id = cat_id;
		this.keyword = keyword;
		this.add_time = add_time;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getUrl_type() {
		return url_type;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getAdd_time() {
		return add_time;
	}
}
