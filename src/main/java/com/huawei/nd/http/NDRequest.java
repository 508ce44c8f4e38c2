package com.huawei.nd.http;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <br>
 * 网盘请求。<br>
 * 封装请求对象及其观察者，并持有发送中的连接以便取消或超时断开
 * <br>
 */
public class NDRequest<T> {
    /** 连接超时时间（毫秒），超时后断开连接 */
    private static final long TIME_OUT = 30 * 1000;

    private static final Timer timer = new Timer("NDRequest-timeout", true);

    private final T request;

    private final List<Observer> observers = new ArrayList<Observer>();

    private volatile boolean cancel;

    private volatile HttpURLConnection connection;

    public NDRequest(T request) {
        this.request = request;
    }

    public T getRequest() {
        return request;
    }

    public List<Observer> getObservers() {
        return observers;
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * 断开发送中的连接
     */
    public void disconnect() {
        HttpURLConnection conn = connection;
        if (null != conn) {
            conn.disconnect();
        }
    }

    /**
     * 开始超时计时：超时时连接仍未得到响应（未被置空）则断开
     */
    public void startTimeOutCount() {
        final HttpURLConnection conn = connection;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (null != conn && conn == connection) {
                    conn.disconnect();
                }
            }
        }, TIME_OUT);
    }
}
