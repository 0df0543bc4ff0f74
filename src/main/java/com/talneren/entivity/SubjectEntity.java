/*
 * A second-level category with two name fields and an id, each field with its own getter and
 * setter. The two names are independent, so setting one leaves the other null.
 */
package com.talneren.entivity;

/**
 * 二级分类。Activity_Allcourse 先用 getSubjectName 又用 getSubname 读名称，两者都保留。
 */
public class SubjectEntity {
	private String subjectName;
	private String subname;
	private int subId;

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public int getSubId() {
		return subId;
	}

	public void setSubId(int subId) {
		this.subId = subId;
	}
}
