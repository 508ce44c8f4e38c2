/*
 * Bound service that exposes one SyncAdapterImpl shared through a static field by every instance
 * of this service. onBind returns that adapter's binder.
 */
package cn.com.prinofen.accountsync.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    private static final Object INSTANCE_LOCK = new Object();

    private static SyncAdapterImpl syncAdapter = null;

    @Override
    public void onCreate() {
        synchronized (INSTANCE_LOCK) {
            if (syncAdapter == null) {
                // The application context is passed so that the long-lived static adapter holds no
                // reference to this particular Service instance.
                syncAdapter = new SyncAdapterImpl(this.getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

}
