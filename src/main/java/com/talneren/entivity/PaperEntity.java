/*
 * A paper holder where only the name can be read back. Its id is a string, not an int.
 */
package com.talneren.entivity;

/**
 * 试卷：id、科目 id 与名称。
 */
public class PaperEntity {
	private String id;
	private int subjectId;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
