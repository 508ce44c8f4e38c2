package com.huawei.nd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数组字段的XML形式：&lt;arrName length="n"&gt;&lt;eleName&gt;..&lt;/eleName&gt;&lt;/arrName&gt;
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ArrayDesc {
    String arrName() default "array";

    String eleName() default "item";
}
