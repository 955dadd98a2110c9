/*
 * Reads the HTTP connector port of a running Tomcat through the platform JMX server; it returns -1
 * when no connector qualifies or any JMX call fails.
 */
package com.veltezo.ngsp.ddg.util.host;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 端口工具类
 * 
 */
public class PortUtil {
	private static final Logger log = LoggerFactory.getLogger(PortUtil.class);

	private PortUtil() {
	}

	/**
	 * 通过JMX读取当前Tomcat的HTTP Connector端口(优先scheme为http的)，非Tomcat环境返回-1
	 * 
	 * @return int
	 */
	public static int getTomcatPort() {
		try {
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			// Matches Connector MBeans in every JMX domain, so no specific domain name is assumed.
			Set<ObjectName> names = server.queryNames(new ObjectName("*:type=Connector,*"), null);
			int port = -1;
			for (ObjectName name : names) {
				Object protocol = server.getAttribute(name, "protocol");
				// A missing protocol attribute becomes "" and the connector is skipped.
				if (!isHttp(protocol == null ? "" : protocol.toString())) {
					continue;
				}
				Object value = server.getAttribute(name, "port");
				if (!(value instanceof Number)) {
					continue;
				}
				Object scheme = null;
				try {
					scheme = server.getAttribute(name, "scheme");
				} catch (Exception e) {
					// 无scheme属性时按http处理
				}
				// A plain-http connector returns at once. A connector with another scheme only
				// fills the fallback, and only the first such port is kept. Example: connectors on
				// 8443 (https) and 8080 (http) give 8080 in either order; 8443 alone gives 8443.
				if (scheme == null || "http".equalsIgnoreCase(scheme.toString())) {
					return ((Number) value).intValue();
				}
				if (port == -1) {
					port = ((Number) value).intValue();
				}
			}
			return port;
		} catch (Exception e) {
			log.warn("【ddg-client】获取Tomcat端口失败！详细错误:{}", e.getMessage());
			return -1;
		}
	}

	/**
	 * 协议以HTTP开头(如HTTP/1.1)，或为Http11协议处理类
	 */
	private static boolean isHttp(String protocol) {
		// Accepts protocol text such as "HTTP/1.1" or a handler class name containing Http11, such
		// as Tomcat's Http11NioProtocol.
		return protocol.toUpperCase().startsWith("HTTP") || protocol.indexOf("Http11") != -1;
	}

}
