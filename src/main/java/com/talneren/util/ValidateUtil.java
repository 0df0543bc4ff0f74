/*
 * Regex checks for mobile numbers, e-mail addresses and user names; null always fails.
 */
package com.talneren.util;

import java.util.regex.Pattern;

public class ValidateUtil {

	/** 手机号: 1开头的11位数字 */
	public static boolean isMobile(String mobile) {
		// The second digit must be 3 to 9, so an 11-digit number beginning with 12 fails.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/** 邮箱 */
	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 用户名: 字母开头, 4-16位字母、数字或下划线 */
	public static boolean UserName(String name) {
		return name != null && Pattern.matches("^[a-zA-Z]\\w{3,15}$", name);
	}
}
