package com.huawei.nd.util;

/**
 * 后台任务线程：每个任务一个线程，任务结束时线程即结束，
 * 中断传输任务时可等待（join）其附加的线程
 */
public class ThreadUtils {

    public static void execute(Runnable task) {
        new Thread(task).start();
    }

    private ThreadUtils() {
    }
}
