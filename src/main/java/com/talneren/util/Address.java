/*
 * Builds every server URL the app calls from one base address, read from the hjmyapp.server system
 * property when the class loads. Fixed endpoints are public string constants. The get methods
 * append query strings to them: free-text values go through enc so they are UTF-8 percent-encoded,
 * while int ids are written as plain decimals. getLoginParams returns a form body rather than a
 * URL, to be sent as a POST body to LOGIN_URL. Every path here is joined without a leading slash,
 * so the base must end in one.
 */
package com.talneren.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 服务器地址。基地址来自系统属性 hjmyapp.server（默认本机 8080），以 / 结尾。
 */
public class Address {

	private static final String BASE = System.getProperty("hjmyapp.server", "http://127.0.0.1:8080/");
	/** 图片前缀：IMAGE_NET + 相对路径 */
	public static final String IMAGE_NET = BASE + "images/";
	/** 分享链接前缀 */
	public static final String SHARD = BASE + "share/";
	/** 注册 POST username,mobile,email,userPassword,confirmPwd */
	public static final String ZHUCE_URL = BASE + "user/register";
	/** 登录 POST username,password (getLoginParams) */
	public static final String LOGIN_URL = BASE + "user/login";
	/** 首页课程列表 POST currentPage */
	public static final String BASE_URL_KE = BASE + "course/list";
	/** 课程列表 POST currentPage [courseName] [subjectId] */
	public static final String ALL_COURSE = BASE + "course/list";
	/** 推荐课程 */
	public static final String COURSE_RECOMMEND = BASE + "course/recommend";
	/** 首页轮播图 */
	public static final String BASE_IMAGER_URL = BASE + "banner";
	/** 全部父子学科 */
	public static final String ALL_COURSE_URL = BASE + "subject/list";
	/** 版本检查，纯文本 "版本名,下载地址" */
	public static final String UPDATA_URL = BASE + "app/version";
	/** 添加播放记录 POST courseId,kpointId,userId */
	public static final String ADDPLAYS_URL = BASE + "play/add";
	/** 课程目录 POST courseId,userId */
	public static final String COURSE_XQ = BASE + "course/detail";
	/** 设备信息上报 POST userId,phoneType,phoneBrand,type,size */
	public static final String UP_DATA_URL = BASE + "device/report";

	/**
	 * Null is encoded as an empty string, so a missing value gives an empty parameter such as
	 * order= instead of the text null. URLEncoder turns spaces into + and characters like & and =
	 * into %XX escapes, so user text stays inside its own value. The catch returns an empty value
	 * and is reached only if the runtime lacks UTF-8.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * This is a form body, not a URL; sent in a POST it keeps the password out of the address. For
	 * example, name a b and password x&y give username=a+b&password=x%26y.
	 */
	public static String getLoginParams(String name, String pas) {
		return "username=" + enc(name) + "&password=" + enc(pas);
	}

	public static String getHot_UrlString(int page, String order) {
		return BASE + "course/list?currentPage=" + page + "&order=" + enc(order);
	}

	/**
	 * Adds free=1 after the hot-list query. For example, page 2 with order hot gives
	 * course/list?currentPage=2&order=hot&free=1.
	 */
	public static String getHot_FREE_UrlString(int page, String order) {
		return getHot_UrlString(page, order) + "&free=1";
	}

	public static String getCourse(int courseId, int userId) {
		return COURSE_XQ + "?courseId=" + courseId + "&userId=" + userId;
	}

	public static String getCollectUrl(int userId, int courseId) {
		return BASE + "favourite/add?userId=" + userId + "&courseId=" + courseId;
	}

	public static String getMyCollectUrl(int userId, int page) {
		return BASE + "favourite/list?userId=" + userId + "&currentPage=" + page;
	}

	public static String getMyCourseUrl(int userId) {
		return BASE + "course/mine?userId=" + userId;
	}

	public static String getPlayRecordUrl(int userId, int page) {
		return BASE + "play/list?userId=" + userId + "&currentPage=" + page;
	}

	public static String getNewMp4Url(String path) {
		return BASE + "video/mp4?vid=" + enc(path);
	}

	public static String gethangUrl(int page) {
		return BASE + "article/list?currentPage=" + page;
	}

	public static String getHangQingUrl(int id) {
		return BASE + "article/detail?id=" + id;
	}

	public static String getBackUrl(int userId, String content) {
		return BASE + "feedback/add?userId=" + userId + "&content=" + enc(content);
	}

	public static String getTestCentreUrl(int cusId, int subId) {
		return BASE + "exam/centre?userId=" + cusId + "&subjectId=" + subId;
	}

	/**
	 * pointIds is encoded as one value, so a comma list such as 101,102 appears as 101%2C102 in
	 * the URL; the three int arguments are not encoded.
	 */
	public static String getExercise(int num, int cusId, int subId, String pointIds) {
		return BASE + "exam/exercise?num=" + num + "&userId=" + cusId + "&subjectId=" + subId + "&pointIds=" + enc(pointIds);
	}

	public static String getTestCollectUrl(int cusId, int qstId, int subjectId) {
		return BASE + "exam/collect/add?userId=" + cusId + "&qstId=" + qstId + "&subjectId=" + subjectId;
	}

	public static String getCancelCollectUrl(int userId, int qstId) {
		return BASE + "exam/collect/cancel?userId=" + userId + "&qstId=" + qstId;
	}

	/**
	 * Unlike the int parameters, the paper id is a String and is percent-encoded.
	 */
	public static String getLookParserUrl(String id, int userId, int subId) {
		return BASE + "exam/parser?id=" + enc(id) + "&userId=" + userId + "&subjectId=" + subId;
	}

	public static String getProgret_Url(String id, int cusId, int subId) {
		return BASE + "exam/report?id=" + enc(id) + "&userId=" + cusId + "&subjectId=" + subId;
	}

	/** 交卷：qstIds 逗号分隔，answers 与之同序以 | 分隔 */
	public static String getAddPaperUrl(int userId, int subId, String paperName, String qstIds, String answers) {
		// qstIds and answers must line up position by position. For example, qstIds 1,2 with
		// answers A,|A, pairs question 1 with A, and question 2 with A,. Each of the two strings
		// is encoded as a whole.
		return BASE + "exam/paper/add?userId=" + userId + "&subjectId=" + subId + "&paperName=" + enc(paperName)
				+ "&qstIds=" + enc(qstIds) + "&answers=" + enc(answers);
	}

	public static String getPaperListUrl(int userId, int subId) {
		return BASE + "exam/paper/list?userId=" + userId + "&subjectId=" + subId;
	}

	public static String getCollectQstUrl(int userId, int subId) {
		return BASE + "exam/collect/list?userId=" + userId + "&subjectId=" + subId;
	}

	public static String getErrorQstUrl(int userId, int subId) {
		return BASE + "exam/error/list?userId=" + userId + "&subjectId=" + subId;
	}
}
