/*
 * Holds the retry pause and retry limit used when the configuration center cannot be found, plus
 * the ZooKeeper server address. The Integer fields are null until set, so callers that unbox them
 * must handle null.
 */
package com.veltezo.ngsp.ddg.manager.config;

/**
 * 系统级配置
 */
public class SystemConfig {

	private Integer retrySleepTimes; // 找不到配置中心的休眠等待时间 ms
	private Integer maxRetries; // 找不到配置中心的最大重试次数 次
	private String zookeeperServer;// 动态配置中心ip端口

	public Integer getRetrySleepTimes() {
		return retrySleepTimes;
	}

	public void setRetrySleepTimes(Integer retrySleepTimes) {
		this.retrySleepTimes = retrySleepTimes;
	}

	public Integer getMaxRetries() {
		return maxRetries;
	}

	public void setMaxRetries(Integer maxRetries) {
		this.maxRetries = maxRetries;
	}

	public String getZookeeperServer() {
		return zookeeperServer;
	}

	public void setZookeeperServer(String zookeeperServer) {
		this.zookeeperServer = zookeeperServer;
	}

}
