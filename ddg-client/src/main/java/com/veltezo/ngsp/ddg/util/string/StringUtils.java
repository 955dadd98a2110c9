/*
 * Offers null-tolerant emptiness and blankness checks for strings. For example, " " is not empty
 * but is blank, and null is both empty and blank.
 */
package com.veltezo.ngsp.ddg.util.string;

/**
 * 字符串工具类
 * 
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * 是否为空：null或长度为0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否不为空
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为空白：null、长度为0或只含空白字符
	 */
	public static boolean isBlank(String str) {
		if (isEmpty(str)) {
			return true;
		}
		// Uses Character.isWhitespace, which covers tab, newline and similar characters as well as
		// spaces.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

}
