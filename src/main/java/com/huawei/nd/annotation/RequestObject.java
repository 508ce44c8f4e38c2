package com.huawei.nd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求对象标注<br/>
 * command为请求XML的根元素名（"a/b"表示嵌套的&lt;a&gt;&lt;b&gt;），
 * server为"AAS"或"OSE"，在MyApp.properties设置时决定服务器地址，否则使用hwUrl
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequestObject {
    String command() default "";

    String hwPath() default "";

    String hwUrl() default "";

    String server() default "OSE";
}
