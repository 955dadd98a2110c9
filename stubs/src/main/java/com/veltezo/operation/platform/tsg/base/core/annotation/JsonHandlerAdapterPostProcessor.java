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
 * RequestMappingHandlerAdapter, ahead of Spring's defaults (instances already registered through
 * {@code <mvc:argument-resolvers>}/{@code <mvc:return-value-handlers>} are moved, not doubled).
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
                adapter.setArgumentResolvers(moveFirst(resolvers, JsonArgumentResolver.class,
                        new JsonArgumentResolver()));
            }
            List<HandlerMethodReturnValueHandler> handlers = adapter.getReturnValueHandlers();
            if (handlers != null) {
                adapter.setReturnValueHandlers(moveFirst(handlers, ResponseJsonReturnValueHandler.class,
                        new ResponseJsonReturnValueHandler()));
            }
        }
        return bean;
    }

    private static <T> List<T> moveFirst(List<T> list, Class<? extends T> type, T fallback) {
        T first = null;
        List<T> rest = new ArrayList<T>(list.size() + 1);
        for (T item : list) {
            if (type.isInstance(item)) {
                if (first == null) {
                    first = item;
                }
            } else {
                rest.add(item);
            }
        }
        rest.add(0, first == null ? fallback : first);
        return rest;
    }
}
