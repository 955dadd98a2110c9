/*
 * Wraps a single jar version string with a getter and setter; the string is null until set.
 */
package com.veltezo.ngsp.ddg.manager.data;

/**
 * <p>Title:ddg-client</p>
 * <p>Description:jar包版本</p>
 */
public class JarVersion {

	/**
	 * jar包版本
	 */
	private String jarVersion;

	public String getJarVersion() {
		return jarVersion;
	}

	public void setJarVersion(String jarVersion) {
		this.jarVersion = jarVersion;
	}
	
	
}
