/*
 * Pairs a local config file name with its loaded Properties, one instance per file read from the
 * local cache.
 */
package com.veltezo.ngsp.ddg.manager.config;

import java.util.Properties;

/**
 * 本地单个配置文件信息
 * 
 */
public class LocalDetailConfig {

	/** 文件名称 */
	private String fileName;
	/** 文件配置内容 */
	private Properties properties;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

}
