/*
 * Runs the account sign-in lifecycle inside the service. Broadcast actions registered in the
 * constructor arrive at onIntent, which fetches navigation configuration over HTTP (doGetNavInfo),
 * sends the socket login request (doLogin, directly or through the canLogin gate in tryLogin),
 * unregisters (doUnregister) or uploads trace counters. The login callback stores the profile,
 * credentials and service list, arms an alarm that drives KeepAliveReceiver, and reports progress
 * as sticky ACTION_LOGIN_STATUS broadcasts (1 before sending, 2 on success, 3 on cancel or retry).
 * Failed automatic logins are retried through delayedRunner. The fields loginCancelled,
 * reLoginNumber, loginStartTime and the alarm objects are shared by all these callbacks.
 */
package cn.com.prinofen.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.http.NetworkManager.HttpResponseCallback;
import cn.com.prinofen.http.NetworkManager.ResponseCallback;
import cn.com.prinofen.media.RsaCrypto;
import cn.com.prinofen.notice.NavXmlCodec;
import cn.com.prinofen.notice.VersionParser;
import cn.com.prinofen.protobuf.account.ExchangeRandomKeyV5ReqArgs;
import cn.com.prinofen.protobuf.account.ExchangeRandomKeyV5RspArgs;
import cn.com.prinofen.protobuf.account.KeepAliveReqArgs;
import cn.com.prinofen.protobuf.account.KeepAliveRspArgs;
import cn.com.prinofen.protobuf.account.Reg2RspCredential;
import cn.com.prinofen.protobuf.account.Reg2V5ReqArgs;
import cn.com.prinofen.protobuf.account.Reg2V5RspArgs;
import cn.com.prinofen.protobuf.account.UnRegRspArgs;
import cn.com.prinofen.protobuf.receiver.Personal;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.PrinofenStore.AppPreferences;
import cn.com.prinofen.store.PrinofenStore.UserPreferences;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ByteUtils;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.HandlerTaskScheduler;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.StringCharUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountLogic extends BaseLogic {
	public static int debugEnabledCount = 0;

	/**
	 * Fetched lazily on the first successful login or keep-alive response. onStop cancels
	 * keepAliveIntent on it only when both are non-null.
	 */
	AlarmManager alarmManager;

	/** 每个数据包过期检时间 */
	private final int defaultTimeout = 30 * 1000;

	/**
	 * Created and registered only while null, so repeated logins reuse one receiver. onStop
	 * unregisters it and sets it back to null, so the next successful login registers a fresh one.
	 */
	KeepAliveReceiver keepAliveReceiver;

	/** keepAliveIntent为登录成功后的KeepAlive延迟发送的广播意图 */
	PendingIntent keepAliveIntent;

	/** 是否已注销 */
	private boolean loginCancelled;
	/** 用户登录循环次数 */
	private int reLoginNumber;

	/** KeepAlive发送的间隔秒 */
	private final long maxKeepAliveSeconds = 240;

	/** KeepAlive在过期前提前触发的毫秒值，也是最小触发延迟 */
	private final long minKeepAliveDelay = 10 * 1000;

	/** KeepAlive请求的超时毫秒值 */
	private final long keepAliveTimeout = 90 * 1000;

	/** 重登间隔的毫秒值 */
	private final long retryDelay = minKeepAliveDelay;
	/** 最大登录延迟时间毫秒值 */
	private final long maxLoginDelay = 110 * 1000;

	/** 登录开始时间 */
	private long loginStartTime = 0;
	private boolean canReLogin;

	private final String logTag = "AccountLogic";

	/**
	 * Host used for broadcasts, HTTP and socket requests, system services and the content
	 * resolver.
	 */
	final PrinofenService service;

	/**
	 * Holds the delayed reLoginTask after a failed automatic login. Every login response first
	 * cancels the queued task, so a response that arrives before the timer fires replaces the
	 * pending retry.
	 */
	private final HandlerTaskScheduler delayedRunner;
	/**
	 * Goes through tryLogin rather than doLogin, so a delayed retry checks canLogin again
	 * (network, not yet online, cached login, kicked state) before sending anything.
	 */
	private final Runnable reLoginTask = new Runnable() {

		@Override
		public void run() {
			tryLogin();
		}
	};

	private final Runnable clearReLoginFlagTask = new Runnable() {
		public void run() {
			canReLogin = false;
		}
	};

	/**
	 * Registers this logic with the service for every action string that onIntent compares
	 * against, then creates the scheduler used for re-login retries.
	 */
	public AccountLogic(final PrinofenService service) {
		this.service = service;

		/** Action Intent Filter */
		final List<String> actionIntentFilter = new ArrayList<String>();
		// 用于用户登录
		actionIntentFilter.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
		// 获取NAV信息
		actionIntentFilter.add("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
		// 缓存自动登录
		actionIntentFilter.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
		// 取消登陆
		actionIntentFilter.add("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN");
		// 注销
		actionIntentFilter.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT");
		// 退出应用
		actionIntentFilter.add("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT");
		// 开机启动
		actionIntentFilter.add(Intent.ACTION_BOOT_COMPLETED);
		// 屏幕点亮
		actionIntentFilter.add(Intent.ACTION_SCREEN_ON);
		// 应用回到前台
		actionIntentFilter.add("cn.com.prinofen.logic.AccountLogic.ACTION_APP_RESUME");
		// 监听Keep alive
		actionIntentFilter.add("cn.com.prinofen.ACTION_KEEP_ALIVE");

		// 检查版本更新
		actionIntentFilter.add("cn.com.prinofen.logic.AccountLogic.ACTION_CHECK_VERSION_UPDATE");
		service.registerAction(this, actionIntentFilter);

		delayedRunner = new HandlerTaskScheduler("AccountLogic");
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.prinofen.logic.BaseLogic#onIntent(android.content.Intent)
	 */
	@Override
	public void onIntent(Intent intent) {
		// Dispatches on the action string. Each branch either starts a network step (nav fetch,
		// login, unregister, version check, trace upload) or only changes local session state
		// first.
		String action = intent.getAction();
		if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(action)) {
			String loginName = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME");
			// The stored config for this name is cleared before the fetch, so
			// ServerConfig.saveConfig in the callback starts from an empty state.
			PrinofenStore.AppPreferences.clearUserConfig(loginName);
			doGetNavInfo(intent, loginName);
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action)) {
			// An explicit login clears the cancel flag. Otherwise the response callback would
			// treat a success as cancelled and unregister.
			loginCancelled = false;
			int userId = intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1);
			String loginName = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME");
			String password = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_PASSWORD");
			// The same intent is broadcast back later as the login result, so the password extra
			// is removed first to keep it out of that broadcast.
			intent.removeExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_PASSWORD");
			int loginType = intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", 0);
			String kaKey = intent.getStringExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA");
			// isUserLogin is true and encryptTime is null, so doLogin timestamps the response with
			// the current local time, and failures are reported rather than retried.
			doLogin(intent, userId, password, ClientInfo.getNetworkType(service), true, null, loginType, loginName, kaKey);
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(action)) {
			loginCancelled = false;
			tryLogin();
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			tryLogin();
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN".equals(action)) {
			// The flag is set before anything else so that a login response still in flight runs
			// doUnregister instead of storing a session. Status 3 is published as sticky.
			loginCancelled = true;
			AccountSession.setOnline(false);
			service.sendBroadcast(intent);
			service.sendStickyBroadcast(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS")
					.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", 3));
			doUnregister(action);
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT".equals(action)
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_EXIT".equals(action)) {
			// Logout and exit write the merged trace counters to a file on external storage before
			// unregistering. The next successful login uploads that file and deletes it.
			loginCancelled = true;
			AccountSession.setOnline(false);
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(logTag, "writeTraceLog.intent = " + NetworkUtils.intentToString(intent));
			}
			if (NetworkUtils.isSdcardMounted()) {
				File file = new File(PrinofenStore.getPublicDir(PrinofenStore.logDir), "traceLog.txt");
				HashMap<Integer, Integer> logEventMap = ActionStatistics.snapshot();
				// Counts carried by the intent overwrite the snapshot's counts for the same keys,
				// because putAll replaces existing entries.
				HashMap<Integer, Integer> traceLogMap = (HashMap<Integer, Integer>) intent
						.getSerializableExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_TRACE_LOG");
				if (traceLogMap != null && !traceLogMap.isEmpty()) {
					logEventMap.putAll(traceLogMap);
				}
				if (logEventMap != null && !logEventMap.isEmpty()) {
					ClientInfo.TraceEncoder encoder = new ClientInfo.TraceEncoder();
					FileUtil.writeText(
							file,
							encoder.encode(service, logEventMap, AccountSession.getStoredUserId()));
				}
			}
			doUnregister(action);
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// Screen-on skips the attempt while the session is marked as kicked. The other
			// triggers leave that decision to canLogin.
			if (!AccountSession.isKicked()) {
				tryLogin();
			}
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_APP_RESUME".equals(action)) {
			tryLogin();
		} else if ("cn.com.prinofen.ACTION_KEEP_ALIVE".equals(action)) {
			// The snapshot is copied into cachedTraceLog and the intent's counters into
			// pendingTraceLog (both cleared first), then the merged map is uploaded. Nothing
			// happens without a network.
			if (NetworkUtils.isNetworkAvailable(service)) {
				HashMap<Integer, Integer> traceLog = ActionStatistics.snapshot();
				cachedTraceLog.clear();
				cachedTraceLog.putAll(traceLog);
				HashMap<Integer, Integer> pending = (HashMap<Integer, Integer>) intent
						.getSerializableExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_TRACE_LOG");
				pendingTraceLog.clear();
				if (pending != null) {
					pendingTraceLog.putAll(pending);
				}
				if (pending != null && !pending.isEmpty()) {
					traceLog.putAll(pending);
				}
				uploadTraceLog(traceLog);
			}
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_CHECK_VERSION_UPDATE".equals(action)) {
			// Builds an XML body of the form <config><client .../><user kind="name"/></config>.
			// The user element is added only when the login name matches one of the three patterns
			// below.
			String url = PrinofenStore.navUrl((PrinofenService.isTest() ? "http://203.0.113.10/navigation/" : "http://nav-server.example/navigation/")
					+ "getnetsystemconfig.aspx");
			final String loginName = AccountSession.getLoginName();
			final String version = ClientInfo.getVersion(service);
			StringBuffer configBuffer = new StringBuffer();
			configBuffer.append("<config>");
			configBuffer.append("<client type=\"Android").append("\" version=\"").append(version).append("\" platform=\"")
					.append(ClientInfo.PLATFORM).append("\" tag=\"").append(ClientInfo.oemName).append("\"/>");
			String loginType = null;
			// The patterns are tested in order: an 11-digit name starting with 1 and a digit 3–8
			// counts as mobile-no, an address-like name as email, and any other run of five or
			// more digits as sid. An 11-digit mobile-style name therefore never reaches the sid
			// branch.
			if (StringCharUtil.regexFind("^[1][3-8]\\d{9}$", loginName)) {
				loginType = "mobile-no";
				ActionStatistics.record(402100001);
			} else if (StringCharUtil.regexFind("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", loginName)) {
				loginType = "email";
				ActionStatistics.record(402100003);
			} else if (StringCharUtil.regexFind("^\\d{5,}$", loginName)) {
				loginType = "sid";
				ActionStatistics.record(402100002);
			}
			if (loginType != null) {
				configBuffer.append("<user ").append(loginType).append("=\"").append(loginName).append("\"/>");
			}
			configBuffer.append("</config>");
			final HttpRequest request = new HttpRequest(url, HttpRequest.POST, configBuffer.toString().getBytes());
			request.setCallback(new HttpResponseCallback() {

				@Override
				public void onResponse(HttpResponse2 response) {
					// On a 200 with a non-empty body, the version fields are added to the original
					// intent. On any other status the intent is broadcast unchanged. An empty 200
					// body returns without broadcasting at all.
					if (response.statusCode == HttpURLConnection.HTTP_OK) {
						byte[] content = response.body;
						if (content == null || content.length <= 0) {
							return;
						}
						final NavXmlCodec.ClientInfo clientInfo = VersionParser.parseClientVersion(content);
						intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_VERSION_INFO", clientInfo.highestVersion);
						intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_UPDATE", "cn.com.prinofen.logic.AccountLogic.ACTION_UPDATE");
						intent.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST", clientInfo.highestVersion);
						intent.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE", clientInfo.compatibleVersion);
						intent.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL", clientInfo.installUri);
						intent.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION", clientInfo.description);
						intent.putExtra("cn.com.prinofen.Account.EXTRA_UPDATE_ALWAYS_SHOW", true);
					}
					service.sendBroadcast(intent);
				}
			});
			request.setConnectTimeout(defaultTimeout);
			service.sendHttpRequest(request);
		}
	}

	/**
	 * Returns true only when the network is up, the session is not online, the preferences record
	 * a previous login, and either the app is in the foreground or the session is not kicked.
	 * Passing null forces a fresh network check, while onNetworkChanged passes the state it
	 * already knows.
	 */
	private boolean canLogin(Boolean isNetworkConnected) {
		boolean isOnline = AccountSession.isOnline();
		boolean isCanLoginForCache = UserPreferences.isLoggedIn();
		boolean isAppOnForeground = NetworkUtils.isAppInForeground(service);
		if (isNetworkConnected == null) {
			isNetworkConnected = NetworkUtils.isNetworkAvailable(service);
		}
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(logTag,
					"isCanLogin.isNetworkConnected = " + isNetworkConnected
							+ ", isOnline = " + isOnline
							+ ", isCanLoginForCache = " + isCanLoginForCache
							+ ", isAppOnForeground = " + isAppOnForeground
							+ ", isKicked = " + AccountSession.isKicked());
		}
		return isNetworkConnected && !isOnline && isCanLoginForCache
				// 在前台时强制尝试登录,或切换到后台时只要未被挤下线也尝试登录
				&& (isAppOnForeground || (!isAppOnForeground && !AccountSession.isKicked()));
	}

	/**
	 * Automatic login from saved state: the stored encrypted password is decrypted and the login
	 * type is read from preferences. With isUserLogin false, failures may be retried and results
	 * are broadcast as ACTION_LOGIN_FOR_CACHE.
	 */
	public void tryLogin() {
		if (canLogin(null)) {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(logTag, "tryLogin");
			}
			int loginType = UserPreferences.getInt("USER_ENCRYPTED_LOGIN_TYPE", 0);
			doLogin(null, service.getCurrentUserId(), RsaCrypto.decrypt(AccountSession.getEncryptedPassword()), ClientInfo.getNetworkType(service),
					false, null, loginType, AccountSession.getLoginName(), null);
		}
	}

	/**
	 * Refilled on every keep-alive broadcast in onIntent, cleared before each refill.
	 */
	private HashMap<Integer, Integer> cachedTraceLog = new HashMap<Integer, Integer>();

	private HashMap<Integer, Integer> pendingTraceLog = new HashMap<Integer, Integer>();

	/**
	 * On connect, logs in with the apn passed in (not re-queried) and the login type held by
	 * AccountSession. On disconnect, marks the session offline and resets reLoginNumber, so the
	 * retry back-off restarts at a zero delay.
	 */
	public void onNetworkChanged(boolean isNetworkConnected, int apn) {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(logTag,
					"doNetworkChanged.isNetworkConnected = " + isNetworkConnected
							+ ", mIsCanReg3 = " + canReLogin);
		}
		if (isNetworkConnected) {
			if (canLogin(isNetworkConnected) && !AccountSession.isKicked()) {
				int loginType = AccountSession.getLoginType();
				doLogin(null, service.getCurrentUserId(), RsaCrypto.decrypt(AccountSession.getEncryptedPassword()), apn, false, null,
						loginType, AccountSession.getLoginName(), null);
			}
		}
		else {
			AccountSession.setOnline(false);
			reLoginNumber = 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.prinofen.logic.BaseLogic#onStop()
	 */
	@Override
	public void onStop() {
		// Removing the sticky status keeps a later receiver from seeing a stale login state.
		// Cancelling the alarm and unregistering the receiver stop the keep-alive cycle until the
		// next successful login.
		service.removeStickyBroadcast(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS"));
		if (alarmManager != null && keepAliveIntent != null) {
			alarmManager.cancel(keepAliveIntent);
		}
		if (keepAliveReceiver != null) {
			service.unregisterReceiver(keepAliveReceiver);
			keepAliveReceiver = null;
		}
	}

	/**
	 * A null or empty map sends nothing. Otherwise the counters are encoded with the stored user
	 * id and posted by doTraceLog.
	 */
	private void uploadTraceLog(HashMap<Integer, Integer> traceLog) {
		if (traceLog != null && !traceLog.isEmpty()) {
			ClientInfo.TraceEncoder encoder = new ClientInfo.TraceEncoder();
			String log = encoder.encode(service, traceLog, AccountSession.getStoredUserId());
			doTraceLog(log);
		}
	}

	/**
	 * The target URL is the "mobile-behavior-url" value that doGetNavInfo stores through
	 * ServerConfig.saveConfig. The response is only logged, and the connect timeout is 3 s.
	 */
	private void doTraceLog(String log) {
		if (!TextUtils.isEmpty(log)) {
			String url = ServerConfig.getValue(service, AccountSession.getLoginName(), "mobile-behavior-url", null);
			final HttpRequest request = new HttpRequest(url, HttpRequest.POST, new HttpResponseCallback() {

				@Override
				public void onResponse(HttpResponse2 response) {
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(logTag, "doTraceLog.responseCode " + response.statusCode);
					}
				}
			});
			request.setBody(log.getBytes());
			request.setHeader("Credence", "01.16");
			request.setConnectTimeout(3000);
			service.sendHttpRequest(request);
		}
	}

	/**
	 * 配置文件中所指定的默认的有效值
	 */
	private static final String DEFAULT_SERVICE_ID = "0";

	/**
	 * 获取Nav配置信息
	 * @param intent
	 */
	private void doGetNavInfo(final Intent intent, final String loginName) {
		// Only a user-triggered nav fetch (non-null intent) starts the login timer. doLogin sets
		// it only while it is still 0, so the duration statistics then cover nav plus login.
		if (intent != null) {
			loginStartTime = System.currentTimeMillis();
		}
		// Automatic callers pass null and get a fresh ACTION_GET_NAV_INFO intent for the result
		// broadcast.
		final Intent resultIntent = intent != null ? intent : new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");

		final String url = PrinofenStore.navUrl((service.isTest() ? "http://203.0.113.10/navigation/" : "http://nav-server.example/navigation/")
				+ "getnetsystemconfig.aspx");
		// Five stored config values, each defaulting to "0", are passed into the nav request. They
		// are captured as finals so the fallback request in the callback can reuse them.
		final String servers = ConfigReader.read(service, loginName, "servers", DEFAULT_SERVICE_ID);
		final String serviceNo = ConfigReader.read(service, loginName, "service-no", DEFAULT_SERVICE_ID);
		final String parameters = ConfigReader.read(service, loginName, "parameters", DEFAULT_SERVICE_ID);
		final String mobileNo = ConfigReader.read(service, loginName, "mobile-no", DEFAULT_SERVICE_ID);
		final String ims = ConfigReader.read(service, loginName, "ims", DEFAULT_SERVICE_ID);

		final HttpRequest request = NavXmlCodec.buildNavRequest(url, loginName, ClientInfo.getVersion(service), servers, serviceNo, parameters, mobileNo, ims);
		request.setCallback(new HttpResponseCallback() {

			@Override
			public void onResponse(HttpResponse2 response) {
				int userId = -1;
				// After a cancel, the response is ignored entirely and no result is broadcast.
				if (!loginCancelled) {
					if (!service.isTest()) {
						// Outside test builds, status -100 or -102 triggers one more attempt
						// against a fixed fallback address. That request uses a 11250 ms connect
						// timeout (15000 × 3 / 4) and a 15000 ms read timeout, and its result is
						// returned directly by getHttpResult and replaces response.
						if ((-102 == response.statusCode || -100 == response.statusCode)) {
							final String serverUrl = PrinofenStore.navUrl("http://203.0.113.20/navigation/" + "getnetsystemconfig.aspx");
							final HttpRequest loadRequest = NavXmlCodec.buildNavRequest(serverUrl, loginName, ClientInfo.getVersion(service), servers, serviceNo, parameters, mobileNo, ims);
							loadRequest.setConnectTimeout(15000 * 3 / 4);
							loadRequest.setReadTimeout(15000);
							response = service.getHttpResult(loadRequest);
							if (PrinofenLog.enabled) {
								PrinofenLog.debug(logTag, "doGetNavInfo.ForIP.response.getResponseCode() = " + response.statusCode);
							}
						}
					}
					byte[] content = response != null ? response.body : null;
					if (content != null) {
						NavXmlCodec.NavInfo navInfo = NavXmlCodec.parseNavInfo(content);
						userId = navInfo.userId;
						final Map<String, String> configVersions = navInfo.versions;
						final Map<String, Map<String, String>> configParams = navInfo.parameters;
						// Update information is dropped when the install URL or the description is
						// empty. In that case no update prefs are written and no ACTION_UPDATE is
						// sent.
						if (navInfo.client != null && (TextUtils.isEmpty(navInfo.client.installUri)
								|| TextUtils.isEmpty(navInfo.client.description))) {
							navInfo.client = null;
						}
						final NavXmlCodec.ClientInfo clientInfo = navInfo.client;
						/** TAG - 保存所获取到的配置信息 */
						ServerConfig.saveConfig(service, loginName, configVersions, configParams);
						if (clientInfo != null) {
							AppPreferences.putAppString("UPDATE_VERSION_HIGHEST", clientInfo.highestVersion);
							AppPreferences.putAppString("UPDATE_VERSION_COMPATIBLE", clientInfo.compatibleVersion);
							AppPreferences.putAppString("UPDATE_VERSION_INSTALL_URL", clientInfo.installUri);
							AppPreferences.putAppString("UPDATE_VERSION_DESC", clientInfo.description);
							final Intent i = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_UPDATE");
							i.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST", clientInfo.highestVersion);
							i.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE", clientInfo.compatibleVersion);
							i.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL", clientInfo.installUri);
							i.putExtra("cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION", clientInfo.description);
							service.sendBroadcast(i);
						}
						// Only a positive user id is persisted: in AccountSession, in the app
						// prefs (committed synchronously) and in the user prefs. setUserAndAddress
						// then reads "smartphone-adapter-v5" from the config saved just above, so
						// saveConfig has to run first.
						if (userId > 0) {
							AccountSession.setStoredUserId(userId);
							final SharedPreferences appPrefs = AppPreferences.getAppPrefs();
							appPrefs.edit().putInt("CURRENT_USER_ID", userId).commit();
							UserPreferences.putInt("USER_ID", userId);
							final String smartphoneAdapterV5 = ServerConfig.getValue(service, loginName, "smartphone-adapter-v5", null);
							service.setUserAndAddress(userId, smartphoneAdapterV5);
							if (PrinofenLog.enabled) {
								PrinofenLog.debug(logTag, "doGetNavInfo.userId = " + userId + ", smartphoneAdapterV5 = " + smartphoneAdapterV5);
							}
							// After saving, the parsed maps and client info are emptied so this
							// NavInfo no longer holds them.
							if (navInfo.versions != null) {
								navInfo.versions.clear();
							}
							if (navInfo.parameters != null) {
								navInfo.parameters.clear();
							}
							navInfo.client = null;
							resultIntent.putExtra("cn.com.prinofen.Account.EXTRA_USER_ID", userId);
							resultIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", userId);
						}
						// The login name is stored whenever a body arrived, even when no valid
						// user id was found in it.
						UserPreferences.putString("USER_LONIN_NAME", loginName);
						AccountSession.setLoginName(loginName);
					}
					// Result status: the source 9999 always gets the raw status (0 if there is no
					// response). Otherwise a body without a positive user id reports 500; for
					// example, an HTTP 200 whose body lacks a user id is reported as 500. A
					// missing response reports 0.
					if (9999 == resultIntent.getIntExtra("cn.com.prinofen.activity.RegisterActivity.EXTRA_SOURCE", -1)) {
						service.sendBroadcast(resultIntent.putExtra("cn.com.prinofen.Account.EXTRA_LOGIN_NAME", loginName)
								.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										response != null ? response.statusCode : 0));
					} else {
						service.sendBroadcast(resultIntent.putExtra("cn.com.prinofen.Account.EXTRA_LOGIN_NAME", loginName)
								.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										userId <= 0 &&
												content != null ? 500 : response != null ? response.statusCode : 0));
					}
				}
			}
		});
		// Both the connect and read timeouts are 15 s for the primary nav request.
		request.setConnectTimeout(15000);
		request.setReadTimeout(15000);
		service.sendHttpRequest(request);
	}

	/**
	 * 执行登录
	 * @param intent
	 * @param userId
	 * @param password
	 * @param apn
	 * @param isUserLogin
	 * @param encryptTime
	 * @param loginType 登录方式
	 */
	private void doLogin(final Intent intent, final int userId, final String password, final int apn,
			final boolean isUserLogin, final String encryptTime, final int loginType, final String loginName, final String kaKey) {
		// Keeps the first start time across server-time retries, so the measured duration covers
		// the whole attempt. The callback resets it to 0 once no retry is pending.
		if (loginStartTime == 0) {
			loginStartTime = System.currentTimeMillis();
		}
		final Intent resultIntent;
		// Automatic logins, or calls without an intent, report under ACTION_LOGIN_FOR_CACHE. A
		// user login reuses the caller's intent.
		if (intent == null || !isUserLogin) {
			resultIntent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
		} else {
			resultIntent = intent;
		}
		Reg2V5ReqArgs requestArgs = new Reg2V5ReqArgs();
		requestArgs.setPlatform(ClientInfo.PLATFORM);
		requestArgs.setVersion(ClientInfo.getVersion(service));
		requestArgs.setOem(ClientInfo.oemName);

		String domain;
		if (PrinofenService.isTest()) {
			domain = "test.realm.example";
		} else {
			domain = "prinofen.com.cn";
		}
		// For type 1 the response is built from a key and a "yyyy-MM-dd HH:mm:ss" timestamp (local
		// time unless the server time is passed in). A user login derives the key from kaKey and
		// the password and sends the login name parsed as a long. An automatic login reuses the
		// key saved by the key exchange at 860 and sends 0 as the number.
		if (loginType == 1) {
			if (isUserLogin) {
				ClientInfo.Crypto crypto = new ClientInfo.Crypto();
				String encryptedKey = ClientInfo.Crypto.deriveKey(kaKey, password);
				String effectiveEncryptTime = TextUtils.isEmpty(encryptTime) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : encryptTime;
				String response = crypto.buildResponse(encryptedKey, effectiveEncryptTime);

				requestArgs.setResponse(response);
				requestArgs.setMobileno(Long.valueOf(loginName));
			} else {
				ClientInfo.Crypto crypto = new ClientInfo.Crypto();
				String encryptedKey = UserPreferences.getString("USER_ENCRYPTED_SMS_PASSWORD", "");
				String effectiveEncryptTime = TextUtils.isEmpty(encryptTime) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : encryptTime;
				String response = crypto.buildResponse(encryptedKey, effectiveEncryptTime);

				requestArgs.setResponse(response);
				requestArgs.setMobileno(0L);
			}
		} else {
			// Other types: clientKey is the digest of the userId bytes followed by the digest of
			// "domain:password". The response signs "UPPERHEXKEY%nonce%time" together with the
			// uppercase MD5 of clientKey. Because the domain differs in test builds, the same
			// password yields a different key there.
			ClientInfo.Crypto crypto = new ClientInfo.Crypto();
			String effectiveEncryptTime = encryptTime;
			if (TextUtils.isEmpty(effectiveEncryptTime)) {
				effectiveEncryptTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			}

			byte[] userIdBytes = ByteUtils.intToBytesLE(userId);
			byte[] passwordDigest = ClientInfo.Crypto.digest((domain + ":" + password).getBytes());
			byte[] keyMaterial = new byte[userIdBytes.length + passwordDigest.length];
			System.arraycopy(userIdBytes, 0, keyMaterial, 0, userIdBytes.length);
			System.arraycopy(passwordDigest, 0, keyMaterial, userIdBytes.length, passwordDigest.length);
			byte[] clientKey = ClientInfo.Crypto.digest(keyMaterial);
			String nonce = ClientInfo.Crypto.randomNonce();
			if (PrinofenLog.enabled) {
				PrinofenLog.debug("ServerConfig", "encrypt.userId = " + userId
						+ ", domain = " + domain + ", encryptTime = " + effectiveEncryptTime
						+ ", nonce = " + nonce + ", clientKey = " + clientKey);
			}
			String part1 = ByteUtils.bytesToHex(clientKey).toUpperCase() + "%" + nonce + "%" + effectiveEncryptTime;
			String part2 = FileMd5Util.computeBytesMd5(clientKey).toUpperCase();
			String response = crypto.buildSignature(part1, part2);

			requestArgs.setResponse(response);
		}
		requestArgs.setRegType(loginType);
		// The caps value is one of two fixed constants, chosen by IS_ONLINE_WITH_COMPUTER (default
		// true), which also sets isolateOnline to "0" (true) or "1" (false). Integer.toHexString
		// sends it as lowercase hex without a prefix.
		int caps = 994083255;
		if (UserPreferences.getBoolean("IS_ONLINE_WITH_COMPUTER", true)) {
			caps = 994084279;
			requestArgs.setIsolateOnline("0");
		} else {
			requestArgs.setIsolateOnline("1");
		}
		requestArgs.setCaps(Integer.toHexString(caps));
		requestArgs.setEvents(Integer.toHexString(79));
		requestArgs.setUserVer(String.valueOf(ConfigReader.readUserVersion(service, service.getCurrentUserId())));
		requestArgs.setUserParam(Reg2V5ReqArgs.formatParam("v4default"));
		requestArgs.setStatus(400);
		requestArgs.setMachineCode(NetworkUtils.getMachineCode(service));
		requestArgs.setClientIpAddr(NetworkUtils.getClientIp(service));
		// The success handler and KeepAliveReceiver store the returned credentials for five of
		// these six domains, matched by exact name.
		String domains = "127.0.0.1;prinofen.com.cn;turn.prinofen.com.cn;epay.feixin.10086.cn;127.0.0.3;shequ.10086.cn";
		requestArgs.setCredentialDomains(domains);

		requestArgs.setApn(apn);
		requestArgs.setCapsex(Integer.toHexString(54165504));
		requestArgs.setStatistics(ClientInfo.getStatistics(service));
		/** TAG - 联系人版本 */
		requestArgs.setContactListVersion(ConfigReader.readContactVersion(service, userId, "0"));

		// Runs on success or failure. Every read of rspArgs status is guarded by isSuccess, since
		// a failed request reports through errorCode instead.
		SocketRequest request = new SocketRequest<>(requestArgs, new ResponseCallback() {
			@Override
			public void onResult(boolean isSuccess, Object result, int errorCode) {
				Reg2V5RspArgs rspArgs = (Reg2V5RspArgs) result;
				// Any queued retry is dropped first. The branches below may schedule a new one.
				delayedRunner.cancel(reLoginTask);
				boolean isRetrying = false;
				// The login was cancelled. If the server still accepted it, the session is
				// unregistered. In this case no result is broadcast and no nav refresh follows.
				if (loginCancelled) {
					if (isSuccess && 200 == rspArgs.getStatusCode()) {
						doUnregister("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN");
					}
				} else {
					// A 402 or 403 that carries a server time causes a repeat login with that time
					// as encryptTime, so the timestamped response matches the server clock.
					// isRetrying keeps loginStartTime running.
					if (isSuccess && (402 == rspArgs.getStatusCode() || 403 == rspArgs.getStatusCode())
							&& !TextUtils.isEmpty(rspArgs.getServerTime())) {
						// 使用服务器时间重新登录
						isRetrying = true;
						doLogin(resultIntent, userId, password, apn, isUserLogin, rspArgs.getServerTime(), loginType, loginName, kaKey);
					}
					else if (!isUserLogin && (-100 == errorCode || -102 == errorCode || (isSuccess && (500 == rspArgs.getStatusCode()  || 515 == rspArgs.getStatusCode()  || 530 == rspArgs.getStatusCode() )))) {
						boolean isConnected = NetworkUtils.isNetworkAvailable(service);
						if (PrinofenLog.enabled) {
							PrinofenLog.debug(logTag,
									"loopLogin.isNetworkConnected = " + isConnected
									+ ", mReLoginNumber = " + reLoginNumber);
						}
						// Without a network nothing is scheduled; onNetworkChanged starts a login
						// again when the connection returns.
						if (isConnected) {
							// The delay is reLoginNumber × 15 s while the counter is at most 3 (0,
							// 15, 30 and 45 s for attempts 0–3), then a fixed 180 s from the fifth
							// retry on.
							long restTime = retryDelay;
							if (reLoginNumber <= 3) {
								restTime = reLoginNumber * 15 * 1000;
							} else {
								restTime = 180L * 1000L; // 每次间隔3分钟
							}
							delayedRunner.schedule(reLoginTask, restTime);
							service.sendStickyBroadcast(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS")
									.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", 3));
							reLoginNumber++;
						}
					} else {
						boolean loginSucceeded = isSuccess && (200 == rspArgs.getStatusCode());
						if (loginSucceeded) {
							// Elapsed seconds are recorded in buckets: each whole second up to 6,
							// then 6–12 s, then longer. For example, 2.5 s lands in the "≤3"
							// bucket and 8 s in the "≤12" bucket.
							double usetime = (System.currentTimeMillis() - loginStartTime) / 1000.0;
							if (PrinofenLog.enabled) {
								PrinofenLog.debug(logTag, "登录用时：" + usetime + "s");
							}
							if (usetime <= 1) {
								ActionStatistics.record(420010001);
							} else if (usetime <= 2) {
								ActionStatistics.record(420010002);
							} else if (usetime <= 3) {
								ActionStatistics.record(420010003);
							} else if (usetime <= 4) {
								ActionStatistics.record(420010004);
							} else if (usetime <= 5) {
								ActionStatistics.record(420010005);
							} else if (usetime <= 6) {
								ActionStatistics.record(420010006);
							} else if (usetime > 6 && usetime <= 12) {
								ActionStatistics.record(420010007);
							} else {
								ActionStatistics.record(420010008);
							}
							// A success marks the session online and not kicked, and resets the
							// retry counter so the next failure starts at a zero delay.
							AccountSession.setOnline(true);
							AccountSession.setKicked(false);
							reLoginNumber = 0;
							final Personal personal = rspArgs.getPersonal();
							if (personal != null) {
								// Each profile field is saved only when it is present, so an
								// absent value in the response leaves the previously stored one in
								// place.
								if (personal.getSid() > 0) {
									final int sid = personal.getSid();
									UserPreferences.putInt("USER_SID", sid);
									AccountSession.setSid(sid);
								}
								if (!TextUtils.isEmpty(personal.getUri())) {
									AccountSession.setUri(personal.getUri());
									UserPreferences.putString("USER_URI", personal.getUri());
								}

								if (!TextUtils.isEmpty(personal.getMobileNo())) {
									final String mobileNo = personal.getMobileNo();
									UserPreferences.putString("USER_MOBILE_NUMBER", mobileNo);
									AccountSession.setMobileNo(mobileNo);
								}

								if (!TextUtils.isEmpty(personal.getNickname())) {
									final String nickName = personal.getNickname();
									UserPreferences.putString("USER_NIKE_NAME", nickName);
									AccountSession.setNickName(nickName);
								}

								if (!TextUtils.isEmpty(personal.getCarrier())) {
									String carrier = personal.getCarrier();
									// The carrier is stored only for these two values; any other
									// carrier is ignored.
									if (carrier.equals("CMCC") || carrier.equals("CMHK")) {
										UserPreferences.putString("USER_CARRIER", carrier);
										AccountSession.setCarrier(carrier);
									}
								}
								if (!TextUtils.isEmpty(personal.getCarrierRegion())) {
									UserPreferences.putString("CARRIERREGION", personal.getCarrierRegion());
								}
							}
							// The comparison reads the stored profile row before the write at 818,
							// so it has to run before that block. The business flag is saved only
							// when the profile is new or its version changed, and only for "0" or
							// "1".
							if (isPersonalChanged(rspArgs.getPersonal())) {
								String OnlineBusinessFlag = rspArgs.getOnlineBusinessFlag();
								if (!TextUtils.isEmpty(OnlineBusinessFlag)) {
									if (OnlineBusinessFlag.equals("1") || OnlineBusinessFlag.equals("0")) {
										UserPreferences.putString("ONLINEBUSSINESS", OnlineBusinessFlag);
									}
								}
							}

							String PcActive = rspArgs.getPcActive();
							if (!TextUtils.isEmpty(PcActive)) {
								if (PcActive.equals("1") || PcActive.equals("0")) {
									UserPreferences.putString("PCACTIVE", PcActive);
								}
							}

							// The password is re-encrypted and stored with the login type;
							// tryLogin and onNetworkChanged decrypt it later for automatic logins.
							String encryptedPassword = RsaCrypto.encrypt(password);
							AccountSession.setEncryptedPassword(encryptedPassword);
							UserPreferences.putInt("USER_ENCRYPTED_LOGIN_TYPE", loginType);
							AccountSession.setLoginType(loginType);
							UserPreferences.putString("USER_ENCRYPTED_PASSWORD", encryptedPassword);
							String epid = rspArgs.getEpid();
							AccountSession.setEpid(epid);
							String credential = rspArgs.getCredentialKernel();
							AccountSession.setCredential(credential);

							final List<Reg2RspCredential> credentialList = rspArgs.getCredentials();
							for (Reg2RspCredential cert : credentialList) {
								String dmn = cert.getDomain();
								if (dmn.equals("prinofen.com.cn")) {
									UserPreferences.putString("ENCRYPT_CREDENTIAL", cert.getC());
								} else if (dmn.equals("turn.prinofen.com.cn")) {
									UserPreferences.putString("TURN_CREDENTIAL", cert.getC());
								} else if (dmn.equals("epay.feixin.10086.cn")) {
									UserPreferences.putString("EPAY_CREDENTIAL", cert.getC());
								} else if (dmn.equals("127.0.0.3")) {
									UserPreferences.putString("MCLOUD_CREDENTIAL", cert.getC());
								} else if (dmn.equals("shequ.10086.cn")) {
									UserPreferences.putString("MICROBLOG_CREDENTIAL", cert.getC());
								}
							}

							// 设定下次KeepAlive的时间
							long expires = rspArgs.getTimeOut();// 单位：秒
							if (expires > maxKeepAliveSeconds || expires <= 0) {
								expires = maxKeepAliveSeconds;
							}
							if (alarmManager == null) {
								alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
							}
							// The PendingIntent is built once and then reused. alarmManager.set
							// with the same PendingIntent replaces the earlier alarm instead of
							// adding a second one.
							if (keepAliveIntent == null) {
								keepAliveIntent = PendingIntent.getBroadcast(service, 0,
										new Intent("cn.com.prinofen.ACTION_KEEP_ALIVE"),
										PendingIntent.FLAG_CANCEL_CURRENT);
							}
							if (keepAliveReceiver == null) {
								keepAliveReceiver = new KeepAliveReceiver();
								service.registerReceiver(keepAliveReceiver, new IntentFilter("cn.com.prinofen.ACTION_KEEP_ALIVE"));
							}

							// The alarm fires 10 s before expiry, with at least 10 s of delay. For
							// example, 240 s gives a 230000 ms delay, while 8 s gives −2000, which
							// is not positive, so 10000 ms is used.
							long triggerTime = (expires * 1000 - minKeepAliveDelay) > 0
									? (expires * 1000 - minKeepAliveDelay) : minKeepAliveDelay;
							alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime,
									keepAliveIntent);
							if (PrinofenLog.enabled) {
								PrinofenLog.debug("AccountLogic", "keepAliveAlarm.expiresTime = " + expires
										+ ", triggerTime = " + (triggerTime / 1000) + " s");
							}
							if (personal != null) {
								// Syncs the current user's row: it is inserted when missing and
								// updated when its version differs. need_sync_photo is 0 only when
								// the stored portrait CRC equals the new one.
								Cursor cursor = null;
								boolean ishas = false;
								boolean isDifVersion = false;
								String portraitCrc = null;
								/* 保存个人信息到数据库 */
								ContentResolver contentResolver = service.getContentResolver();
								try {
									cursor = contentResolver.query(ContentUris.withAppendedId(ProviderUris.userUri,
											service.getCurrentUserId()), new String[] { "version",
											"portrait_crc" }, null, null, null);
									if (cursor != null && cursor.moveToFirst()) {
										ishas = true;
										int version = cursor.getInt(cursor.getColumnIndex("version"));
										portraitCrc = cursor
												.getString(cursor.getColumnIndex("portrait_crc"));
										isDifVersion = personal.getVersion() != version;
									}
								} finally {
									if (cursor != null) {
										cursor.close();
									}
								}
								if (!ishas || isDifVersion) {
									boolean needSyncPhoto = true;
									if (!TextUtils.isEmpty(portraitCrc)) {
										if (portraitCrc.equals(personal.getPortraitCrc())) {
											needSyncPhoto = false;
										}
									}
									ContentValues values = new ContentValues();
									values.put("need_sync_photo", needSyncPhoto ? 1 : 0);
									values.put("alv_version", personal.getAlv2Version());
									values.put("alv_warn", personal.getAlv2Warn());
									values.put("birth_date", personal.getBirthDate());
									values.put("birthday_valid", personal.getBirthdayValid());
									values.put("exit_is_receive_fetionmessage", 1);
									values.put("blood_type", personal.getBloodType());
									values.put("carrier", personal.getCarrier());
									values.put("carrier_region", personal.getCarrierRegion());
									values.put("carrier_status", personal.getCarrierStatus());
									values.put("company", personal.getCompany());
									values.put("company_website", personal.getCompanyWebsite());
									values.put("email_binding_alias", personal.getEmailBindingAlias());
									values.put("email_binding_status", personal.getEmailBindingStatus());
									values.put("gender", personal.getGender());
									values.put("global_permission", personal.getGlobalPermission());
									values.put("hobby", personal.getHobby());
									values.put("home_phone", personal.getHomePhone());
									values.put("impresa", personal.getImpresa());
									values.put("job_title", personal.getJobTitle());
									values.put("mobile_no", personal.getMobileNo());
									values.put("name", personal.getName());
									values.put("nick_name", personal.getNickname());
									values.put("occupation", personal.getOccupation());
									values.put("other_email", personal.getOtherEmail());
									values.put("other_phone", personal.getOtherPhone());
									values.put("personal_email", personal.getPersonalEmail());
									values.put("portrait_crc", personal.getPortraitCrc());
									values.put("primary_email", personal.getPrimaryEmail());
									values.put("profile", personal.getProfile());
									values.put("register_email", personal.getRegisterEmail());
									values.put("save_xeno_msg", personal.getSaveXenoMsg());
									values.put("set_pwd_question", personal.getSetPwdQuestion());
									values.put("sid", personal.getSid());
									values.put("sms_online_status", personal.getSmsOnlineStatus());
									values.put("uri", personal.getUri());
									values.put("user_region", personal.getUserRegion());
									values.put("version", personal.getVersion());
									values.put("work_email", personal.getWorkEmail());
									values.put("work_phone", personal.getWorkPhone());
									if (!ishas) {
										// The insert uses the profile's own user id as _id, while
										// the query above was keyed by service.getCurrentUserId().
										values.put("_id", personal.getUserId());
										service.getContentResolver().insert(
												ProviderUris.userUri, values);
									} else {
										service.getContentResolver().update(
												ProviderUris.userUri,
												values, "_id = ?",
												new String[] { String.valueOf(personal.getUserId()) });
									}
								}
							}
							// Reloads the session's user info after the profile row may have
							// changed.
							AccountSession.loadUserInfo();

							// Uploads the trace file written at logout or exit, then deletes it so
							// it is sent only once.
							if (NetworkUtils.isSdcardMounted()) {
								File file = new File(PrinofenStore.getPublicDir(
										PrinofenStore.logDir), "traceLog.txt");
								if (file.exists()) {
									doTraceLog(FileUtil.readText(file));
									file.delete();
								}
							}

							// After a user login of type 1, a key exchange runs: the client key A
							// and the server's reply D yield B. The resulting key is saved as
							// USER_ENCRYPTED_SMS_PASSWORD, which the automatic type-1 branch at
							// 525 reads.
							if (loginType == 1 && isUserLogin) {
								ExchangeRandomKeyV5ReqArgs args = new ExchangeRandomKeyV5ReqArgs();
								final String A = com.obvalin.security.KeyExchange.getInstance().createRandomKey();
								args.setMobileno(Long.valueOf(loginName));
								args.setRandomKeyC(A);
								args.setType(1);
								SocketRequest request = new SocketRequest<>(
										args, new ResponseCallback() {
											@Override
											public void onResult(boolean isSuccess,
													Object result, int errorCode) {
												ExchangeRandomKeyV5RspArgs keyArgs = (ExchangeRandomKeyV5RspArgs) result;
												if (isSuccess && keyArgs.getStatusCode() == 200) {
													String D = keyArgs.getRandomKeyD();
													String B = new ClientInfo.Crypto().deriveKeyB(D, A, password, userId);
													ClientInfo.Crypto crypto = new ClientInfo.Crypto();
													String encryptKey = crypto.deriveKey(A, B);
													AppPreferences.putAppString("KEY_A", A);
													AppPreferences.putAppString("KEY_B", B);
													UserPreferences.putString("USER_ENCRYPTED_SMS_PASSWORD", encryptKey);
												}
											}
										});
								service.sendRequest(request);
							}

							/* Service list */
							final List<String> serviceList = rspArgs.getServiceList();
							String strServiceList = "";
							boolean isVip = false;
							if (serviceList != null) {
								for (String service : serviceList) {
									strServiceList = strServiceList + service + ",";
									if (service.equals("50")) {
										isVip = true;
									}
								}
								if (strServiceList.length() > 0) {
									strServiceList = strServiceList.substring(0,
											strServiceList.lastIndexOf(","));
								}
							}
							UserPreferences.putString("SERVICES", strServiceList);
							UserPreferences.putBoolean("VIP", isVip);
							if (PrinofenLog.enabled) {
								PrinofenLog.debug(logTag, "--ssic=" + (TextUtils.isEmpty(credential) ? "" : "***"));
							}

							// Sticky status 2 goes out first. The result broadcast is then
							// restricted to this package because it carries the encrypted
							// password, epid and credential.
							service.sendStickyBroadcast(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS")
									.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", 2));
							service.sendBroadcast(resultIntent.setPackage(service.getPackageName())
									.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", isSuccess ? rspArgs.getStatusCode() : errorCode)
									.putExtra("cn.com.prinofen.Account.EXTRA_ENCRYPTED_PASSWORD", encryptedPassword)
									.putExtra("cn.com.prinofen.Account.EXTRA_IS_ONLINE", true)
									.putExtra("cn.com.prinofen.Account.EXTRA_EPID", epid)
									.putExtra("cn.com.prinofen.Account.EXTRA_CREDENTIAL", credential));

						} else {
							// When an automatic login gets a 401 or 404, the stored config for the
							// saved login name is cleared.
							if (!isUserLogin && isSuccess && (401 == rspArgs.getStatusCode()
									|| 404 == rspArgs.getStatusCode())) {
								PrinofenStore.AppPreferences.clearUserConfig(AccountSession.getLoginName());
							}
							service.sendBroadcast(resultIntent.putExtra(
									"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", isSuccess ? rspArgs.getStatusCode() : errorCode));
						}
					}
					// Every automatic login response except error -101 is followed by a nav
					// refresh with a null intent, including responses for which a retry has just
					// been scheduled.
					if (!isUserLogin && (-101 != errorCode)) {
						doGetNavInfo(null, AccountSession.getLoginName());
					}
				}
				// The timer is reset unless the 402/403 branch started a server-time retry, which
				// keeps measuring from the original start.
				if (!isRetrying) {
					loginStartTime = 0;// 重置登录计时
				}
			}
		});
		// The socket login times out after 30 s. Status 1 is published before the request is sent,
		// so that a quick failure's status 3 is not overwritten by it.
		request.timeout = defaultTimeout;
		// 点击登录时就发送“登录中”通知（在请求之前，否则很快的失败会被它覆盖）
		service.sendStickyBroadcast(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS")
				.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", 1));
		service.sendRequest(request);
	}

	/**
	 * Fires on the keep-alive alarm. While online it sends a keep-alive, saves the refreshed
	 * credentials, re-arms the alarm from the server's expiry and uploads the trace counters. A
	 * failed keep-alive marks the session offline, which lets a later tryLogin pass canLogin.
	 */
	private class KeepAliveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores null intents and any other action.
			if (intent == null || !"cn.com.prinofen.ACTION_KEEP_ALIVE".equals(intent.getAction())) {
				return;
			}
			if (AccountSession.isOnline()) {
				KeepAliveReqArgs requestArgs = new KeepAliveReqArgs();
				requestArgs.setKeepFlag(0);
				final String domains = "127.0.0.1;prinofen.com.cn;turn.prinofen.com.cn;epay.feixin.10086.cn;127.0.0.3;shequ.10086.cn";
				requestArgs.setDomains(domains);
				SocketRequest request = new SocketRequest<>(requestArgs, new ResponseCallback() {
					@Override
					public void onResult(boolean isSuccess, Object result, int errorCode) {
						KeepAliveRspArgs args = (KeepAliveRspArgs) result;
						if (isSuccess && 200 == args.getStatusCode()) {
							/* 更新票据 */
							final List<Reg2RspCredential> credentialList = args.getCredentials();
							for (Reg2RspCredential cert : credentialList) {
								String dmn = cert.getDomain();
								if (dmn.equals("prinofen.com.cn")) {
									UserPreferences.putString("ENCRYPT_CREDENTIAL", cert.getC());
								} else if (dmn.equals("epay.feixin.10086.cn")) {
									UserPreferences.putString("EPAY_CREDENTIAL", cert.getC());
								} else if (dmn.equals("turn.prinofen.com.cn")) {
									UserPreferences.putString("TURN_CREDENTIAL", cert.getC());
								} else if (dmn.equals("127.0.0.3")) {
									UserPreferences.putString("MCLOUD_CREDENTIAL", cert.getC());
								} else if (dmn.equals("shequ.10086.cn")) {
									UserPreferences.putString("MICROBLOG_CREDENTIAL", cert.getC());
								}
							}
							/* 精确设定下次KeepAlive的时间 */
							long expiresTime = args.getExpires() * 1000L;// 单位：毫秒
							if (expiresTime > maxKeepAliveSeconds * 1000 || expiresTime <= 0) {
								expiresTime = maxKeepAliveSeconds * 1000;
							}
							if (alarmManager == null) {
								alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
							}
							if (keepAliveIntent == null) {
								keepAliveIntent = PendingIntent.getBroadcast(service, 0,
										new Intent("cn.com.prinofen.ACTION_KEEP_ALIVE"), PendingIntent.FLAG_CANCEL_CURRENT);
							}
							if (keepAliveReceiver == null) {
								keepAliveReceiver = new KeepAliveReceiver();
								service.registerReceiver(keepAliveReceiver, new IntentFilter("cn.com.prinofen.ACTION_KEEP_ALIVE"));
							}
							long triggerTime = (expiresTime - minKeepAliveDelay) > 0 ? (expiresTime - minKeepAliveDelay)
									: minKeepAliveDelay;
							alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime, keepAliveIntent);
							if (PrinofenLog.enabled) {
								PrinofenLog.debug("AccountLogic", "keepAliveAlarm.expiresTime = " + (expiresTime / 1000) + ", triggerTime = " + (triggerTime / 1000) + " s");
							}
							// The credential kernel is replaced only on a 200 response; on failure
							// the old one stays in AccountSession.
							AccountSession.setCredential(args.getCredentialKernel());
						} else {
							AccountSession.setOnline(false);
						}
						// The response broadcast carries the online state and credential read
						// after the update above, so listeners see the result of this keep-alive.
						service.sendBroadcast(new Intent("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE").setPackage(service.getPackageName())
						.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", isSuccess ? args.getStatusCode() : errorCode)
						.putExtra("cn.com.prinofen.Account.EXTRA_IS_ONLINE", AccountSession.isOnline())
						.putExtra("cn.com.prinofen.Account.EXTRA_CREDENTIAL", AccountSession.getCredential()));
					}
				});
				// A keep-alive may take up to 90 s, longer than the 30 s allowed for login.
				request.timeout = keepAliveTimeout;
				service.sendRequest(request);

				uploadTraceLog(ActionStatistics.snapshot());
			}
		}

	}

	/**
	 * Returns true when a profile is given and either no stored row exists for the current user or
	 * its version differs. A null profile returns false.
	 */
	private boolean isPersonalChanged(Personal personal) {
		Cursor cursor = null;
		boolean ishas = false;
		boolean isDifVersion = false;
		if (personal != null) {
			try {
				cursor = service.getContentResolver().query(
						ContentUris.withAppendedId(ProviderUris.userUri, service.getCurrentUserId()),
						new String[] { "version", "portrait_crc" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					ishas = true;
					int version = cursor.getInt(cursor.getColumnIndex("version"));
					isDifVersion = personal.getVersion() != version;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (!ishas || isDifVersion) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 发送注销数据包
	 */
	private void doUnregister(final String action) {
		// Cancel and logout clear the stored config for the login name, but exit keeps it. The
		// session is cleared before the request is sent, so local state is gone whatever the
		// server answers.
		if ("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN".equals(action)
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT".equals(action)) {
			PrinofenStore.AppPreferences.clearUserConfig(AccountSession.getLoginName());
		}
		AccountSession.clearSession();
		SocketRequest request = new SocketRequest<>(new ResponseCallback() {
			@Override
			public void onResult(boolean isSuccess, Object result, int errorCode) {
				UnRegRspArgs rspArgs = (UnRegRspArgs) result;
				// The result is broadcast under the same action that started the unregister, with
				// the server status or the error code.
				service.sendBroadcast(new Intent(action).putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
						isSuccess ? rspArgs.getStatusCode() : errorCode));
			}
		});
		// The unregister request waits at most 5 s.
		request.timeout = 5 * 1000; // 超时5s
		service.sendRequest(request);
	}
}
