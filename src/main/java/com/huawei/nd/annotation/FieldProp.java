package com.huawei.nd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段属性：keyName为XML中的元素名，hide为true时该字段不参与XML的组装和解析
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldProp {
    String keyName() default "";

    boolean hide() default false;
}
