/*
 * Keeps the signed-in user's state in static fields, fed by intents from the account logic and by
 * three content observers; init must run first, because it stores the application context that
 * every other method uses. The receiver sets the user id and login name, marks the user online
 * with a credential on login or keep-alive, goes offline when connectivity drops, and resets on
 * cancel, logout or exit. One observer refreshes the cached photo uri and nickname from the
 * provider's user table. The other two pass send-queue and notice changes to the broadcast handler
 * manager.
 */
package com.obvalin.beside.utils.prinofen;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.log.LogSystem;

import java.net.URLEncoder;
import java.util.concurrent.RejectedExecutionException;

/**
 * All members are static, so there is one state per process, shared by every caller until
 * clearStatus resets part of it.
 */
public class Account {

    private static final String TAG = Account.class.getSimpleName();

    public static final String ACTION_GET_NAV_INFO = "cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO";
    public static final String ACTION_LOGIN = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN";
    public static final String ACTION_LOGOUT = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT";
    public static final String ACTION_LOGIN_FOR_CACHE = "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE";
    public static final String ACTION_KEEP_ALIVE_RESPONSE = "cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE";
    public static final String ACTION_CANCEL_LOGIN = "cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN";

    public static final String ACTION_EXIT = "cn.com.prinofen.logic.AccountLogic.ACTION_EXIT"; // 退出

    /**
     * The receiver reads this with getIntExtra, so a sender must put an int; a long extra under
     * this key reads as the -1 default and is ignored.
     */
    public static final String EXTRA_USER_ID = "cn.com.prinofen.Account.EXTRA_USER_ID";
    // prinofen epid
    public static final String EXTRA_EPID = "cn.com.prinofen.Account.EXTRA_EPID";
    public static final String EXTRA_SID = "cn.com.prinofen.Account.EXTRA_SID";
    public static final String EXTRA_MOBILE_NUMBER = "cn.com.prinofen.Account.EXTRA_MOBILE_NUMBER";
    public static final String EXTRA_ENCRYPTED_PASSWORD = "cn.com.prinofen.Account.EXTRA_ENCRYPTED_PASSWORD";
    public static final String EXTRA_CREDENTIAL = "cn.com.prinofen.Account.EXTRA_CREDENTIAL";
    public static final String EXTRA_LOGIN_NAME = "cn.com.prinofen.Account.EXTRA_LOGIN_NAME";
    public static final String EXTRA_PORTRAIT = "cn.com.prinofen.Account.EXTRA_PORTRAIT";
    public static final String EXTRA_IS_ONLINE = "cn.com.prinofen.Account.EXTRA_IS_ONLINE";

    public static final String EXTRA_VERSION_COMPATIBLE = "cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE";
    public static final String EXTRA_VERSION_HIGHEST = "cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST";
    /**
     * The string value differs from the field name, so senders must use the constant itself rather
     * than a string built from the field name.
     */
    public static final String EXTRA_DESCRIPTION = "cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION";
    public static final String EXTRA_INSTALL_URL = "cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL";
    /**
     * Neither this action nor ACTION_SET_ACCOUNT_CACHE is added to the filter built in init, so
     * the receiver here never reacts to them.
     */
    public static final String ACTION_KEEP_ALIVE = "cn.com.prinofen.ACTION_KEEP_ALIVE";

    public static final String ACTION_SET_ACCOUNT_CACHE = "cn.com.prinofen.Account.ACTION_SET_ACCOUNT_CACHE";



    /**
     * Stays 0 until a nav-info broadcast or setUserId sets it; it is the _id used in every
     * user-table query and in the portrait generator_key.
     */
    private static long mUserId;
    /**
     * Becomes true only from the login or keep-alive extras; it becomes false on a lost connection
     * or in clearStatus.
     */
    private static boolean sIsOnline = false;
    /**
     * It is only added, URL-encoded, to the portrait URL while online, and clearStatus sets it
     * back to null.
     */
    private static String sCredential;

    /**
     * This is the application context set by init; it is dereferenced everywhere else with no null
     * check.
     */
    private static Context sContext;

    private static String sLoginName;

    private static BroadcastReceiver sReceiver;
    private static ContentObserver sObserver;

    private static SendQueueChangeObserver mSendQueueChangeObserver;

    private static NewDynamicNoticeObserver mNewDynamicNoticeObserver;

    /**
     * The user observer caches this value, and getUserPhotoUrl prefers it over the row's uri
     * column; clearStatus does not reset it.
     */
    private static String sUri;
    /**
     * This is a lazy cache: getUserName queries the provider again whenever it is null or empty.
     */
    private static String sUserName;

