/*
 * Pairs the paper being reviewed with the record of one attempt at it. Either part stays null
 * unless set.
 */
package com.talneren.entivity;

/**
 * 查看解析的试卷与做卷记录。
 */
public class LookParserEntity {
	private PaperEntity paper;
	private PaperRecordEntity paperRecord;

	public PaperEntity getPaper() {
		return paper;
	}

	public void setPaper(PaperEntity paper) {
		this.paper = paper;
	}

	public PaperRecordEntity getPaperRecord() {
		return paperRecord;
	}

	public void setPaperRecord(PaperRecordEntity paperRecord) {
		this.paperRecord = paperRecord;
	}
}
