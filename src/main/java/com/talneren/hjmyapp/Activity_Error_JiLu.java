/*
 * Reuses the practice-history screen in its question mode, but fetches error questions and passes
 * "error" as the review id.
 */
package com.talneren.hjmyapp;

import com.talneren.util.Address;

/**
 * 错题记录: 最近一次答错的题, 点开在解析页查看; 列表与习题收藏相同
 */
public class Activity_Error_JiLu extends Activity_LianXi_LiShi {

	@Override
	protected String getUrl() {
		return Address.getErrorQstUrl(userId, subId);
	}

	@Override
	protected String getReviewId() {
		return "error";
	}
}
