/*
 * Lists config file types; RegexUtil maps a file extension to one of them.
 */
package com.veltezo.ngsp.ddg.util.constants;

/**
 * 配置文件类型枚举，由文件扩展名决定
 * 
 */
public enum ConfigType {
	PROPERTIES, SYSTEM, JDBC, GLOBAL;

	/**
	 * 按名称精确匹配（区分大小写），未知名称或null返回null
	 */
	public static ConfigType nameOf(String name) {
		// Unlike ApprovalStatus, an unmatched name gives null, so callers must check.
		ConfigType[] instances = values();
		for (ConfigType instance : instances) {
			if (instance.name().equals(name)) {
				return instance;
			}
		}
		return null;
	}

}
