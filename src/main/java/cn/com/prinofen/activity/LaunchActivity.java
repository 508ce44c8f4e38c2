/*
 * Acts as the splash entry point. On creation it adds a home-screen shortcut once, tracked by a
 * preference flag, and then branches on the intent action. A MAIN launch waits one second and then
 * opens the main screen when logged in, or the login screen otherwise. A VIEW launch opens a
 * conversation or an add-contact screen for a contact row from the intent's data, asking for login
 * first when needed. A receiver kept for the activity's lifetime handles the exit broadcast.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.PhoneNumbers;
import cn.com.fetionyh.R;

public class LaunchActivity extends Activity
{

    /**
     * Registered in onCreate and unregistered in onDestroy when non-null.
     */
    private BroadcastReceiver mExitReceiver;

    private final String fTag = "LaunchActivity";

    /**
     * Request code for the login screen started from handleIntent; onActivityResult matches on it.
     */
    private final int REQUEST_CODE_NEED_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent intent = getIntent();
        if (PrinofenLog.enabled)
            PrinofenLog.debug(fTag, "intent = " + NetworkUtils.intentToString(intent));
        SharedPreferences shared = PrinofenStore.AppPreferences.getAppPrefs();
        // The flag defaults to false, so the shortcut is created on the first launch and skipped
        // on later launches while the flag stays set; commit writes the flag synchronously.
        if (!shared.getBoolean("IS_SHORTCUT_ADDED", false))
        {
            NetworkUtils.createShortcut(LaunchActivity.this, getString(R.string.app_name),
                                            LaunchActivity.class);
            PrinofenStore.AppPreferences.getAppPrefs().edit().putBoolean("IS_SHORTCUT_ADDED", true).commit();
        }

        if (Intent.ACTION_MAIN.equals(intent.getAction()))
        {
            // The 1000 ms delay keeps the splash layout visible before routing; the runnable
            // finishes this activity after starting the next screen.
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    if (PrinofenStore.UserPreferences.isLoggedIn())
                    {
                        startActivity(new Intent(LaunchActivity.this,
                                                 MainActivity.class));
                    }
                    else
                    {
                        int lastversiondifferent = 0;
                        // A missing stored version reads as null, which never equals the current
                        // version string, so a first launch also counts as a version change; the
                        // current version is then stored so the next launch compares equal.
                        if (!ClientInfo.getVersion(LaunchActivity.this).equals(PrinofenStore.AppPreferences.getAppString("LAST_VERSION_NAME",
                                                                                                                null)))
                        {
                            lastversiondifferent = 1;
                            PrinofenStore.AppPreferences.putAppString("LAST_VERSION_NAME",
                                                                    ClientInfo.getVersion(LaunchActivity.this));
                        }
                        if (1 == lastversiondifferent)
                        {
                            // The eight user-preference keys below are removed only when the
                            // version changed, and only on the not-logged-in path.
                            PrinofenStore.UserPreferences.remove("IS_SHOWED_INTERNAL_GUIDE_VIEW_CONVER");
                            PrinofenStore.UserPreferences.remove("IS_SHOWED_INTERNAL_GUIDE_VIEW_CONTACT");
                            PrinofenStore.UserPreferences.remove("FIRST_ENTER_BESIDE");
                            PrinofenStore.UserPreferences.remove("IS_SHOWED_INTERNAL_GUIDE_VIEW_PUBLIC_FRIENDS");
                            PrinofenStore.UserPreferences.remove("IS_SHOWED_INTERNAL_GUIDE_VIEW_RECOMMEND_FRIENDS");
                            PrinofenStore.UserPreferences.remove("IS_SHOWED_INTERNAL_GUIDE_VIEW_DETAILS");
                            PrinofenStore.UserPreferences.remove("IS_SHOWED_INTERNAL_GUIDE_VIEW_MESSAGE");
                            PrinofenStore.UserPreferences.remove("IS_SHOWED_INTERNAL_GUIDE_VIEW_VIDEO");

                        }

                        startActivity(new Intent(LaunchActivity.this,
                                                 LoginActivity.class));
                    }
                    // Network type 1 records one counter and any other value records another; this
                    // runs on both the logged-in path and the login path.
                    switch (ClientInfo.getNetworkType(LaunchActivity.this))
                    {
                    case 1:
                        ActionStatistics.record(402100001);
                        break;
                    default:
                        ActionStatistics.record(402100002);
                        break;

                    }
                    LaunchActivity.this.finish();
                }
            }, 1000);
        }
        else
        {
            // Any action other than MAIN goes through handleIntent, where only VIEW does anything;
            // for other actions the splash stays up until back or the exit broadcast.
            handleIntent();

        }

        registerExitReceiver();
    }

    private void handleIntent()
    {
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()))
        {
            if (PrinofenStore.UserPreferences.isLoggedIn())
            {
                handleFromSystemContactAction();
            }
            else
            {
                // When the user is not logged in, the login screen is opened with
                // ACTION_NEED_LOGIN and its result returns to onActivityResult.
                startActivityForResult(new Intent(this, LoginActivity.class).setAction("ACTION_NEED_LOGIN"),
                                       REQUEST_CODE_NEED_LOGIN);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case REQUEST_CODE_NEED_LOGIN:
            if (RESULT_OK == resultCode)
            {
                // A successful login continues to the contact lookup; this activity finishes
                // either way, without waiting for that lookup.
                handleFromSystemContactAction();
            }
            finish();
            break;
        }
    }

    private void handleFromSystemContactAction()
    {
        // The contact queries run off the UI thread; onPostExecute starts the built intent only
        // when buildIntent set a target class, so data with no rows just closes this activity.
        new AsyncTask<Void, Void, Intent>()
        {

            @Override
            protected Intent doInBackground(Void... params)
            {
                return buildIntent();
            }

            @Override
            protected void onPostExecute(Intent intent)
            {
                if (PrinofenLog.enabled)
                    PrinofenLog.debug(fTag, "onPostExecute.intent = " + NetworkUtils.intentToString(intent));
                if (intent.getComponent() != null)
                    startActivity(intent);
                LaunchActivity.this.finish();
            }

            private Intent buildIntent()
            {
                Intent intent = new Intent();
                ContentResolver cr = LaunchActivity.this.getApplicationContext().getContentResolver();
                Cursor cursor = null;
                try
                {
                    // Queries the data URI of the intent that launched this activity, reading
                    // display_name and data2 from each row.
                    cursor = cr.query(LaunchActivity.this.getIntent().getData(),
                                      null, null, null, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        String name;
                        String number;
                        int userId, sid;

                        // Each row rewrites the same intent, so with several rows the last row
                        // whose contact query returned a cursor decides the target; a row whose
                        // query returns null leaves the previous choice.
                        while (!cursor.isAfterLast())
                        {
                            name = cursor.getString(cursor.getColumnIndex("display_name"));
                            number = cursor.getString(cursor.getColumnIndex("data2"));
                            // Looks for a contact whose mobile_no equals the row's data2, owned by
                            // the stored user id and with contact_status 1; only the first match
                            // is used.
                            Cursor contactCursor = cr.query(ProviderUris.contactUri,
                                                 new String[] {
                                                         "user_id",
                                                         "sid" },
                                                 "mobile_no=? AND ower_id = ? AND contact_status = ?",
                                                 new String[] {
                                                         number,
                                                         String.valueOf(AccountSession.getStoredUserId()),
                                                         String.valueOf(1) },
                                                 null);
                            if (null != contactCursor && contactCursor.getCount() > 0)
                            {
                                if (contactCursor.moveToNext())
                                {
                                    userId = contactCursor.getInt(0);
                                    sid = contactCursor.getInt(1);

                                    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(userId));
                                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", String.valueOf(sid));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    intent.setClass(LaunchActivity.this,
                                                    ConversationActivity.class);
                                }
                            }
                            else if (null != contactCursor && contactCursor.getCount() <= 0)
                            {
                                // With no matching contact, the add-contact screen opens prefilled
                                // with the name and the normalized number.
                                intent.setClass(LaunchActivity.this,
                                                AddContactActivity.class);
                                intent.putExtra("addcontact_name", name);
                                intent.putExtra("addcontact_no", PhoneNumbers.normalizeMobile(number));
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                            if (contactCursor != null)
                            {
                                contactCursor.close();
                                contactCursor = null;
                            }
                            cursor.moveToNext();
                        }
                    }
                }
                finally
                {
                    // The outer cursor is closed even if a query throws; each contact cursor is
                    // closed at the end of its own row.
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }

                }
                return intent;
            }
        }.execute();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        ((App) getApplication()).exitApp();
    }

    private void registerExitReceiver()
    {
        // Any "cn.com.prinofen.toexit" broadcast finishes this activity and ends the whole process
        // with exit status -1.
        IntentFilter localIntentFilter = new IntentFilter("cn.com.prinofen.toexit");

        mExitReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context paramContext, Intent paramIntent)
            {
                LaunchActivity.this.finish();
                System.exit(-1);
            }
        };
        registerReceiver(mExitReceiver, localIntentFilter);
    }

    @Override
    protected void onDestroy()
    {
        // Removes the receiver registered in onCreate so it does not outlive the activity.
        if (mExitReceiver != null)
            unregisterReceiver(mExitReceiver);

        super.onDestroy();
    }
}
