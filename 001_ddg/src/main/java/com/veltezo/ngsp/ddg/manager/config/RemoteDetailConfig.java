package com.veltezo.ngsp.ddg.manager.config;

import java.util.Date;

/**
 * 远程单个配置文件信息
 * 
 */
public class RemoteDetailConfig {

	/** 文件名称 */
	private String fileName;
	/** 文件大小 */
	private long fileSize;
	/** 更新时间 */
	private Date updateTime;
	/** 下载地址 */
	private String downloadUrl;
	/** 备用下载地址 */
	private String downloadBackUpUrl;
	/** 文件配置内容(JSON字节，加密文件为密文) */
	private byte[] data;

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

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadBackUpUrl() {
		return downloadBackUpUrl;
	}

	public void setDownloadBackUpUrl(String downloadBackUpUrl) {
		this.downloadBackUpUrl = downloadBackUpUrl;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
