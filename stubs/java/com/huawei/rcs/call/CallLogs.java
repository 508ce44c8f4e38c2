// Stand-in for the Huawei RCS SDK's call log store (com.huawei.rcs.call.CallLogs): a log of the
// calls the stand-in ended, kept in memory.
package com.huawei.rcs.call;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallLogs {

    private static final CallLogs instance = new CallLogs();

    private final List<CallLog> logs = new ArrayList<CallLog>();

    public static CallLogs getInstance() {
        return instance;
    }

    synchronized void add(CallLog log) {
        logs.add(log);
    }

    public synchronized void deleteCalllog(String dbId) {
        for (Iterator<CallLog> it = logs.iterator(); it.hasNext();) {
            if (it.next().getDbId().equals(dbId)) {
                it.remove();
            }
        }
    }
}
