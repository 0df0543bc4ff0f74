/*
 * Serializable data holder for one level: its id, name, question count, subject id, a needPlay
 * string and its exam point list, each with a getter and setter.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class CheckLevelsEntiviry implements Serializable {
	/**
	 * Fixed serial version, so serialized instances stay readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String levelsId;
	private String name;
	private int qstCount;
	private List<ExamPointEntity> examPointList;
	private String needPlay;
	
	public String getNeedPlay() {
		return needPlay;
	}

	public void setNeedPlay(String needPlay) {
		this.needPlay = needPlay;
	}

	public List<ExamPointEntity> getExamPointList() {
		return examPointList;
	}

	public void setExamPointList(List<ExamPointEntity> examPointList) {
		this.examPointList = examPointList;
	}

	private int subjectId_maj;

	public int getSubjectId_maj() {
		return subjectId_maj;
	}

	public void setSubjectId_maj(int subjectId_maj) {
		this.subjectId_maj = subjectId_maj;
	}

	/**
	 * Leaves examPointList and needPlay null; callers set them afterwards through the setters.
	 */
	public CheckLevelsEntiviry(String levelsId, String name, int qstCount,
			int subjectId_maj) {
		super();
		this.levelsId = levelsId;
		this.name = name;
		this.qstCount = qstCount;
		this.subjectId_maj = subjectId_maj;
	}

	/**
	 * The no-argument form leaves every field at its default, null or zero, until the setters fill
	 * it.
	 */
	public CheckLevelsEntiviry() {
		super();
	}

	public String getLevelsId() {
		return levelsId;
	}

	public void setLevelsId(String levelsId) {
		this.levelsId = levelsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQstCount() {
		return qstCount;
	}

	public void setQstCount(int qstCount) {
		this.qstCount = qstCount;
	}
}
