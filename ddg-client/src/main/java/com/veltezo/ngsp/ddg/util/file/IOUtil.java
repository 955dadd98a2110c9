/*
 * Holds the "/" directory separator constant; it has no methods.
 */
package com.veltezo.ngsp.ddg.util.file;

/**
 * IO工具类
 * 
 */
public class IOUtil {

	/** 目录分隔符 */
	public static final String DIR_SEPARATOR = "/";

	private IOUtil() {
	}

}
