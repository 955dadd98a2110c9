/*
 * Holds the remote and local business configuration, both null until set. It also inherits
 * FileStoreManager's static helpers and the shared storeFolder.
 */
package com.veltezo.ngsp.ddg.manager.store;

import com.veltezo.ngsp.ddg.manager.config.LocalConfig;
import com.veltezo.ngsp.ddg.manager.config.RemoteConfig;

public class BusinessStoreManager extends FileStoreManager {

	private RemoteConfig remoteConfig = null;
	private LocalConfig localConfig = null;

	public RemoteConfig getRemoteConfig() {
		return remoteConfig;
	}

	public void setRemoteConfig(RemoteConfig remoteConfig) {
		this.remoteConfig = remoteConfig;
	}

	public LocalConfig getLocalConfig() {
		return localConfig;
	}

	public void setLocalConfig(LocalConfig localConfig) {
		this.localConfig = localConfig;
	}

}
