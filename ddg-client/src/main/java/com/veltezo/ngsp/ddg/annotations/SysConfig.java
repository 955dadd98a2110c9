/*
 * Runtime-retained annotation for fields that carries a configuration name and an optional default
 * value, which code can read by reflection.
 */
package com.veltezo.ngsp.ddg.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SysConfig {
    public String name();
    public String defaultValue() default "";
}
