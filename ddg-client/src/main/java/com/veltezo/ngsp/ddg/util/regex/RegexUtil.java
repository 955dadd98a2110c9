/*
 * Checks URL syntax and derives a config type from a config file name, using two precompiled
 * patterns.
 */
package com.veltezo.ngsp.ddg.util.regex;

import com.veltezo.ngsp.ddg.util.constants.ConfigType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则工具类
 * 
 */
public class RegexUtil {

	/** http/https URL */
	private static final Pattern URL_PATTERN = Pattern.compile("^https?://[^\\s/?#:]+(:\\d{1,5})?([/?#]\\S*)?$",
			Pattern.CASE_INSENSITIVE);

	/** 配置文件名称：名称[_des3].扩展名，扩展名决定配置类型 */
	private static final Pattern FILE_NAME_PATTERN = Pattern.compile("^(.+?)(_des3)?\\.(properties|system|jdbc|global)$");

	private RegexUtil() {
	}

	/**
	 * 校验是否为http/https URL
	 * 
	 * @param url
	 * @return
	 */
	public static boolean checkURL(String url) {
		if (url == null) {
			return false;
		}
		return URL_PATTERN.matcher(url.trim()).matches();
	}

	/**
	 * 根据文件扩展名解析配置类型：.properties/.system/.jdbc/.global，其他返回null；
	 * 扩展名前的_des3表示加密文件，如 db_des3.jdbc 为 JDBC
	 * 
	 * @param fileName
	 * @return
	 */
	public static ConfigType parseFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		// The extension must be lowercase and one of the four listed, and the name part is
		// reluctant so the _des3 suffix is captured separately. For example, "db_des3.jdbc" gives
		// group 3 "jdbc", which maps to JDBC, while "db.JDBC" does not match and returns null.
		Matcher matcher = FILE_NAME_PATTERN.matcher(fileName);
		if (!matcher.matches()) {
			return null;
		}
		return ConfigType.nameOf(matcher.group(3).toUpperCase());
	}

}
