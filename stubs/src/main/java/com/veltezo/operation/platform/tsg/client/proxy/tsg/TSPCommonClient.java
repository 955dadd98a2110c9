// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.client.proxy.tsg;

import com.veltezo.operation.platform.tsg.base.rest.RestException;
import com.veltezo.operation.platform.tsg.client.caller.rest.RequestParam;
import com.veltezo.operation.platform.tsg.client.caller.rest.ResponseResult;
import com.veltezo.operation.platform.tsg.client.config.ConsumerConfig;
import com.veltezo.operation.platform.tsg.client.exception.NoServiceAvailableException;
import com.veltezo.operation.platform.tsg.client.exception.ServiceForbidenException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.springframework.util.StreamUtils;

/**
 * Gateway client: sends data as a UTF-8 JSON body to {@code <gatewayUrl>/<serviceName>} and
 * returns the response body. Timeouts are in seconds.
 */
public class TSPCommonClient {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final int DEFAULT_TIMEOUT_SECONDS = 5;

    /** e.g. http://127.0.0.1:18080/gateway */
    private String gatewayUrl;

    private int socketTimeout = DEFAULT_TIMEOUT_SECONDS;

    private int connectTimeout = DEFAULT_TIMEOUT_SECONDS;

    private ConsumerConfig consumerConfig;

    /**
     * Calls a service through the gateway.
     *
     * @param serviceName e.g. POS.NM.OrderIdController.applyOrderId
     * @param data        JSON body, may be null
     * @param method      HTTP method, POST when blank (a GET with a body goes out as POST)
     * @return the response body
     * @throws NoServiceAvailableException connection refused, or no gateway URL set
     * @throws ServiceForbidenException    HTTP 403
     * @throws RestException               any other non-2xx answer or I/O error
     */
    public String call(String serviceName, String data, String method)
            throws RestException, NoServiceAvailableException, ServiceForbidenException {
        if (gatewayUrl == null || gatewayUrl.trim().length() == 0) {
            throw new NoServiceAvailableException("gatewayUrl is not set, service: " + serviceName);
        }
        String base = gatewayUrl.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String address = base + "/" + serviceName;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setRequestMethod(method == null || method.trim().length() == 0 ? "POST" : method.trim().toUpperCase());
            conn.setConnectTimeout(connectTimeout * 1000);
            conn.setReadTimeout(socketTimeout * 1000);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            if (data != null) {
                byte[] body = data.getBytes(UTF_8);
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            if (status >= 200 && status < 300) {
                return StreamUtils.copyToString(conn.getInputStream(), UTF_8);
            }
            String error = readQuietly(conn.getErrorStream());
            String message = "HTTP " + status + " from " + address + (error == null ? "" : ": " + error);
            if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new ServiceForbidenException(message);
            }
            throw new RestException(message);
        } catch (ConnectException e) {
            throw new NoServiceAvailableException("no service available at " + address + ": " + e.getMessage(), e);
        } catch (IOException e) {
            throw new RestException("call to " + address + " failed: " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Same as {@link #call(String, String, String)}, with the body wrapped in a ResponseResult.
     */
    public ResponseResult responseCaller(RequestParam requestParam)
            throws RestException, NoServiceAvailableException, ServiceForbidenException {
        ResponseResult result = new ResponseResult();
        result.setReturnStr(call(requestParam.getServiceName(), requestParam.getData(), requestParam.getMethod()));
        return result;
    }

    private static String readQuietly(InputStream in) {
        try {
            return in == null ? null : StreamUtils.copyToString(in, UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    /** Read timeout in seconds; 0 waits without limit. */
    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /** Connect timeout in seconds; 0 waits without limit. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public ConsumerConfig getConsumerConfig() {
        return consumerConfig;
    }
}
