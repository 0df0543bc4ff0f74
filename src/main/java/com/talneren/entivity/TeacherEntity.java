/*
 * Plain data holder for one teacher, as listed under a related course: an int id and a name.
 */
package com.talneren.entivity;

/**
 * 讲师：id 与名字。
 */
public class TeacherEntity {
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
