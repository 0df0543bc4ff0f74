/*
 * A report entry whose status can only be set. Because questionStatus defaults to 0, an unset
 * value reads as answered correctly.
 */
package com.talneren.entivity;

/**
 * 练习报告中的一题：questionStatus 为 0 表示答对。
 */
public class QuestEntity {
	private int status;
	private int questionStatus;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(int questionStatus) {
		this.questionStatus = questionStatus;
	}
}
