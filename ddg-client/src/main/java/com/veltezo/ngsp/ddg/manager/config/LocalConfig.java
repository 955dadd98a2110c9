/*
 * Maps each ConfigType to a list of Properties; the map is null until setConfigMap stores the
 * given reference.
 */
package com.veltezo.ngsp.ddg.manager.config;

import com.veltezo.ngsp.ddg.util.constants.ConfigType;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LocalConfig  {

	private Map<ConfigType,List<Properties>> configMap;

	public Map<ConfigType, List<Properties>> getConfigMap() {
		return configMap;
	}

	public void setConfigMap(Map<ConfigType, List<Properties>> configMap) {
		this.configMap = configMap;
	}
}
