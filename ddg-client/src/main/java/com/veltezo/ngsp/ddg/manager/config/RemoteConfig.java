/*
 * Holds the remote detail configs and the download mode, which JackJsonDownloadModeParse turns
 * from JSON into a DownloadMode.
 */
package com.veltezo.ngsp.ddg.manager.config;

import com.veltezo.ngsp.ddg.util.constants.DownloadMode;
import com.veltezo.ngsp.ddg.util.jackjson.deserialize.JackJsonDownloadModeParse;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class RemoteConfig {

	private List<RemoteDetailConfig> configs;
	/**
	 * ASYNC stays in place when the JSON has no downloadMode property, because Jackson only calls
	 * a deserializer for properties present in the input.
	 */
	@JsonDeserialize(using=JackJsonDownloadModeParse.class)
	private DownloadMode downloadMode=DownloadMode.ASYNC;
	
	public List<RemoteDetailConfig> getConfigs() {
		return configs;
	}

	public void setConfigs(List<RemoteDetailConfig> configs) {
		this.configs = configs;
	}
	public DownloadMode getDownloadMode() {
		return downloadMode;
	}
	public void setDownloadMode(DownloadMode downloadMode) {
		this.downloadMode = downloadMode;
	}
}
