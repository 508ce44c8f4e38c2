package com.huawei.nd.util;

/**
 * 请求失败时通知观察者的错误信息
 */
public class ErrorInfo {
    private final String descripe;

    public ErrorInfo(String descripe) {
        this.descripe = descripe;
    }

    public String getDescripe() {
        return descripe;
    }

    /**
     * 返回错误描述本身，转发时以 "" + errorInfo 再次包装不改变其内容
     */
    @Override
    public String toString() {
        return descripe;
    }
}
