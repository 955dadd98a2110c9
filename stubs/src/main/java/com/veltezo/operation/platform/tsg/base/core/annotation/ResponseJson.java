// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.base.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The return value of the annotated controller method is written as JSON
 * (application/json;charset=UTF-8). Made to work by {@link ResponseJsonReturnValueHandler}.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResponseJson {
}
