/*
 * Routes logging calls to SciLog and drives log uploads through UpLogApi. init must run first with
 * a non-null Context: it stores the Context that the background upload later needs to broadcast
 * its result, and it initializes UpLogApi. uploadLog clamps the size, then runs UplogTask off the
 * main thread, which calls UpLogApi and reports the integer outcome as a local broadcast.
 */
package com.huawei.rcs.log;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLog;

/**
 * Log api
 */
public class LogApi {
    private static final String TAG = LogApi.class.getSimpleName();

    public static final String EVENT_LOG_UPLOAD_REQUEST = "com.huawei.rcs.log.UPLOAD_REQUEST";

    public static final String EVENT_LOG_UPLOAD_RESULT = "com.huawei.rcs.log.UPLOAD_RESULT";

    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_FAILED = 1;

    public static final int RESULT_TIMEOUT = 2;

    public static final int RESULT_NET_UNAVAILABLE = 3;

    public static final String PARAM_LOG_UPLOAD_RESULT = "upload_result";

    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0x7fffffff;
    
    /**
     * Set only by init with a non-null Context and read by UplogTask after the upload finishes, so
     * an upload started before init still runs but sends no broadcast.
     */
    private static Context mContext;

    public static void init(Context ctx) {
        // A null Context leaves both the stored Context and UpLogApi untouched and only logs an
        // error.
        if (ctx != null) {
            LogApi.mContext = ctx;
            UpLogApi.initialApi(ctx);
        } else {
            SciLog.e(TAG, "init(), ctx = null");
        }
    }
    /**
     * Takes the size limit as its single parameter and does its work in doInBackground, which runs
     * on a background thread.
     */
    private static class UplogTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            int maxSize = params[0].intValue();
            d(TAG, "start upload log");
            // Blocks this background thread until UpLogApi finishes, and the returned int is
            // passed to receivers unchanged.
            int result = new UpLogApi().uploadLog(maxSize);
            d(TAG, "Upload log result:" + result);
            if (LogApi.mContext == null) {
                e(TAG, "There are not context after upload over, and result is " + result);
            } else {
                Intent intent = new Intent(EVENT_LOG_UPLOAD_RESULT);
                intent.putExtra(PARAM_LOG_UPLOAD_RESULT, result);
                // Sent through LocalBroadcastManager, so only receivers in this process registered
                // with it for EVENT_LOG_UPLOAD_RESULT get it, and they read the int extra under
                // PARAM_LOG_UPLOAD_RESULT.
                LocalBroadcastManager.getInstance(LogApi.mContext).sendBroadcast(intent);
            }
            return null;
        }

    }

    public static void e(String tag, String message, Object... args) {
        SciLog.e(tag, message, args);
    }

    public static void e(String tag, String message) {
        SciLog.e(tag, message);
    }

    public static void i(String tag, String message, Object... args) {
        SciLog.i(tag, message, args);
    }

    public static void i(String tag, String message) {
        SciLog.i(tag, message);
    }

    public static void d(String tag, String message, Object... args) {
        SciLog.d(tag, message, args);
    }

    public static void d(String tag, String message) {
        SciLog.d(tag, message);
    }

    /**
     * Uploads the log in the background and broadcasts the result.
     * @param maxSize maximum size; a default is used when not positive
     */
    public static void uploadLog(int maxSize) {
        d(TAG, "uploadLog(), invoke uploadLog, maxSize = " + maxSize);
        // Zero or negative sizes fall back to 500 * 1024, so uploadLog(0) and uploadLog(-5) both
        // upload with a limit of 512000.
        if (maxSize <= 0) {
            maxSize = 500 * 1024; // default max
        }
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        UplogTask uplogTask = new UplogTask();
        uplogTask.execute(Integer.valueOf(maxSize));
    }

    /**
     * Synchronized on the LogApi class, so overlapping calls to copy the last log run one after
     * another.
     */
    public static synchronized void copyLastLog() {
        UpLogApi.copyLastLog();
    }

    public static void setLogFilePath(String path) {
        UpLogApi.setCurrentLogPath(path);
    }
    
    public static void setLogFileCount(int count) {
        UpLogApi.setLogFileCount(count);
    }

    public static int setConfig(int majorType, int minorType, String value){
        return 0;
    }

    public static String getConfig(int majorType, int minorType){
        return null;
    }
}
