// Stand-in for the Huawei RCS SDK's native log (com.huawei.sci.SciLog): writes to Android's log
// and, as the SDK keeps its log, appends each line to rcs_1.log in its work folder
// (SciSys.getLogPathInWorkPath) while external storage is mounted: the file a log upload sends.
package com.huawei.sci;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SciLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        file("D", tag, msg);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
        file("D", tag, format(msg, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        file("I", tag, msg);
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
        file("I", tag, format(msg, args));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        file("E", tag, msg);
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
        file("E", tag, format(msg, args));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        file("E", tag, msg);
    }

    private static synchronized void file(String level, String tag, String msg) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File log = new File(SciSys.getLogPathInWorkPath(), "rcs_1.log");
        log.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(log, true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("SciLog", "no log file: " + e);
        }
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
