/*
 * A shared response shape with a success flag and an inner entity. The entity's fields hold
 * whichever lists or flags a response carries and leave the others null, false or 0.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 课程列表、轮播图与课程目录共用的应答：{success, entity:{...}}，由 fastjson 映射。
 */
public class PublicEntity {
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

	public static class Entity {
		/**
		 * The total page count reads 0 when the response does not include it.
		 */
		private int totalPage;
		private List<Entity_Save> courseList;
		private List<MyCourseEntity> indexCenterBanner;
		private boolean isok;// 是否购买
		private boolean isPast;// 是否过期
		/**
		 * Catalogue nodes come in groups, each inner list holding the nodes of one group in order.
		 */
		private List<List<MyCourseEntity>> catalogList;

		public int getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}

		public List<Entity_Save> getCourseList() {
			return courseList;
		}

		public void setCourseList(List<Entity_Save> courseList) {
			this.courseList = courseList;
		}

		public List<MyCourseEntity> getIndexCenterBanner() {
			return indexCenterBanner;
		}

		public void setIndexCenterBanner(List<MyCourseEntity> indexCenterBanner) {
			this.indexCenterBanner = indexCenterBanner;
		}

		/**
		 * isok and isPast both default to false, so a missing key reads as not bought and not
		 * expired.
		 */
		public boolean isIsok() {
			return isok;
		}

		public void setIsok(boolean isok) {
			this.isok = isok;
		}

		public boolean isPast() {
			return isPast;
		}

		// fastjson 把键 "isPast" 对到属性 past
		public void setPast(boolean isPast) {
			this.isPast = isPast;
		}

		public List<List<MyCourseEntity>> getCatalogList() {
			return catalogList;
		}

		public void setCatalogList(List<List<MyCourseEntity>> catalogList) {
			this.catalogList = catalogList;
		}
	}
}
