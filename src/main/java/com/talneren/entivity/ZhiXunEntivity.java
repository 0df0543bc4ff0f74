/*
 * Holds the news-list reply: a success flag plus a nested Entity whose articleList carries the
 * ContextEntity items.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 资讯列表的应答：{success, entity:{articleList:[...]}}，由 fastjson 映射。
 */
public class ZhiXunEntivity {
	private boolean success;
	private Entity entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	/**
	 * Declared static so it can be created on its own, without an outer ZhiXunEntivity, when the
	 * reply is mapped.
	 */
	public static class Entity {
		private List<ContextEntity> articleList;

		public List<ContextEntity> getArticleList() {
			return articleList;
		}

		public void setArticleList(List<ContextEntity> articleList) {
			this.articleList = articleList;
		}
	}
}
