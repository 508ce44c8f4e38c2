package com.huawei.nd.http;

import com.huawei.nd.util.ErrorInfo;

import java.util.Observable;

/**
 * <br>
 * 网盘响应。<br>
 * 持有响应对象，成功时以null通知观察者，失败时以ErrorInfo通知
 * <br>
 */
public class NDResponse<T> extends Observable {
    private final T response;

    public NDResponse(Class<T> clazz) {
        try {
            response = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot create response object: " + clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create response object: " + clazz.getName(), e);
        }
    }

    public T getResponse() {
        return response;
    }

    /**
     * 响应已解析，通知观察者（数据为null）
     */
    public void notifyLoaded() {
        setChanged();
        notifyObservers(null);
    }

    /**
     * 请求失败，以错误信息通知观察者
     */
    public void notifyError(String msg) {
        setChanged();
        notifyObservers(new ErrorInfo(msg));
    }
}
