/*
 * Keeps one lazily created SystemStoreManager that holds the client configuration and the system
 * configuration, next to the static storage helpers inherited from FileStoreManager.
 * fetchSystemConfig gets a SystemConfig from DdgClient and caches it on that shared instance.
 */
package com.veltezo.ngsp.ddg.manager.store;

import com.veltezo.ngsp.ddg.client.DdgClient;
import com.veltezo.ngsp.ddg.manager.config.ClientConfig;
import com.veltezo.ngsp.ddg.manager.config.SystemConfig;

/**
 * <p>Title:ddg-client</p>
 * <p>Description:系统级别配置文件管理</p> 
 * <ul>
 *    <li> 客户端配置信息管理
 *    <li> 系统配置信息管理
 * </ul>
 */
public class SystemStoreManager extends FileStoreManager {

	private static SystemStoreManager systemConfigStore;
	
	private ClientConfig clientConfig=null;	//客户端配置信息
	private SystemConfig systemConfig=null; //系统配置信息
	
	private SystemStoreManager(){
		
	}
	
	public static SystemStoreManager getInstance(){
		// Created on the first call; the private constructor leaves getInstance as the only way to
		// get an instance.
		if(systemConfigStore==null){
			systemConfigStore=new SystemStoreManager();
		}
		return systemConfigStore;
	}
	

	
	/**
	 * 获取系统级配置信息
	 * @return
	 * @throws Exception 
	 */
    public SystemConfig fetchSystemConfig() throws Exception{
		// An exception from DdgClient propagates and leaves the cached SystemConfig unchanged.
		SystemConfig systemConfig = DdgClient.fetchSystemConfig();
		//缓存系统级配置信息
		getInstance().setSystemConfig(systemConfig);
		return systemConfig;
	}
	//get/set
	public ClientConfig getClientConfig() {
		return clientConfig;
	}

	public void setClientConfig(ClientConfig clientConfig) {
		this.clientConfig = clientConfig;
	}

	public SystemConfig getSystemConfig() {
		return systemConfig;
	}

	public void setSystemConfig(SystemConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	

}
