/*
 * One course in a course list, with its id, name, logo path, and lists of category and teacher
 * names. It also has three string fields that have getters but no setters.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 课程列表的一门课（fastjson 映射 courseList 的元素）；分类与讲师是名称列表，适配器直接显示其 toString。
 * logopath、fenlei、teacher 只有 Adapter_Search 读取。
 */
public class Entity_Save {
	private int courseId;
	private String name;
	private String logo;
	/**
	 * Category and teacher names are plain strings, so printing a list gives its bracketed,
	 * comma-separated form, for example [a, b].
	 */
	private List<String> subjectList;
	private List<String> teacherList;
	/**
	 * logopath, fenlei and teacher have no setters, so nothing here assigns them and they read
	 * null unless filled some other way.
	 */
	private String logopath;
	private String fenlei;
	private String teacher;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public List<String> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<String> subjectList) {
		this.subjectList = subjectList;
	}

	public List<String> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<String> teacherList) {
		this.teacherList = teacherList;
	}

	public String getLogopath() {
		return logopath;
	}

	public String getFenlei() {
		return fenlei;
	}

	public String getTeacher() {
		return teacher;
	}
}
