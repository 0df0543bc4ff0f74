/*
 * One play record covering the course, lesson point, user, play count, names, logo, video address
 * and times. Only the course id, course name, lesson point name, logo, teacher name and update
 * time have getters. The id, kpointId, userId, playercount, databak, videourl and videoType can be
 * set but are not read back here.
 */
package com.talneren.entivity;

/**
 * 一条播放记录（studylist 的元素）。
 */
public class StudyEntity {
	private int courseId;
	private int id;
	private int kpointId;
	private int userId;
	/**
	 * The play count reads 0 when it is unset.
	 */
	private int playercount;
	private String courseName;
	private String databak;
	private String kpointName;
	private String logo;
	private String teacherName;
	private String videourl;
	private String videoType;
	/**
	 * The update time is kept as the text received, with no parsing here.
	 */
	private String updateTime;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setPlayercount(int playercount) {
		this.playercount = playercount;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setDatabak(String databak) {
		this.databak = databak;
	}

	public String getKpointName() {
		return kpointName;
	}

	public void setKpointName(String kpointName) {
		this.kpointName = kpointName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
