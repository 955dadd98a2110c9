/*
 * Carries a client host's IP and port; toString joins them as ip:port for the ZK node path, giving
 * "null:0" when nothing is set.
 */
package com.veltezo.ngsp.ddg.base;

/**
 * 客户端主机信息
 * 
 */
public class HostVo {

	/** IP地址 */
	private String ip;
	/** 端口 */
	private int port;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 格式为 ip:port，用作ZK节点路径
	 */
	@Override
	public String toString() {
		return ip + ":" + port;
	}

}
