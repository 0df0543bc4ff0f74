/*
 * One question under review, with its type, text, options, the user's answer, the correct answer
 * and the analysis. favoritesId and status can only be set, while the other fields have getters.
 * It is serializable so a list of these can travel in an Intent or Bundle.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

/**
 * 查看解析中的一道题：用户答案、正确答案、解析与对错（qstRecordstatus 0 对 1 错）。
 */
public class QstMiddleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private int qstType;
	private String qstContent;
	private int favoritesId;
	/**
	 * isAsr and userAnswer are both plain strings, so any comparison between them is a text
	 * comparison.
	 */
	private String isAsr;
	private String userAnswer;
	private String qstAnalyze;
	private int status;
	/**
	 * The field defaults to 0, so an unset record reads as correct under the 0-right, 1-wrong
	 * rule.
	 */
	private int qstRecordstatus;
	/**
	 * Options reuse the OptionsEntity type that exam papers use, and that type is serializable
	 * too.
	 */
	private List<OptionsEntity> optionList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setFavoritesId(int favoritesId) {
		this.favoritesId = favoritesId;
	}

	public String getIsAsr() {
		return isAsr;
	}

	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getQstAnalyze() {
		return qstAnalyze;
	}

	public void setQstAnalyze(String qstAnalyze) {
		this.qstAnalyze = qstAnalyze;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getQstRecordstatus() {
		return qstRecordstatus;
	}

	public void setQstRecordstatus(int qstRecordstatus) {
		this.qstRecordstatus = qstRecordstatus;
	}

	public List<OptionsEntity> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<OptionsEntity> optionList) {
		this.optionList = optionList;
	}
}
