// Stand-in for the Huawei RCS SDK's native log (com.huawei.sci.SciLog): writes to Android's log
// and, as the SDK does, to its log file in the work folder (what a log upload sends).
package com.huawei.sci;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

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
        file("E", tag, msg + ": " + tr);
    }

    private static synchronized void file(String level, String tag, String msg) {
        File log = new File(SciSys.getLogPathInWorkPath(), "rcs_1.log");
        log.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(log, true)) {
            out.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // no storage: Android's log has it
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
