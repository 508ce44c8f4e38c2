/*
 * Holds the signed-in account's state in static fields shared across the process. init stores the
 * application context and reads login name, encrypted password, login type and carrier from user
 * preferences. When isApp is true, init also registers a receiver that applies account,
 * keep-alive, registration and connectivity broadcasts through the setters. A content observer on
 * the user table re-runs loadUserInfo so the profile fields follow the stored row. loadUserInfo
 * does nothing until init has run, and release unregisters both listeners and clears the session
 * values.
 */
package cn.com.prinofen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

/**
 * 账户Session。
 *
 */
public final class AccountSession {
	
	/**
	 * Set only by init; loadUserInfo returns early while it is still null.
	 */
	private static Context context;
	private static BroadcastReceiver receiver;
	private static ContentObserver observer;
	
	private static String loginName;
	private static String encryptedPassword;
	private static boolean online;
	/**
	 * Becomes true only for registration events that BNRegistrationReqArgs.isKicked accepts, and
	 * clearSession resets it.
	 */
	private static boolean kicked = false;
	private static String epid;
	private static String credential;
	
	/**
	 * This field and the four profile fields after it are filled by loadUserInfo from the user row
	 * whose _id is the stored user id.
	 */
	private static int sid;
	private static String uri;
	private static String contactName;
	private static String mobileNo;
	private static String nickName;
	private static String carrier;
	
	private static int loginType;
	