    public static void init(Context context) {
        // The application context is kept rather than the caller's, so the static fields do not
        // pin an Activity.
        sContext = context.getApplicationContext();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GET_NAV_INFO);
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_LOGOUT);
        filter.addAction(ACTION_LOGIN_FOR_CACHE);
        filter.addAction(ACTION_CANCEL_LOGIN);
        filter.addAction(ACTION_EXIT);
        // 接收心跳回复，如果是在线，则获取信任状
        filter.addAction(ACTION_KEEP_ALIVE_RESPONSE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        sReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (ACTION_GET_NAV_INFO.equals(intent.getAction())) {
                    // A missing extra yields -1, which is skipped, so the previous id survives;
                    // the int is widened to long by setUserId.
                    int userId = intent.getIntExtra(EXTRA_USER_ID, -1);
                    LogSystem.d(TAG, ">>>>>>>>>>beside login>>>>>userid="+userId);
                    if (userId != -1) {
                        setUserId(userId);
                    }
                    final String loginName = intent.getStringExtra(EXTRA_LOGIN_NAME);
                    LogSystem.d(TAG, ">>>>>>>>>>beside login>>>>>name="+loginName);
                    // An empty or absent name keeps the previous login name instead of blanking
                    // it.
                    if (!TextUtils.isEmpty(loginName))
                        setLoginName(loginName);
                } else if (ACTION_LOGIN.equals(intent.getAction()) || ACTION_LOGIN_FOR_CACHE.equals(intent.getAction())) {
                    // 重登录
                    registerObservers();
                    // The registerObservers call just before this re-attaches the observers that
                    // an earlier cancel, logout or exit detached through clearStatus; a missing
                    // online extra counts as offline.
                    setOnline(intent.getBooleanExtra(EXTRA_IS_ONLINE, false));
                    String ssic = intent.getStringExtra(EXTRA_CREDENTIAL);
                    LogSystem.d(TAG, ">>>>>>>>>>beside get prinofen ckey login broadcast >>>>>hasCkey="
                            + !TextUtils.isEmpty(ssic));
                    // A credential is only replaced, never cleared here, so a login intent without
                    // one keeps the old value.
                    if (!TextUtils.isEmpty(ssic))
                        setCredential(ssic);
                } else if (ACTION_CANCEL_LOGIN.equals(intent.getAction())
                        || ACTION_LOGOUT.equals(intent.getAction())
                        || ACTION_EXIT.equals(intent.getAction())) {
                    // 取消了登录
                    if (ACTION_LOGOUT.equals(intent.getAction()) ) {
                        // Only logout also wipes the Beside cache; cancel and exit just reset the
                        // status.
                        LogSystem.d(TAG, ">>>>>>>>>>beside ACTION_LOGOUT>>>>>=");
                        BesideInitUtil.getBesideInitUtilInstance()
                                .clearBesideCache();

                    }
                    // This detaches the observers and drops the online flag and credential, but
                    // the user id, login name, sUri and sUserName are kept.
                    clearStatus();
                } else if (ACTION_KEEP_ALIVE_RESPONSE.equals(intent.getAction())) {
                    // Same handling as login, except that the observers are not re-registered
                    // here.
                    setOnline(intent.getBooleanExtra(EXTRA_IS_ONLINE, false));
                    String ssic = intent.getStringExtra(EXTRA_CREDENTIAL);
                    LogSystem.d(TAG, ">>>>>>>>>>beside get prinofen ckey keep alive broadcast >>>>>hasCkey="
                            + !TextUtils.isEmpty(ssic));
                    if (!TextUtils.isEmpty(ssic))
                        setCredential(ssic);
                } else if (ConnectivityManager.CONNECTIVITY_ACTION
                        .equals(intent.getAction())) {
                    // A connected network does not set the user online again; only a later
                    // keep-alive or login response does that, and an intent without network info
                    // changes nothing.
                    NetworkInfo info = intent
                            .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (info != null && !info.isConnected())
                        setOnline(false);
                }
            }
        };

        // From API 33 the receiver is registered as not exported; older versions instead limit
        // senders to holders of the named permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sContext.registerReceiver(sReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sContext.registerReceiver(sReceiver, filter, "cn.com.prinofen.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // No Handler is passed, so onChange is not posted to the main thread.
        sObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                Cursor cursor = null;
                try {
                    // The _id is passed as a selection argument taken from the current user id at
                    // the time of the change.
                    cursor = sContext.getContentResolver().query(
                            Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"), "user"),
                            new String[] {
                                    "uri",
                                    "nick_name"
                            },
                            "_id = ?",
                            new String[] { String.valueOf(getUserId())
                            },
                            null);

                    // Only the first row is read; if no row matches, the cached uri and name stay
                    // as they were.
                    if (cursor != null && cursor.moveToFirst()) {
                        setLoginUserPhotoUri(cursor.getString(cursor
                                .getColumnIndex("uri")));
                        setUserName(cursor.getString(cursor
                                .getColumnIndex("nick_name")));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };

        // new Handler() binds to the calling thread's Looper, so init must run on a Looper thread,
        // and these two observers deliver onChange there.
        mSendQueueChangeObserver = new SendQueueChangeObserver(new Handler());

        mNewDynamicNoticeObserver = new NewDynamicNoticeObserver(new Handler());

        LogSystem.d(TAG, "regiest NewDynamicNoticeObserver");
        // The observers stay registered from here until clearStatus or destroy; later login
        // intents register them again.
        registerObservers();

    }

    /**
     * This undoes init's registrations, but the fields keep their values, so the user state is
     * still readable afterwards.
     */
    public static void destroy() {
        // TODO 以后看情况何时注销
        if (sReceiver != null)
            sContext.unregisterReceiver(sReceiver);
        unregisterObservers();
    }

    public static long getUserId() {
        LogSystem.d(TAG, ">>>>getUserId======" + mUserId);
        return mUserId;
    }

    public static void setUserId(long userId) {
        LogSystem.d(TAG, ">>>>setUserId======" + mUserId + "===userId==" + userId);
        mUserId = userId;
    }

    public static boolean isOnline() {
        return sIsOnline;
    }

    public static void setOnline(boolean online) {
        sIsOnline = online;
    }

    public static String getCredential() {
        LogSystem.d(TAG, "beside hasSsic=" + !TextUtils.isEmpty(sCredential));
        return sCredential;
    }

    /**
     * Sets the same field as setCredential, only without the log line.
     */
    public static void setCkey(String ckey) {
        sCredential = ckey;
    }

    public static void setCredential(String value) {
        LogSystem.d(TAG, " setCredential,hasValue = " + !TextUtils.isEmpty(value));
        sCredential = value;
    }

    /**
     * The observers are detached first, so no provider change can trigger work for the user being
     * signed out.
     */
    public static void clearStatus() {
        unregisterObservers();

        sIsOnline = false;
        sCredential = null;
    }

    /**
     * Before init all three observers are null, so nothing is done and sContext is never touched.
     */
    private static void unregisterObservers() {
        if (sObserver != null)
            sContext.getContentResolver().unregisterContentObserver(sObserver);
        if (mSendQueueChangeObserver != null)
            sContext.getContentResolver().unregisterContentObserver(
                    mSendQueueChangeObserver);
        if (mNewDynamicNoticeObserver != null)
            sContext.getContentResolver().unregisterContentObserver(
                    mNewDynamicNoticeObserver);
    }

    private static void registerObservers() {
        // This returns silently if init has not yet created the observers, which is the case when
        // a login intent arrives before init finishes.
        if (sObserver == null || mSendQueueChangeObserver == null || mNewDynamicNoticeObserver == null)
            return;
        // Unregistering first keeps repeated login intents from registering the same observer
        // twice.
        unregisterObservers();
        // The user uri is watched without descendants, while the send-queue and notice uris pass
        // true, so changes to their child uris also fire.
        sContext.getContentResolver().registerContentObserver(
                Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"), "user"),
                false, sObserver);
        sContext.getContentResolver().registerContentObserver(BesideContract.SendQueueDB.CONTENT_URI, true,
                mSendQueueChangeObserver);
        sContext.getContentResolver().registerContentObserver(BesideContract.NoticeDB.CONTENT_URI, true,
                mNewDynamicNoticeObserver);
    }

    public static String getLoginName() {
        LogSystem.d(TAG, ">>>>getLoginName() >>sLoginName==========" + sLoginName);
        return sLoginName;
    }

    public static void setLoginName(String loginName) {
        sLoginName = loginName;
    }

    /**
     * Each call runs the user-row query and the nav_info query; nothing is cached.
     */
    public static String getLoginUserPhotoUri() {
        return getUserPhotoUrl();
    }

    /**
     * Only the user-table observer calls this, and the value then overrides the row's uri in
     * getUserPhotoUrl.
     */
    private static void setLoginUserPhotoUri(String uri) {
        LogSystem.d(TAG, ">>>>setLoginUserPhotoUri() uri==========" + uri);
        sUri = uri;
    }

    public static String getUserName() {
        // A cached name is returned as is; otherwise the name is loaded from the row whose _id is
        // the current user id.
        if (sUserName == null || sUserName.equals("")) {
            Cursor cursor = null;
            try {
                cursor = sContext.getContentResolver().query(
                        Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"),
                                "user"),
                        null,
                        "_id=" + getUserId(), null,
                        null);
                // If no row matches, sUserName stays null or empty, so the next call queries
                // again.
                if (cursor != null && cursor.moveToFirst()) {
                    sUserName = cursor.getString(cursor
                            .getColumnIndex("nick_name"));
                }
            } catch (Exception e) {
                // Any query failure is printed and swallowed, and the method returns whatever is
                // cached, possibly null.
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }

        LogSystem.d(TAG, ">>>>getUserName() >>sUserName==========" + sUserName);
        return sUserName;
    }

    public static void setUserName(String name) {
        LogSystem.d(TAG, ">>>>>setUserName() >>name="+name);
        sUserName = name;
    }

    /**
     * This returns the nav_value of the first row matching loginName and key; an empty loginName
     * or no match gives defValue, for example null for "portrait-url" with no stored entry.
     */
    private static String getValue(Context context, String loginName,
            String key, String defValue) {
        String url = null;
        if (!TextUtils.isEmpty(loginName)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"),
                                "nav_info"),
                        new String[] { "nav_value" },
                        "account_name=? AND nav_key =?",
                        new String[] { loginName, key }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    url = cursor.getString(0);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }

        LogSystem.d(TAG, ">>>>getValue() >>value======="+url);
        return url == null ? defValue : url;
    }

    /**
     * This returns "" unless both the user row and a "portrait-url" base exist; otherwise it
     * returns the base plus the portrait query built below.
     */
    private static String getUserPhotoUrl() {
        String url = "";
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(
                    ContentUris.withAppendedId(Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"),
                            "user"),
                            getUserId()),
                    new String[] {
                            "uri",
                            "need_sync_photo"
                    },
                    null, null, null);

            // The base is looked up even if the user row is missing, in which case it goes unused.
            final String base = getValue(sContext, getLoginName(), "portrait-url", null);
            if (cursor != null && cursor.moveToFirst() && base != null) {
                // Worked example: base "B", uri "u", online with credential "a b", need_sync_photo
                // 1 and user id 7 give
                // "Bhds/GetPortrait.aspx?Uri=u&Size=96&c=a+b&isdownload=true&generator_key=7.png".
                final String fmt = new StringBuilder(base)
                        .append("hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s").toString();
                int needSyncPhoto = cursor.getInt(cursor
                        .getColumnIndex("need_sync_photo"));
                // A cached sUri wins over the row's uri, and neither value is URL-encoded before
                // formatting.
                String uri = sUri != null ? sUri
                        : cursor.getString(cursor
                                .getColumnIndex("uri"));
                // The credential goes into c= only when the user is online, the uri is non-empty
                // and a credential exists; otherwise c= is left empty.
                if (isOnline() && !TextUtils.isEmpty(uri)
                        && !TextUtils.isEmpty(getCredential())) {
                    url = String.format(fmt, uri, 96,
                            URLEncoder.encode(getCredential()));
                } else {
                    url = String.format(fmt, uri, 96, "");
                }
                // isdownload is true only when need_sync_photo is exactly 1.
                url += "&isdownload=" + (needSyncPhoto == 1) + "&generator_key="
                        + getUserId() + ".png";
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, and the method returns the url built so far,
            // "" if the failure came before formatting.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        LogSystem.d(TAG, ">>>>getUserPhotoUrl() >>photourl="+url);
        return url;
    }

    /**
     * When anything under the send-queue uri changes, it asks the broadcast handler manager for
     * failed sends, passing 0.
     */
    private static class SendQueueChangeObserver extends ContentObserver {

        public SendQueueChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogSystem.d(TAG, ">>>>SendQueueChangeObserver===selfChange===" + selfChange);
            try {
                BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager
                        .getSendFailedBroadcasts(sContext, 0);
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Any change under the notice uri makes the broadcast handler manager fetch new notices;
     * exceptions are not caught here.
     */
    private static class NewDynamicNoticeObserver extends ContentObserver {

        public NewDynamicNoticeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogSystem.d(TAG, ">>>>NewDynamicNoticeObserver===selfChange===" + selfChange);
            BesideInitUtil.getBesideInitUtilInstance()
                    .mBroadCastHandlerManager.getNewDynamicOrAboutNotice(sContext);
        }
    }

}
