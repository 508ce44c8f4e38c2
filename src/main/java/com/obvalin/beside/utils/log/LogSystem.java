/*
 * Wraps android.util.Log so that each log level can be turned on or off by one compile-time
 * constant. Each v/d/i/w/e overload forwards to the matching Log call only when its LOGx flag is
 * true. begin, end and method write a debug line that holds the name of the method that called
 * them. getMethodName finds that name by walking the current stack trace.
 */
package com.obvalin.beside.utils.log;

import android.util.Log;

/**
 * 日志系统
 */
public final class LogSystem {
    private static final String TAG = "LogSystem";

    /**
     * With the values shown, only debug and error output reaches Log, and calls at the other
     * levels do nothing.
     */
    public static final boolean LOGV = false;
    public static final boolean LOGD = true;
    public static final boolean LOGI = false;
    public static final boolean LOGW = false;
    public static final boolean LOGE = true;

    private LogSystem() {
    }

    public static void v(String tag, String msg) {
        if (LOGV) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable ex) {
        if (LOGV) {
            Log.v(tag, msg, ex);
        }
    }

    public static void d(String tag, String msg) {
        if (LOGD) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable ex) {
        if (LOGD) {
            Log.d(tag, msg, ex);
        }
    }

    public static void i(String tag, String msg) {
        if (LOGI) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, Throwable ex) {
        if (LOGW) {
            Log.w(tag, ex);
        }
    }

    public static void w(String tag, String msg) {
        if (LOGW) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable ex) {
        if (LOGW) {
            Log.w(tag, msg, ex);
        }
    }

    public static void e(String tag, String msg) {
        if (LOGE) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable ex) {
        if (LOGE) {
            Log.e(tag, msg, ex);
        }
    }

    /**
     * Must call getMethodName directly, as begin and method do, because an extra call in between
     * would push the caller to a deeper stack index than 2.
     */
    public static void end(String tag) {
        if (LOGD) {
            d(tag, getMethodName() + " end");
        }
    }

    public static void begin(String tag) {
        if (LOGD) {
            d(tag, getMethodName() + " begin");
        }
    }

    public static void method(String tag) {
        if (LOGD) {
            d(tag, getMethodName());
        }
    }

    // Index 2 is the caller of begin/end/method
    private static String getMethodName() {
        // A new Exception captures the stack without being thrown: frame 0 is getMethodName itself
        // and frame 1 is begin, end or method. An empty name is returned when the stack is shorter
        // than three frames.
        StackTraceElement[] ste = new Exception().getStackTrace();
        if (ste != null && ste.length > 2) {
            return ste[2].getMethodName();
        } else {
            return "";
        }
    }
}
