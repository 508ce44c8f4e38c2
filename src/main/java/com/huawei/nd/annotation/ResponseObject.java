package com.huawei.nd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 响应对象标注<br/>
 * needFetchKeyName为true时按字段的FieldProp.keyName取XML元素，否则按字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResponseObject {
    boolean needFetchKeyName() default false;

    String server() default "OSE";
}