	/**
	 * 初始化账户信息，并注册监听器。
	 */
	public static void init(Context context, boolean isApp) {
		// Keeping the application context rather than the passed one stops this static field from
		// holding a shorter-lived component.
		AccountSession.context = context.getApplicationContext();
		
		// These values are read once per init, so later preference changes are seen here only
		// through the setters.
		loginName = PrinofenStore.UserPreferences.getString("USER_LONIN_NAME", null);
		encryptedPassword = PrinofenStore.UserPreferences.getString("USER_ENCRYPTED_PASSWORD", null);
		loginType = PrinofenStore.UserPreferences.getInt("USER_ENCRYPTED_LOGIN_TYPE", 0);
		carrier = PrinofenStore.UserPreferences.getString("USER_CARRIER", null);
		
		// Only this branch registers the receiver, but the content observer below is registered in
		// every case.
		if (isApp) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
			filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
			filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
			filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN");
			filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT");
			filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT");
			filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION");
			filter.addAction("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE");
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			receiver = new BroadcastReceiver() {
				
				@Override
				public final void onReceive(Context context, Intent data) {
					
					if (PrinofenLog.enabled) {
						PrinofenLog.debug("Account", "onReceive.action = " + data.getAction());
					}
					
					if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(data.getAction())) {
						// A missing status extra reads as -1, so the user id is stored only on an
						// explicit 200.
						if (200 == data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
							setStoredUserId(data.getIntExtra("cn.com.prinofen.Account.EXTRA_USER_ID", -1));
						}
						// The login name is set whatever the status, and becomes null if the extra
						// is absent.
						setLoginName(data.getStringExtra("cn.com.prinofen.Account.EXTRA_LOGIN_NAME"));
					} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(data.getAction()) 
							|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(data.getAction())) {
						// The profile row is looked up by the currently stored user id, which the
						// nav-info branch sets. Extras missing from this intent leave online false
						// and epid and credential null.
						loadUserInfo();
						setEncryptedPassword(data.getStringExtra("cn.com.prinofen.Account.EXTRA_ENCRYPTED_PASSWORD"));
						setOnline(data.getBooleanExtra("cn.com.prinofen.Account.EXTRA_IS_ONLINE", false));
						setEpid(data.getStringExtra("cn.com.prinofen.Account.EXTRA_EPID"));
						setCredential(data.getStringExtra("cn.com.prinofen.Account.EXTRA_CREDENTIAL"));
					} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN".equals(data.getAction()) 
							|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT".equals(data.getAction())
							|| "cn.com.prinofen.logic.AccountLogic.ACTION_EXIT".equals(data.getAction())) {
						// EXIT also unregisters both listeners, while cancel and logout only clear
						// the session so the receiver stays registered for the next login.
						if ("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT".equals(data.getAction())) {
							release();
						} else {
							clearSession();
						}
					} else if ("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE".equals(data.getAction())) {
						setOnline(data.getBooleanExtra("cn.com.prinofen.Account.EXTRA_IS_ONLINE", false));
						setCredential(data.getStringExtra("cn.com.prinofen.Account.EXTRA_CREDENTIAL"));
					} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(data.getAction())) {
						String type = data.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE");
						// Every registration event marks the session offline, but only kick events
						// set the kicked flag.
						if (BNRegistrationReqArgs.isKicked(type)) {
							setKicked(true);
						}
						setOnline(false);
					} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(data.getAction())) {
						NetworkInfo networkInfo = (NetworkInfo) data.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
						// Only a disconnect changes state here; reconnecting does not set online
						// back to true, which waits for a login or keep-alive broadcast.
						if (networkInfo != null && !networkInfo.isConnected()) {
							setOnline(false);
						}
					}
				}
			};
			// On API 33 and later, RECEIVER_NOT_EXPORTED blocks broadcasts from other apps.
			// Earlier versions instead accept only senders that hold the named permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				AccountSession.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				AccountSession.context.registerReceiver(receiver, filter, "cn.com.prinofen.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		}
		
		// With a null handler, onChange runs on whichever thread delivers the notification, not
		// the main thread.
		observer = new ContentObserver(null) {
			
			@Override 
			public final void onChange(boolean selfChange) {
				loadUserInfo();
			}
		};
		// With notifyForDescendants set to false, only notifications for userUri itself trigger a
		// reload, not those for child URIs.
		AccountSession.context.getContentResolver().registerContentObserver(ProviderUris.userUri, false, observer);
	}
	
	/**
	 * 加载账户的详细信息。
	 */
	public static void loadUserInfo() {
		if (context == null) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver()
				.query(ProviderUris.userUri
					, new String[] {"sid", "uri", "name", "mobile_no", "nick_name"}
					, "_id = ?"
					, new String[] {String.valueOf(PrinofenStore.getUserId())}
					, null);
			// An empty result leaves every profile field at its previous value, and only the first
			// row is read.
			if (cursor != null && cursor.moveToFirst()) {
				sid = cursor.getInt(cursor.getColumnIndex("sid"));
				uri = cursor.getString(cursor.getColumnIndex("uri"));
				contactName = cursor.getString(cursor.getColumnIndex("name"));
				mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
				nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
			}
		} finally {
			// The finally block closes the cursor even when a column lookup throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public static int getStoredUserId() {
		// The user id lives in PrinofenStore rather than in a field of this class.
		return PrinofenStore.getUserId();
	}
	
	public static void setStoredUserId(int userId) {
		PrinofenStore.setUserId(userId);
	}
	
	/**
	 * 获取登录名。
	 */
	public static String getLoginName() {
		return loginName;
	}
	
	public static void setLoginName(String loginName) {
		AccountSession.loginName = loginName;
	}
	
	/**
	 * 获取经过加密后的登录密码。
	 */
	public static String getEncryptedPassword() {
		return encryptedPassword;
	}
	
	public static void setEncryptedPassword(String encryptedPassword) {
		AccountSession.encryptedPassword = encryptedPassword;
	}
	
	/**
	 * 判断用户是否在线(即是否成功登陆且没被踢下线)。
	 */
	public static boolean isOnline() {
		return online;
	}
	
	public static void setOnline(boolean online) {
		AccountSession.online = online;
	}
	
	/**
	 * 判断用户是否被踢下线。
	 */
	public static boolean isKicked() {
		return kicked;
	}
	
	public static void setKicked(boolean kicked) {
		AccountSession.kicked = kicked;
	}
	
	/**
	 * 获取用户的epid。
	 */
	public static String getEpid() {
		return epid;
	}
	
	public static void setEpid(String epid) {
		AccountSession.epid = epid;
	}
	
	/**
	 * 获取用户的Credential。
	 */
	public static String getCredential() {
		return credential;
	}
	
	public static void setCredential(String credential) {
		AccountSession.credential = credential;
	}
	
	public static int getLoginType() {
		return loginType;
	}
	
	public static String getMcloudCredential() {
		// Returns an empty string when nothing has been stored.
		return PrinofenStore.UserPreferences.getString("MCLOUD_CREDENTIAL", "");
	}
	
	public static void setLoginType(int loginType) {
		AccountSession.loginType = loginType;
	}
	
	/**
	 * 清除Session。
	 */
	public static void clearSession() {
		// Login name, password, login type, carrier and profile fields survive this, so a later
		// login can reuse them.
		online = false;
		kicked = false;
		epid = null;
		credential = null;
	}
	
	/**
	 * 注销监听器并清除Session。
	 */
	public static void release() {
		// The receiver is non-null only after init ran with isApp true.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
		}
		clearSession();
	}

	public static int getSid() {
		return sid;
	}

	public static void setSid(int sid) {
		AccountSession.sid = sid;
	}

	public static String getUri() {
		return uri;
	}

	public static void setUri(String uri) {
		AccountSession.uri = uri;
	}

	public static String getNickName() {
		return nickName;
	}

	public static void setNickName(String nickName) {
		AccountSession.nickName = nickName;
	}

	public static String getMobileNo() {
		return mobileNo;
	}

	public static void setMobileNo(String mobileNo) {
		AccountSession.mobileNo = mobileNo;
	}
	
	public static void setCarrier(String carrier) {
		AccountSession.carrier = carrier;
	}
	
	public static boolean isVip() {
		// Read from preferences on every call, with false when unset.
		return PrinofenStore.UserPreferences.getBoolean("VIP", false);
	}
	
	/**
	 * 客户端的内部版本号(versionCode)，取不到时为0。
	 */
	public static int getClientBuild(Context context) {
		try {
			// Gives this package's versionCode, and 0 when the package info cannot be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
	
}
