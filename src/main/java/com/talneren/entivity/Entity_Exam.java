/*
 * An exam paper with a title and a list of questions, each holding its text and its options. It
 * has no setters. It and its nested classes are serializable, so a whole paper can be written into
 * an Intent or Bundle.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

/**
 * 一张试卷：{entity:{paperTitle, queryQuestionList:[{qstContent, options:[...]}]}}。
 */
public class Entity_Exam implements Serializable {
	/**
	 * The fixed serial version keeps serialized papers readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private Entity entity;

	public Entity getEntity() {
		return entity;
	}

	public static class Entity implements Serializable {
		private static final long serialVersionUID = 1L;
		private String paperTitle;
		private List<Question> queryQuestionList;

		public String getPaperTitle() {
			return paperTitle;
		}

		public List<Question> getQueryQuestionList() {
			return queryQuestionList;
		}
	}

	public static class Question implements Serializable {
		private static final long serialVersionUID = 1L;
		private String qstContent;
		private List<OptionsEntity> options;

		public String getQstContent() {
			return qstContent;
		}

		public List<OptionsEntity> getOptions() {
			return options;
		}
	}
}
