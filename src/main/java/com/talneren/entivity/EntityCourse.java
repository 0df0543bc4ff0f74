/*
 * One entry shape for either a recommended course or a top-level category. The fields of the kind
 * not present stay null or 0, and each field has a getter and a setter.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 推荐课程（courseId, logo, courseName）或一级分类（subjectId, subjectName, childSubjectList）。
 */
public class EntityCourse {
	/**
	 * The ids are ints, so an absent id reads as 0 rather than null.
	 */
	private int courseId;
	private String logo;
	private String courseName;
	private int subjectId;
	private String subjectName;
	/**
	 * Nested second-level categories, null unless set.
	 */
	private List<SubjectEntity> childSubjectList;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public List<SubjectEntity> getChildSubjectList() {
		return childSubjectList;
	}

	public void setChildSubjectList(List<SubjectEntity> childSubjectList) {
		this.childSubjectList = childSubjectList;
	}
}
