/*
 * A catalogue row with getters only. It has no setters and no constructor, so nothing here fills
 * it in.
 */
package com.talneren.entivity;

/**
 * 目录列表（MuLuBaseAdapter）的一行：type 1、2 为栏目标题，其余为可播放的视频。
 */
public class MuLuBean {
	private int type;
	private String title;
	private String voName;
	private String voUrl;
	private int vedioId;
	private int isfree;// 1：免费 0：收费
	/**
	 * The play type is text, not an int, so it must be compared as a string.
	 */
	private String playType;// 0：普通视频 1：直播

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getVoName() {
		return voName;
	}

	public String getVoUrl() {
		return voUrl;
	}

	public int getVedioId() {
		return vedioId;
	}

	public int getIsfree() {
		return isfree;
	}

	public String getPlayType() {
		return playType;
	}
}
