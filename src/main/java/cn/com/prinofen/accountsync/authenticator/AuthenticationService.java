/*
 * Bound service that hands the system the binder of an AccountAuthenticatorImpl. onCreate builds
 * the authenticator, which onBind then needs; Android runs onCreate before any bind, so the field
 * is set by then. Logging only happens when PrinofenLog.enabled is true.
 */
package cn.com.prinofen.accountsync.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.prinofen.PrinofenLog;

public class AuthenticationService extends Service {
    /**
     * Authenticator
     */
    private AccountAuthenticatorImpl authenticator;

    @Override
    public void onCreate() {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("AuthenticationService", "PrinofenSyncAdapter Authentication Service started.");
        }

        authenticator = new AccountAuthenticatorImpl(this);
    }

    @Override
    public void onDestroy() {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("AuthenticationService", "PrinofenSyncAdapter Authentication Service stopped.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("AuthenticationService", "getBinder()...  returning the AccountAuthenticator binder for intent "
                    + intent);
        }

        return authenticator.getIBinder();
    }
}
