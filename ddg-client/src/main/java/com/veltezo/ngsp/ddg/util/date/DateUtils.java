/*
 * Formats dates as yyyy-MM-dd HH:mm:ss text in the JVM default time zone.
 */
package com.veltezo.ngsp.ddg.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 * 
 */
public class DateUtils {

	/** 日期时间格式 */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private DateUtils() {
	}

	/**
	 * 格式化为 yyyy-MM-dd HH:mm:ss，null返回null
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDateTime(Date date) {
		if (date == null) {
			return null;
		}
		// SimpleDateFormat非线程安全，每次新建
		return new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
	}

}
