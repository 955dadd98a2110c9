/*
 * Sends one request to a named TSP service through the TSPCommonClient bean from the Spring
 * context and returns its raw response text. The upper-cased text before the first dot of the
 * service name labels the target system in the error message, and the three client call exceptions
 * are logged and rethrown as a BusinessException carrying INVOKE_SYS_ERROR.
 */
package com.veltezo.ngsp.nws.task.util;

import com.veltezo.ngsp.nws.task.exception.BusinessException;
import com.veltezo.ngsp.nws.task.exception.ErrorCodeDefinition;
import com.veltezo.ngsp.nws.task.support.SpringContext;
import com.veltezo.operation.platform.tsg.base.rest.RestException;
import com.veltezo.operation.platform.tsg.client.exception.NoServiceAvailableException;
import com.veltezo.operation.platform.tsg.client.exception.ServiceForbidenException;
import com.veltezo.operation.platform.tsg.client.proxy.tsg.TSPCommonClient;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * . tsp公用组件
 */
@Service("taskTspUtil")
public final class TspUtil {
    private static final Logger LOG = LoggerFactory.getLogger(TspUtil.class);

    /**
     * Used when the caller passes zero or a negative timeout, so a timeout of -1 becomes 5.
     */
    public static final int DEFAULT_TSP_TIMEOUT = 5;

    /**
     *、接入服务
     * @param serviceName 服务名和接口名
     * @param requestData 请求
     * @param method      服务方法
     * @param timeout     超时时间  没配置就默认5
     * @param commandKey
     * @return
     */
    public static String sendData(String serviceName, String requestData, String method, int timeout, final String commandKey) {

        // A null or blank service name returns null before the client is fetched, so callers must
        // handle null.
        if (StringUtils.isBlank(serviceName)) {
            //没有服务直接返回null
            return null;
        }
        //系统
        String targetSystem = StringUtils.defaultIfBlank(StringUtils.substringBefore(serviceName, ".").toUpperCase(), "");
        //超时时间  没配置就默认5
        timeout = timeout > 0 ? timeout : DEFAULT_TSP_TIMEOUT;
        //配置
        final TSPCommonClient tspClient = SpringContext.getApplicationContext().getBean(TSPCommonClient.class);
        // Both timeouts are set on the client taken from the context before every call.
        tspClient.setSocketTimeout(timeout);
        tspClient.setConnectTimeout(timeout);
        //发送数据
        String  response = null;
        try {
            response = tspClient.call(serviceName, requestData, method);
        } catch (RestException | NoServiceAvailableException | ServiceForbidenException e) {
            // The exception is passed last, so SLF4J logs its stack trace after filling the three
            // placeholders.
            LOG.error("call tsp service error,serviceName:{},requestData:{},method:{}", serviceName, requestData, method, e);
            //遇到异常直接抛出系统错别码别
            String errorMessage = MessageFormat.format(
                    "查询外部系统异常，请联系技术支持!外部接口系统异常：系统:{0}的接口:{1}调用失败。", targetSystem,
                    serviceName);

            // For example, if a call to service "crm.queryUser" fails, the message names system
            // CRM and interface crm.queryUser.
            throw new BusinessException(ErrorCodeDefinition.INVOKE_SYS_ERROR.setMessage(errorMessage));
        }

        return response;
    }

}
