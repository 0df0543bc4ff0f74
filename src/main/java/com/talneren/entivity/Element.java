/*
 * A tree node whose fields are all fixed at construction except the expanded flag. The tree
 * adapter reads level, contentText, hasChildren and isExpanded to draw each row, and reads nothing
 * else from it.
 */
package com.talneren.entivity;

/**
 * 课程目录树的一个节点：级别 0 为章，1 为节，2 为节下的视频；parendId 为父节点的 id（根为 -1）。
 */
public class Element {
	private String contentText;
	private int level;
	private int id;
	/**
	 * A node links to its parent by id, not by reference, so finding a node's children means
	 * scanning a flat list for that id.
	 */
	private int parendId;
	private boolean hasChildren;
	private boolean isExpanded;
	private String videoUrl;
	private int kpointId;
	private int isfree;// 1：免费
	private boolean isok;// 是否购买
	private boolean isPast;// 是否过期
	/**
	 * No constructor argument or setter assigns listenSeconds or listenMinutes, so their getters
	 * return 0.
	 */
	private int listenSeconds;
	private int listenMinutes;

	/**
	 * Takes every field except the two listen values. Several neighbouring arguments share int or
	 * boolean types, so swapping them still compiles.
	 */
	public Element(String contentText, int level, int id, int parendId,
			boolean hasChildren, boolean isExpanded, String videoUrl,
			int kpointId, int isfree, boolean isok, boolean isPast) {
		super();
		this.contentText = contentText;
		this.level = level;
		this.id = id;
		this.parendId = parendId;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
		this.videoUrl = videoUrl;
		this.kpointId = kpointId;
		this.isfree = isfree;
		this.isok = isok;
		this.isPast = isPast;
	}

	public String getContentText() {
		return contentText;
	}

	public int getLevel() {
		return level;
	}

	public int getId() {
		return id;
	}

	public int getParendId() {
		return parendId;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	/**
	 * This is the only mutator, and the tree adapter's arrow icon follows its value on the next
	 * refresh.
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getKpointId() {
		return kpointId;
	}

	public int getIsfree() {
		return isfree;
	}

	public boolean isIsok() {
		return isok;
	}

	public boolean isPast() {
		return isPast;
	}

	public int getListenSeconds() {
		return listenSeconds;
	}

	public int getListenMinutes() {
		return listenMinutes;
	}
}
