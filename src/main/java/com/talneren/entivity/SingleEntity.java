/*
 * One answer from the answer card, holding the question id and the chosen answer. Both fields can
 * be read and written.
 */
package com.talneren.entivity;

import java.io.Serializable;

/**
 * 答题卡交回的一题作答：题目 id 与所选答案，经 Intent 传回，故可序列化。
 */
public class SingleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * The selection stays null until it is set.
	 */
	private String select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}
}
