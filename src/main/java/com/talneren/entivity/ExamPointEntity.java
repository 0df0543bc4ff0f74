/*
 * One exam point. Every field can be set, but only id, name and needPay can be read back.
 */
package com.talneren.entivity;

import java.io.Serializable;

/**
 * 一个考点（关卡下的 examPointList 元素）；随关卡列表放进 Bundle，故可序列化。
 */
public class ExamPointEntity implements Serializable {
	/**
	 * The fixed serial version keeps serialized points readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int parentId;
	private String name;
	private String addTime;
	private String updateTime;
	private int subjectId;
	/**
	 * needPay is kept as a string, so any check on it is a text comparison, not a boolean test.
	 */
	private String needPay;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getNeedPay() {
		return needPay;
	}

	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}
}
