// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.base.core.annotation;

import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;

import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.springframework.core.MethodParameter;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Writes the return value of a {@link ResponseJson} method as JSON, content type
 * application/json;charset=UTF-8 (a null value is written as {@code null}).
 * <p>
 * Spring MVC asks its own handlers first and those added by {@code <mvc:return-value-handlers>}
 * only after them, so a String, Map or void return would be taken as a view. To put this handler
 * first, declare {@link JsonHandlerAdapterPostProcessor} as a bean as well.
 */
public class ResponseJsonReturnValueHandler implements HandlerMethodReturnValueHandler {

    public static final String CONTENT_TYPE = "application/json;charset=UTF-8";

    @Override
    public boolean supportsReturnType(MethodParameter returnType) {
        return returnType.hasMethodAnnotation(ResponseJson.class);
    }

    @Override
    public void handleReturnValue(Object returnValue, MethodParameter returnType,
            ModelAndViewContainer mavContainer, NativeWebRequest webRequest) throws Exception {
        mavContainer.setRequestHandled(true);
        HttpServletResponse response = webRequest.getNativeResponse(HttpServletResponse.class);
        if (response == null) {
            return;
        }
        byte[] body = JsonUtil.getMapper().writeValueAsBytes(returnValue);
        response.setContentType(CONTENT_TYPE);
        response.setContentLength(body.length);
        OutputStream out = response.getOutputStream();
        out.write(body);
        out.flush();
    }
}
