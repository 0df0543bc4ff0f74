/*
 * One practice question with its type, text, knowledge point name and options. subjectId, score,
 * pointId and the answer field can be set but have no getters here.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

/**
 * 练习中的一道题；整张试卷的题目列表放进 Bundle 交给答题卡，故可序列化。
 */
public class QuestionsEntivity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int subjectId;
	/**
	 * The type defaults to 0, which matches none of the listed types.
	 */
	private int qstType;// 1 单选 2 多选 3 判断 5 不定项
	private String qstContent;
	private int score;
	private int pointId;
	private String pointName;
	private String isAsr;// 正确答案
	/**
	 * Each option must itself be serializable, or writing the question into a Bundle fails at
	 * runtime.
	 */
	private List<SpecialExerciseEntivity> listOptions;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getQstType() {
		return qstType;
	}

	public void setQstType(int qstType) {
		this.qstType = qstType;
	}

	public String getQstContent() {
		return qstContent;
	}

	public void setQstContent(String qstContent) {
		this.qstContent = qstContent;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}

	public List<SpecialExerciseEntivity> getListOptions() {
		return listOptions;
	}

	public void setListOptions(List<SpecialExerciseEntivity> listOptions) {
		this.listOptions = listOptions;
	}
}
