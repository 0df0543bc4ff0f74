/*
 * One catalogue entry carrying a course name, or a section name with its child videos. Each field
 * has a getter and a setter, and unset fields stay null.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 目录的一项：首项只带课程名，其余为一节（videoName 与其下的视频 childList）。
 */
public class DownLoadInfo {
	private String courseName;
	private String videoName;
	/**
	 * The child list stays null unless it is set, so a reader must check for null before iterating
	 * it.
	 */
	private List<Course_childListEntity> childList;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public List<Course_childListEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<Course_childListEntity> childList) {
		this.childList = childList;
	}
}
