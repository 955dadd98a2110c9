/*
 * Sends one JSON HTTP request over HttpURLConnection and returns the response body as UTF-8 text,
 * turning non-2xx replies into exceptions.
 */
package com.veltezo.ngsp.ddg.util.rest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.springframework.util.StreamUtils;

/**
 * HTTP请求工具类
 * 
 */
public class RestUtil {

	/** 连接超时时间(毫秒) */
	private static final int CONNECT_TIMEOUT = 5000;
	/** 读取超时时间(毫秒) */
	private static final int READ_TIMEOUT = 10000;

	private static final String CHARSET = "UTF-8";

	/**
	 * 以JSON请求体发送请求，返回UTF-8响应内容；非2xx状态抛出异常
	 * <p>
	 * 带请求体的GET会被HttpURLConnection转为POST
	 * 
	 * @param data
	 * @param url
	 * @param method
	 * @return String
	 * @throws Exception
	 */
	public static String sendData(String data, String url, String method) throws Exception {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A null method defaults to GET, and other methods are upper-cased before use.
			conn.setRequestMethod(method == null ? "GET" : method.toUpperCase());
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			conn.setRequestProperty("Accept", "application/json");
			// - - 写入请求体-
			if (data != null && data.length() > 0) {
				byte[] body = data.getBytes(CHARSET);
				conn.setDoOutput(true);
				// Fixed-length mode sends the exact byte count as Content-Length and streams the
				// body instead of buffering it.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
					out.flush();
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// For a status outside 200 to 299, the error stream is read and added to the exception
			// text along with the status and URL.
			if (code < 200 || code >= 300) {
				String error = StreamUtils.copyToString(conn.getErrorStream(), Charset.forName(CHARSET));
				throw new Exception("请求失败！HTTP状态:" + code + ",接口:" + url + ",返回:" + error);
			}
			return StreamUtils.copyToString(conn.getInputStream(), Charset.forName(CHARSET));
		} finally {
			if (conn != null) {
				// Disconnects on both success and failure once the connection exists.
				conn.disconnect();
			}
		}
	}

}
