// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.base.core.annotation;

import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Resolves {@link Json} parameters from the JSON request body. An empty body gives null; a body
 * that is not JSON of the parameter's type gives HttpMessageNotReadableException (HTTP 400).
 * Register it in {@code <mvc:argument-resolvers>}.
 */
public class JsonArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(Json.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
            NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
        if (request == null) {
            return null;
        }
        String encoding = request.getCharacterEncoding();
        Charset charset = Charset.forName(encoding == null ? "UTF-8" : encoding);
        String body = StreamUtils.copyToString(request.getInputStream(), charset);
        if (body.trim().length() == 0) {
            return null;
        }
        ObjectMapper mapper = JsonUtil.getMapper();
        try {
            return mapper.readValue(body,
                    mapper.getTypeFactory().constructType(parameter.getGenericParameterType()));
        } catch (IOException e) {
            throw new HttpMessageNotReadableException("JSON body cannot be read as "
                    + parameter.getGenericParameterType() + ": " + e.getMessage(), e,
                    new ServletServerHttpRequest(request));
        }
    }
}
