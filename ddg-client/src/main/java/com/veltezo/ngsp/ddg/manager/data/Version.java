/*
 * Adds environment name, system name and per-file versions to the major.minor number, so one
 * object identifies which system's config, in which environment and at which version, is meant.
 */
package com.veltezo.ngsp.ddg.manager.data;

import java.util.List;

/**
 * 环境-系统-版本信息
 * 
 */
public class Version extends MagicNum {

	/** 环境名称 */
	private String envName;
	/** 系统名称 */
	private String systemName;
	/** 版本下的文件列表 */
	private List<FileVersion> fileVersions;

	/**
	 * The env and system names are the same ones the store folders are created under.
	 */
	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public List<FileVersion> getFileVersions() {
		return fileVersions;
	}

	public void setFileVersions(List<FileVersion> fileVersions) {
		this.fileVersions = fileVersions;
	}

}
