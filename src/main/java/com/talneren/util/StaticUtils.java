/*
 * Keeps exam answers in three static lists indexed by question position: single-choice,
 * multiple-choice and all questions. Setters grow a list with empty strings up to the index, and
 * getters return an empty string for any position never set, so callers get no
 * IndexOutOfBoundsException. Being static, the lists keep answers across screens until they are
 * overwritten.
 */
package com.talneren.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 做题答案: 单选(按单选序号), 多选(按多选序号), 总(按题目序号); 未答的位置为""
 */
public class StaticUtils {

	private static List<String> danList = new ArrayList<String>();
	private static List<String> duoList = new ArrayList<String>();
	private static List<String> zongList = new ArrayList<String>();

	private static String get(List<String> list, int index) {
		// A negative index or one past the end gives "" rather than an exception.
		return index >= 0 && index < list.size() ? list.get(index) : "";
	}

	private static void set(List<String> list, int index, String value) {
		// For example, set at index 3 on an empty list adds four "" and then replaces index 3,
		// giving ["", "", "", value].
		while (list.size() <= index) {
			list.add("");
		}
		// A null value is stored as "", so getters never return null.
		list.set(index, value == null ? "" : value);
	}

	public static String getDanListSize(int index) {
		return get(danList, index);
	}

	public static void setDanListSize(int index, String value) {
		set(danList, index, value);
	}

	public static String getDuoListSize(int index) {
		return get(duoList, index);
	}

	public static void setDuoListSize(int index, String value) {
		set(duoList, index, value);
	}

	public static void setZongListSize(int index, String value) {
		set(zongList, index, value);
	}
}
