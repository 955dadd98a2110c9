/*
 * Extends file version data with a main and a backup download URL for fetching the file.
 */
package com.veltezo.ngsp.ddg.manager.data;

/**
 * 待下载文件信息
 * 
 */
public class FileData extends FileVersion {

	/** 下载地址 */
	private String downloadUrl;
	/** 备用下载地址 */
	private String downloadBackUpUrl;

	/**
	 * Main source of the file; downloadBackUpUrl holds the alternative address.
	 */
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

}
