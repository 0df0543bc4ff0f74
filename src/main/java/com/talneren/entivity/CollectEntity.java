/*
 * Plain holder for one collected course, filled through setters. Only the course id, name, title
 * and logo have getters, while pageSize and favouriteId can only be set.
 */
package com.talneren.entivity;

/**
 * 收藏的课程（Activity_Collect 由 JSON 逐项填充）。
 */
public class CollectEntity {
	private int pageSize;
	private int courseId;
	private String name;
	private String title;
	/**
	 * The logo is a relative image path, and a null value makes the list row show the local
	 * fallback image.
	 */
	private String logo;
	private int favouriteId;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setFavouriteId(int favouriteId) {
		this.favouriteId = favouriteId;
	}
}
