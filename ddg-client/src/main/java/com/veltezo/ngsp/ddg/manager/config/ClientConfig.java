/*
 * Holds the client's connection settings (environment name, system name, service URL, branch
 * number and short version), each with a getter and setter. Every field except envName carries a
 * SysConfig annotation naming a ddg.* key; envName has none.
 */
package com.veltezo.ngsp.ddg.manager.config;

import com.veltezo.ngsp.ddg.annotations.SysConfig;

public class ClientConfig   {
	
	private String envName;
	@SysConfig(name="ddg.sys.name")
	private String systemName;
	@SysConfig(name="ddg.service.url")
	private String serviceUrl;
	@SysConfig(name="ddg.branch")
	private String branchNo;
	@SysConfig(name="ddg.short.version")
	private String shortVersion;
	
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
	public String getServiceUrl() {
		return serviceUrl;
	}
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
	public String getBranchNo() {
		return branchNo;
	}
	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}
	public String getShortVersion() {
		return shortVersion;
	}
	public void setShortVersion(String shortVersion) {
		this.shortVersion = shortVersion;
	}
}
