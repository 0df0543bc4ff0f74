/*
 * Plain holder for one news article with its id, picture, title and last update time, and each
 * field has a getter and a setter.
 */
package com.talneren.entivity;

/**
 * 资讯列表的一篇文章（fastjson 映射 articleList 的元素）。
 */
public class ContextEntity {
	private int id;
	private String picture;
	private String title;
	/**
	 * The update time is kept as the text received, with no date parsing here.
	 */
	private String updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
