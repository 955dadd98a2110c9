/*
 * Records the name, byte size and update time of one config file in a version; these fields are
 * what FileData and Version build on.
 */
package com.veltezo.ngsp.ddg.manager.data;

import java.util.Date;

/**
 * 文件版本信息
 * 
 */
public class FileVersion {

	/** 文件名称 */
	private String fileName;
	/** 文件大小 */
	private long fileSize;
	/** 更新时间 */
	private Date updateTime;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

}
