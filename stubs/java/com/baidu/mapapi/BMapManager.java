// Stand-in for Baidu Map's engine (com.baidu.mapapi.BMapManager). It starts at once, but no key
// server can be asked here, so the key is never granted: the listener is told 300 (key refused),
// as a key check that cannot be passed. The map view and search stand-ins work without it.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

    private final Context context;

    public BMapManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean init(String key, final MKGeneralListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetPermissionState(300);
                }
            });
        }
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public void destroy() {
    }
}
