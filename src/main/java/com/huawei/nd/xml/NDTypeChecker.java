package com.huawei.nd.xml;

import java.lang.annotation.Annotation;
import java.util.Date;

/**
 * 字段类型检查<br/>
 */
public class NDTypeChecker {

    /**
     * 简单类型：基本类型及其包装类、String、Date，以元素文本表示
     */
    public static boolean isSimpleType(Class<?> clazz) {
        return clazz.isPrimitive() || String.class == clazz || Date.class == clazz
                || Integer.class == clazz || Long.class == clazz || Short.class == clazz
                || Character.class == clazz || Byte.class == clazz || Float.class == clazz
                || Double.class == clazz || Boolean.class == clazz;
    }

    /**
     * 值对象类型：带有给定标注的类，以嵌套元素表示
     */
    public static boolean isVOType(Class<?> clazz, Class<? extends Annotation> annotation) {
        return clazz.isAnnotationPresent(annotation);
    }

    private NDTypeChecker() {
    }
}
