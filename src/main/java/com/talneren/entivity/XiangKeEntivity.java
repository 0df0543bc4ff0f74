/*
 * Plain data holder for one related course: its id, name, picture address, lesson count and the
 * teachers who give it. Each field has an unchecked getter and setter, so the teacher list stays
 * null until setTeacherList is called.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 相关课程的一门课。
 */
public class XiangKeEntivity {
	private int courseId;
	private String courseName;
	private String picterUrl;
	private int lessionnum;
	/**
	 * Stored as the reference passed in, so the caller and this object share the same list.
	 */
	private List<TeacherEntity> teacherList;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getPicterUrl() {
		return picterUrl;
	}

	public void setPicterUrl(String picterUrl) {
		this.picterUrl = picterUrl;
	}

	public int getLessionnum() {
		return lessionnum;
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
}
