/*
 * One shape reused for a user's course, a banner item and a catalogue node. Each use fills only
 * its own fields and leaves the rest null or 0. Every field has a getter and a setter, except the
 * lesson count, which can only be set.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 我的课程的一门课，首页轮播图的一项（imagesUrl, title, courseId），
 * 也是课程目录的一个节点（courseName, videoName, pvUrl, kpointId, videoId, isfree, childList），后两者由 fastjson 映射。
 */
public class MyCourseEntity {
	private String title;
	private String name;
	private String logo;
	private int courseId;
	private int lessionnum;
	/**
	 * Teachers are held as objects here, unlike the plain name strings in course-list entries.
	 */
	private List<TeacherEntity> teacherList;
	private String imagesUrl;
	private String courseName;
	private String videoName;
	/**
	 * The playback address stays null unless it is set.
	 */
	private String pvUrl;
	/**
	 * kpointId and videoId are separate ids, and each reads 0 when not filled.
	 */
	private int kpointId;
	private int videoId;
	/**
	 * isfree is an int flag that reads 0 when the payload omits it.
	 */
	private int isfree;
	/**
	 * Children use the same type, so a catalogue can nest to any depth. A null list means no nodes
	 * below this one.
	 */
	private List<MyCourseEntity> childList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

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

	public String getPvUrl() {
		return pvUrl;
	}

	public void setPvUrl(String pvUrl) {
		this.pvUrl = pvUrl;
	}

	public int getKpointId() {
		return kpointId;
	}

	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public List<MyCourseEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<MyCourseEntity> childList) {
		this.childList = childList;
	}
}
