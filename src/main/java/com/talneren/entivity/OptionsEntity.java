/*
 * One answer option of a question. qstType can be set but has no getter.
 */
package com.talneren.entivity;

import java.io.Serializable;

/**
 * 题目的一个选项：内容、序号（A、B…）与题型。
 */
public class OptionsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String optContent;
	/**
	 * The order label is text, so matching it against an answer is a string comparison.
	 */
	private String optOrder;
	private int qstType;

	public String getOptContent() {
		return optContent;
	}

	public void setOptContent(String optContent) {
		this.optContent = optContent;
	}

	public String getOptOrder() {
		return optOrder;
	}

	public void setOptOrder(String optOrder) {
		this.optOrder = optOrder;
	}

	public void setQstType(int qstType) {
		this.qstType = qstType;
	}
}
