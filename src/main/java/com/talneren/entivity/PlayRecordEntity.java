/*
 * Holds a total page count that can be set but not read back.
 */
package com.talneren.entivity;

/**
 * 播放记录一页的总页数。
 */
public class PlayRecordEntity {
	private int totalPageSize;

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}
}
