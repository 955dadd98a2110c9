/*
 * Static date helpers that give the current time or a time shifted by whole seconds; for example,
 * addSeconds(d, -60) is one minute before d.
 */
package com.veltezo.ngsp.nws.task.util;

import java.util.Date;

/**
 * 日期工具类
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * 当前时间
     */
    public static Date getCurrentTime() {
        return new Date();
    }

    /**
     * 加上指定秒数（可为负）后的新时间
     */
    public static Date addSeconds(Date date, Integer seconds) {
        return new Date(date.getTime() + seconds * 1000L);
    }
}
