package com.talneren.entivity;

/**
 * 题目的一个选项：内容、序号（A、B…）与题型。
 */
public class OptionsEntity {
	private String optContent;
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
