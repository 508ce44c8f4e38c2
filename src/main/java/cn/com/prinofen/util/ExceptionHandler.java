package cn.com.prinofen.util;

import android.os.Looper;

import cn.com.prinofen.PrinofenLog;

/**
 * 进程的默认未捕获异常处理器。
 * <p>
 * 发生未捕获异常时，在一个准备了Looper的线程上调用 CrashCallback.onCrash（可以弹Toast、写日志、上报），
 * 崩溃线程等待给定的毫秒数后调用 CrashCallback.onTerminate 结束进程。
 * </p>
 */
public final class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final String tag;
    private long delay;
    private CrashCallback callback;

    public interface CrashCallback {
        /** 在崩溃处理线程上调用 */
        public void onCrash(Throwable ex);

        /** 等待结束后调用，应结束进程 */
        public void onTerminate();
    }

    public ExceptionHandler(String tag) {
        this.tag = tag;
    }

    /**
     * 设为默认未捕获异常处理器。
     * 
     * @param delay onCrash 开始后到 onTerminate 的等待毫秒数
     * @param callback 回调
     */
    public void register(long delay, CrashCallback callback) {
        this.delay = delay;
        this.callback = callback;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        PrinofenLog.errorWithThrowable(tag, "uncaughtException.thread = " + thread.getName(), ex);
        Thread crashThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    callback.onCrash(ex);
                } catch (Throwable t) {
                    PrinofenLog.errorWithThrowable(tag, "onCrash", t);
                }
                Looper.loop();
            }
        }, tag + "-crash");
        crashThread.setDaemon(true);
        crashThread.start();
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // 提前结束等待
        }
        callback.onTerminate();
    }
}
