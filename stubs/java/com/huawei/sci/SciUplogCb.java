// Stand-in for the Huawei RCS SDK's log-upload callback registry (com.huawei.sci.SciUplogCb).
// The stand-in SDK has no network-management server: its notice that asks for the logs is raised
// through notifyUplog (a run's step "uplog" does it).
package com.huawei.sci;

public class SciUplogCb {

    public interface Callback {
        void sciUplogCbUplogNotify(String logUrl);

        void sciUplogCbUplogResult(int result);

        void sciUplogCbUplogFileClosed(String fileName);
    }

    private static Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /** The network-management notice: upload the logs to logUrl. */
    public static void notifyUplog(String logUrl) {
        if (callback != null) {
            callback.sciUplogCbUplogNotify(logUrl);
        }
    }
}
