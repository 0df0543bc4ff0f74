package com.talneren.entivity;

import java.util.List;

/**
 * 一张试卷：{entity:{paperTitle, queryQuestionList:[{qstContent, options:[...]}]}}。
 */
public class Entity_Exam {
	private Entity entity;

	public Entity getEntity() {
		return entity;
	}

	public static class Entity {
		private String paperTitle;
		private List<Question> queryQuestionList;

		public String getPaperTitle() {
			return paperTitle;
		}

		public List<Question> getQueryQuestionList() {
			return queryQuestionList;
		}
	}

	public static class Question {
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
