/*
 * Holds a chosen video's position, name, id and address. It has setters but no getters, so nothing
 * here reads these values back.
 */
package com.talneren.entivity;

/**
 * 下载页最后选中的一个视频。
 */
public class DownLoadEntity {
	private int positions;
	private String name;
	private int videoId;
	private String videourl;

	public void setPositions(int positions) {
		this.positions = positions;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
}
