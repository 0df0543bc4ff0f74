/*
 * Wraps the nested catalogue, where the outer list holds groups and each group is a list of
 * entries.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 课程详情应答中下载页所用部分：{entity:{catalogList:[[...], ...]}}，由 fastjson 映射。
 */
public class DownLoadObj {
	private Entity entity;

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public static class Entity {
		/**
		 * The outer index picks a group and the inner index an entry within it, and either level
		 * stays null unless it is set.
		 */
		private List<List<DownLoadInfo>> catalogList;

		public List<List<DownLoadInfo>> getCatalogList() {
			return catalogList;
		}

		public void setCatalogList(List<List<DownLoadInfo>> catalogList) {
			this.catalogList = catalogList;
		}
	}
}
