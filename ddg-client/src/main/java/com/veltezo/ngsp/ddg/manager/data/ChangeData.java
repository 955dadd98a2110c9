/*
 * Groups one change notification: the files to download and the individual config items that
 * changed.
 */
package com.veltezo.ngsp.ddg.manager.data;

import java.util.List;

/**
 * ZK版本节点变更数据
 * 
 */
public class ChangeData {

	/** 变更文件列表 */
	private List<FileData> fileDatas;
	/** 变更配置项列表 */
	private List<ChangeItemData> itemDatas;

	public List<FileData> getFileDatas() {
		return fileDatas;
	}

	public void setFileDatas(List<FileData> fileDatas) {
		this.fileDatas = fileDatas;
	}

	public List<ChangeItemData> getItemDatas() {
		return itemDatas;
	}

	public void setItemDatas(List<ChangeItemData> itemDatas) {
		this.itemDatas = itemDatas;
	}

}
