/*
 * Carries an environment name, a system name and the data source names to bind, on top of
 * MagicNum. envName and systemName are public, so they can also be accessed directly.
 */
package com.veltezo.ngsp.ddg.manager.data;

import java.util.List;

public class BindResourceVo extends MagicNum {

	/** 环境名称 **/
	public String envName;
	/** 系统名称 **/
	public String systemName;
	/**
	 * 待关联的数据源名称
	 */
	private List<String> bindDsNames;

	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public List<String> getBindDsNames() {
		return bindDsNames;
	}

	public void setBindDsNames(List<String> bindDsNames) {
		this.bindDsNames = bindDsNames;
	}

}
