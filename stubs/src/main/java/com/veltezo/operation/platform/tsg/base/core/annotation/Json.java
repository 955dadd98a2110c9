// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.base.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated controller parameter is read from the JSON request body (an empty body gives
 * null). Made to work by {@link JsonArgumentResolver}.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Json {
}
