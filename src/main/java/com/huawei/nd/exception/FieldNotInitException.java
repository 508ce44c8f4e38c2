package com.huawei.nd.exception;

/**
 * 请求中必填的值对象字段未赋值
 */
public class FieldNotInitException extends Exception {
    private static final long serialVersionUID = 1L;

    public FieldNotInitException(String fieldName) {
        super(fieldName);
    }
}
