/*
 * Adds the fetched file content bytes to the download metadata of one remote config file.
 */
package com.veltezo.ngsp.ddg.manager.config;

import com.veltezo.ngsp.ddg.manager.data.FileData;

/**
 * 远程单个配置文件信息
 * 
 */
public class RemoteDetailConfig extends FileData {

	/** 文件配置内容(JSON字节，加密文件为密文) */
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
