/*
 * The record of one paper attempt. The id and subject id can be read, while the paper name can
 * only be set.
 */
package com.talneren.entivity;

/**
 * 一次做卷记录：id、科目 id 与试卷名。
 */
public class PaperRecordEntity {
	private String id;
	private int subjectId;
	private String paperName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
}
