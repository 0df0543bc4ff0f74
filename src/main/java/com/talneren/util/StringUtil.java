/*
 * Treats null, empty and whitespace-only strings as empty.
 */
package com.talneren.util;

public class StringUtil {

	/** 非null且去空格后不为空 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}
}
