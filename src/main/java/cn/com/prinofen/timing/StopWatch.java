/*
 * Measures and logs the elapsed wall-clock milliseconds between a start call and a stop call with
 * the same tag.
 */
package cn.com.prinofen.timing;

import cn.com.prinofen.PrinofenLog;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Debug-only timer keyed by tag. Each call does nothing unless PrinofenLog.enabled. Start times live
 * in one static map shared by all callers.
 */
public final class StopWatch {

    private static final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static void start(String tag) {
        if (PrinofenLog.enabled) {
            long startTime = new Date().getTime();
            // Starting a tag again overwrites its earlier start time.
            startTimes.put(tag, startTime);
            PrinofenLog.debug("TimeR", ">>>>>> 计时开始" + "<" + tag + ">");
        }
    }

    public static void stop(String tag, String... params) {
        if (PrinofenLog.enabled) {
            Long startTime = startTimes.get(tag);
            String extraParams = "";
            if (startTime != null) {
                // The entry is removed, so a second stop for the same tag logs that timing was not
                // started.
                startTimes.remove(tag);
                // Example: a start at 1000 and a stop at 1250 log 250 milliseconds.
                long costTime = new Date().getTime() - startTime;
                if (params != null && params.length > 0) {
                    // The extras are appended with Arrays.toString, so params "a" and "b" add
                    // "，[a, b]".
                    extraParams = "，" + Arrays.toString(params);
                }
                StringBuilder sb = new StringBuilder();
                sb.append(">>>>>> 计时结束" + "<");
                sb.append(tag);
                sb.append(extraParams);
                sb.append(">，用时：");
                sb.append(costTime);
                sb.append(" 毫秒");
                PrinofenLog.debug("TimeR", sb.toString());
            } else {
                // Also reached when logging was disabled at start but enabled by the time of stop.
                PrinofenLog.debug("TimeR", ">>>>>> 计时没有开始" + "<" + tag + ">");
            }
        }
    }
}
