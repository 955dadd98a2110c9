package com.veltezo.ngsp.ddg.notice;

import com.veltezo.ngsp.ddg.manager.data.ChangeItemData;
import com.veltezo.ngsp.ddg.manager.data.FileData;

import java.io.File;
import java.util.List;

/**
 * Change notification contract, with one method each for an online file, changed config items and
 * changed files.
 */
public interface INoticeService {
	
	/**
	 * 根据上线文件通知变更
	 * 
	 * @param file
	 */
	void onlineNotice( File file );
	
	/**
	 * 变更相关配置项
	 * 
	 * @param actlist
	 */
	void changeItemNotice(List<ChangeItemData> actlist);
	
	/**
	 * 通知变更文件
	 * 
	 * @param list
	 */
	void changeFileNotice(List<FileData> list);
}
