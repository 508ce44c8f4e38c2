package cn.com.prinofen.analytics;

import java.util.HashMap;

/**
 * 用户操作统计：按操作编号累计次数，由 snapshot 取走后上报。
 * <p>
 * 每个进程各自计数；主进程把 snapshot 放在 EXTRA_TRACE_LOG 中交给服务进程合并上报。
 * </p>
 */
public final class ActionStatistics {
    private static final HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();

    private ActionStatistics() {
    }

    /**
     * 记录一次操作。
     * 
     * @param actionId 操作编号
     */
    public static synchronized void record(int actionId) {
        Integer count = counts.get(actionId);
        counts.put(actionId, count == null ? 1 : count + 1);
    }

    /**
     * 取走目前的计数并清零。
     * 
     * @return 操作编号到次数的映射，没有记录时为空
     */
    public static synchronized HashMap<Integer, Integer> snapshot() {
        HashMap<Integer, Integer> result = new HashMap<Integer, Integer>(counts);
        counts.clear();
        return result;
    }
}
