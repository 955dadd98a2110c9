/*
 * Finds an IPv4 address for this host. It scans network interfaces first and falls back to the
 * local host name lookup.
 */
package com.veltezo.ngsp.ddg.util.host;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本机IP工具类
 * 
 */
public class IpUtil {
	private static final Logger log = LoggerFactory.getLogger(IpUtil.class);

	private IpUtil() {
	}

	/**
	 * 获取本机网卡上第一个非回环IPv4地址，没有则取InetAddress.getLocalHost()的地址，都失败返回null
	 * 
	 * @return String
	 */
	public static String getIp() {
		try {
			// Interfaces that are down or are loopback interfaces are skipped. The first
			// non-loopback IPv4 address found wins, so on a multi-homed host the result follows
			// the interface enumeration order the platform reports. IPv6 addresses are never
			// chosen in this loop.
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (ni.isLoopback() || !ni.isUp()) {
					continue;
				}
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			log.warn("【ddg-client】遍历网卡获取IP失败！详细错误:{}", e.getMessage());
		}
		// Reached when no interface qualifies or the scan failed; this lookup may yield a loopback
		// address, and null is returned only when it throws.
		try {
			InetAddress local = InetAddress.getLocalHost();
			return local == null ? null : local.getHostAddress();
		} catch (Exception e) {
			log.warn("【ddg-client】获取本机IP失败！详细错误:{}", e.getMessage());
			return null;
		}
	}

}
