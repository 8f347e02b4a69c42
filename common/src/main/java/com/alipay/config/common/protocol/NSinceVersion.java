package com.alipay.config.common.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation indicates since which protocol version this protocol
 * begins to appear in release versions.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(java.lang.annotation.ElementType.TYPE)
public @interface NSinceVersion {

    /** 主要版本号*/
    int major();

    /** 次要版本号*/
    int minor() default 0;

    /** 编译版本号*/
    int build() default 0;
}
