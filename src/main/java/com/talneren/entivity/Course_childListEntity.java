/*
 * Plain holder for one video under a section, with its address, display name and numeric id.
 */
package com.talneren.entivity;

/**
 * 一节下的一个视频（childList 的元素）。
 */
public class Course_childListEntity {
	private String videoUrl;
	private String videoName;
	/**
	 * The id reads 0 when it is never set.
	 */
	private int videoId;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
}
