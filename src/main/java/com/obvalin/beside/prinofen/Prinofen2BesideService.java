/*
 * Does Beside work on the host channel's behalf. onStartCommand reads the extra_key flag and
 * either initialises Beside or stores a parcelled NoticeData, then defers to IntentService. This
 * work therefore runs on the main thread; onHandleIntent later receives the same intent on the
 * worker thread and does nothing.
 */
package com.obvalin.beside.prinofen;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.NoticeData;

/**
 * Handles requests sent by PrinofenBesideChannel. The "extra_key" string selects either Beside
 * initialisation or storing a notice.
 */
public class Prinofen2BesideService extends IntentService {
	private static final String TAG = "Fetion2BesideService";

    public Prinofen2BesideService() {
		super("Fetion2BesideService");
		
	}

	@Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, TAG + " onStart startId= " + startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, TAG + " onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, TAG + " onStartCommand,flags=" + flags);
        final String flag = intent.getStringExtra("extra_key");
        Log.d(TAG, TAG + " onHandleIntent,flag = " + flag);
        // Still passes through super, so the intent is queued and the service stops itself after
        // handling it.
        if(TextUtils.isEmpty(flag)) {
            Log.d(TAG, TAG + " onHandleIntent,flag isEmpty= " + flag);
            return super.onStartCommand(intent, flags, startId);
        }
        // These flag strings must match the ones PrinofenBesideChannel puts in its intents.
        if("extra_service_init_beside".equals(flag)) {
            BesideInitUtil.getBesideInitUtilInstance().initBeside(getApplication(), true);
        } else if("extra_service_notice".equals(flag)) {
            Parcelable obj = intent.getParcelableExtra(
                    "extra_service_notice_data");
            Log.d(TAG, TAG + " onHandleIntent,obj = " + obj);
            // instanceof also rejects null; any other Parcelable is ignored without saving.
            if(obj != null && obj instanceof NoticeData) {
                BesideInitUtil.saveNofityToDB(this, (NoticeData) obj);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
	protected void onHandleIntent(Intent intent) {
	}
	
}
