// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.base.core.annotation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * Declared as a bean next to {@code <mvc:annotation-driven>}, it puts a
 * {@link JsonArgumentResolver} and a {@link ResponseJsonReturnValueHandler} first in every
 * RequestMappingHandlerAdapter, ahead of Spring's defaults.
 */
public class JsonHandlerAdapterPostProcessor implements BeanPostProcessor {

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        if (bean instanceof RequestMappingHandlerAdapter) {
            RequestMappingHandlerAdapter adapter = (RequestMappingHandlerAdapter) bean;
            List<HandlerMethodArgumentResolver> resolvers = adapter.getArgumentResolvers();
            if (resolvers != null) {
                adapter.setArgumentResolvers(putFirst(resolvers, new JsonArgumentResolver()));
            }
            List<HandlerMethodReturnValueHandler> handlers = adapter.getReturnValueHandlers();
            if (handlers != null) {
                adapter.setReturnValueHandlers(putFirst(handlers, new ResponseJsonReturnValueHandler()));
            }
        }
        return bean;
    }

    private static <T> List<T> putFirst(List<T> list, T first) {
        List<T> all = new ArrayList<T>(list);
        all.add(0, first);
        return all;
    }
}
