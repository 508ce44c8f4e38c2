package cn.com.prinofen.accountsync.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import cn.com.prinofen.PrinofenLog;

import java.util.Date;

import org.apache.http.ParseException;

/**
 * Sync adapter for the app. This class is instantiated in the
 * {@link SyncService} and is kept as a singleton.
 */
public final class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
    /**
     * lastSyncDate
     */
    private Date lastSyncDate;
    private final AccountManager accountManager;
    private final Context context;

    public SyncAdapterImpl(Context context) {
        // true enables auto-initialize: for initialize requests whose syncable state is unknown,
        // the framework marks the account syncable itself.
        super(context, true);
        this.context = context;
        this.accountManager = AccountManager.get(context);
    }

    /**
     * Called by the Android system in response to a request to run the sync
     * adapter.
     * 
     * @param account
     *            the given account
     * @param extras
     *            extras
     * @param authority
     *            authority
     * @param provider
     *            provider
     * @param syncResult
     *            sync result
     */
    @Override
    public final void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient provider, SyncResult syncResult) {

        // The framework runs this on its own worker thread for each sync. A ParseException is
        // counted in syncResult.stats so the framework sees it in the sync result.
        try {
            // Records when the most recent sync started.
            lastSyncDate = new Date();
            if (PrinofenLog.enabled) {
                PrinofenLog.debug("SyncAdapter", "Calling contactManager's sync contacts");
            }
        } catch (ParseException e) {
            syncResult.stats.numParseExceptions++;
            if (PrinofenLog.enabled) {
                PrinofenLog.errorWithThrowable("SyncAdapter", "ParseException", e);
            }
        }
    }
}
