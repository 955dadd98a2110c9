/*
 * Publishes this Spring-managed bean to a static field after injection, so the environment name
 * and system code can be read statically; until then both getters return null.
 */
package com.veltezo.ngsp.nws.task.support;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

@Repository
public class PropertyContext implements InitializingBean {

	private static PropertyContext instance;

	@Value(value = "@{envName}")
	private String envName;

	public static String getEnvName() {
		return null == instance ? null : instance.envName;
	}

	@Value(value = "@{sys.code}")
	private String sysCode;

	public static String getSysCode() {
		return null == instance ? null : instance.sysCode;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Set only after both injected fields are populated, so the static getters never see a
		// half-initialised bean.
		instance = this;
	}

}
