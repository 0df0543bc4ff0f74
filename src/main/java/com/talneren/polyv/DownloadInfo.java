/*
 * Plain record for one video download. The constructor fixes vid, duration, file size and bitrate.
 * User, video id, buyPlayerNum, title and an in-memory percent are set afterwards.
 */
package com.talneren.polyv;

/**
 * 一条下载记录(下载中与已下载两张表共用)
 */
public class DownloadInfo {
	private String vid;
	private String duration;
	/**
	 * A long, so sizes above the int range fit; the table column is an SQLite integer, which holds
	 * 64-bit values.
	 */
	private long filesize;
	private int bitrate;
	private int userId;
	private int videId;
	private int buyPlayerNum;
	/**
	 * Progress from 0 to 100, kept only in memory: ListAdapter updates it while downloading, and
	 * DBservice never loads it.
	 */
	private int percent;
	private String title;

	public DownloadInfo(String vid, String duration, long filesize, int bitrate) {
		this.vid = vid;
		this.duration = duration;
		this.filesize = filesize;
		this.bitrate = bitrate;
	}

	public String getVid() {
		return vid;
	}

	public String getDuration() {
		return duration;
	}

	public long getFilesize() {
		return filesize;
	}

	public int getBitrate() {
		return bitrate;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getVideId() {
		return videId;
	}

	public void setVideId(int videId) {
		this.videId = videId;
	}

	public int getBuyPlayerNum() {
		return buyPlayerNum;
	}

	public void setBuyPlayerNum(int buyPlayerNum) {
		this.buyPlayerNum = buyPlayerNum;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
