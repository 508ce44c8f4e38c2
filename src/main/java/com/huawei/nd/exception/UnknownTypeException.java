package com.huawei.nd.exception;

/**
 * 无法组装或解析的字段类型
 */
public class UnknownTypeException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnknownTypeException(String typeName) {
        super(typeName);
    }
}
