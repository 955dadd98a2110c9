/*
 * Mutable holder that maps each ConfigType to a list of Properties. It starts with an empty
 * HashMap, and the setter replaces the whole map rather than merging into it.
 */
package com.veltezo.ngsp.ddg.configurer;

import com.veltezo.ngsp.ddg.util.constants.ConfigType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DiamonProperty {
	private Map<ConfigType,List<Properties>> propMap = new HashMap<ConfigType,List<Properties>>();

	public Map<ConfigType, List<Properties>> getPropMap() {
		return propMap;
	}

	public void setPropMap(Map<ConfigType, List<Properties>> propMap) {
		this.propMap = propMap;
	}
	
}
