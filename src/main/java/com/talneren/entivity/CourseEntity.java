/*
 * Top-level response wrapper holding a success flag and the list of course or category entries.
 * The list stays null unless it is set.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 推荐课程与课程分类的应答：{success, entity:[EntityCourse...]}，由 fastjson 映射。
 */
public class CourseEntity {
	private boolean success;
	private List<EntityCourse> entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<EntityCourse> getEntity() {
		return entity;
	}

	public void setEntity(List<EntityCourse> entity) {
		this.entity = entity;
	}
}
