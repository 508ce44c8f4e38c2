/*
 * Manages login to the IMS service through LoginApi and tracks the connection status that LoginApi
 * broadcasts. getInstance creates a shared instance whose constructor registers a local broadcast
 * receiver for status changes. login then sets the server address, port and user agent, builds the
 * user name from the account SID, and calls LoginApi.login. The receiver reports a connected
 * status to the listener as success, and a disconnected status to a one-shot ReconnectCallback or
 * to the listener as failure. On idle, the receiver unregisters itself and clears the static
 * context. Because getInstance builds a new instance once the receiver is gone, release() or an
 * idle status lets the next getInstance register a fresh receiver.
 */
package cn.com.prinofen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.PopupWindow;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.store.PrinofenStore;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;

/**
 * 
 * @ClassName: ImsLoginManager
 * @Description: 登录管理类
 */
public final class ImsLoginManager {


    /**
     * ConnectStatusReceiver reads this flag to decide whether to open the call screen after
     * connecting.
     */
    boolean autoLoginAfterConnect = false;
    /**
     * Non-null while registered. getInstance treats null here as a sign that a new instance is
     * needed.
     */
    BroadcastReceiver statusReceiver = null;
    LoginListener listener;
    /**
     * One shared instance is created by getInstance, and again once its receiver is released. The static context is replaced on every
     * getInstance call and set to null by release() and by the idle status.
     */
    public static ImsLoginManager instance = null;
    private final boolean initialized = false;
    private final boolean connecting = false;
    /**
     * Used both to register and unregister broadcasts and by the receiver classes to start the
     * call activity, so it must be non-null at those points.
     */
    public static Context context;

    /**
     * 登录相关变量
     */
    private String sbcConfig;
    private String password;
    private String loginName;
    private String mobileNo;
    private PopupWindow popupWindow;
    private PopupWindow loginPopup;

    /**
     * The receiver classes copy these callee fields into the call intent. None of this class's
     * methods assign them.
     */
    String calleeName;
    String calleeNumber;
    int calleeStatus;
    String userId;
    String userSid;
    boolean isVideoCall;
    String preActivity;
    /**
     * One-shot: the disconnected handler calls it once and then clears it.
     */
    private ReconnectCallback reconnectCallback;

    public interface LoginListener {
        public void onLoginSuccess();

        public void onLoginFailed();
    }

    /**
     * login sets this to true. The status receiver resets it on disconnected, disconnecting and
     * idle.
     */
    public static boolean loggingIn = false;
    /**
     * Once suppressRelogin sets this flag, no method here clears it. It blocks the idle failure
     * callback here and the call-screen launches in the receiver classes.
     */
    public static boolean reloginSuppressed = false;

    public static boolean isLoggingIn() {
        return loggingIn;
    }

    public static void setLoggingIn(boolean logging) {
        loggingIn = false;
    }

    /**
     * Sets loggingIn first and stores the listener, so the status receiver can report the result
     * of the LoginApi.login call made at the end.
     */
    public final void login(String phoneNo, String ims_user, String ims_password, String ims_serv, PopupWindow popupWindow, LoginListener listener) {

        loggingIn = true;
        this.password = ims_password;
        this.mobileNo = phoneNo;
        this.sbcConfig = ims_serv;
        this.loginName = ims_user;
        this.popupWindow = popupWindow;
        this.listener = listener;
        logDebug("------------------------------------重新登录");


        // The setting must have the form "ip:port". A value without a colon has no sbc[1], and the
        // next lines throw ArrayIndexOutOfBoundsException.
        String mSbcConfig = ServerConfig.getValue(context, AccountSession.getLoginName(), "sbc-addr", "203.0.113.42:5060");

        // mSbcConfig 的格式为 "ip:port"
        String[] sbc = mSbcConfig.split(":");

        String ipAddress = sbc[0];  // 获取IP地址部分
        String port = sbc[1];   // 获取端口部分
        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_IMS_IP, Integer.MAX_VALUE, ipAddress); // 设置IP地址
        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_IMS_PORT, Integer.MAX_VALUE, port); // 设置端口号
        // 设置UA
        String ua = "prinofen/android_"
                + ClientInfo.getVersion(context)
                + "_"
                + AccountSession.getClientBuild(context);
        // The user agent has the form "prinofen/android_V_B", where V is the client version and B
        // is the client build.
        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_USER_AGETN, Integer.MAX_VALUE, ua);
        // Read again with the first value as the default; it is used only for the debug log line
        // below.
        String addr = ServerConfig.getValue(context, AccountSession.getLoginName(), "sbc-addr", mSbcConfig);
        String baseip[] = addr.split(":");
        logDebug(ua + baseip[0] + ":" + baseip[1]);
        //登录
        UserInfo user = new UserInfo();
        String uid;
        // The SID is compared as text. An empty SID or "0" falls back to the stored USER_SID
        // preference, and if that is also 0 the uid is empty.
        if ("".equals(AccountSession.getSid() + "") || "0".equals(AccountSession.getSid() + "")) {
            if (PrinofenStore.UserPreferences.getInt("USER_SID", 0) != 0) {
                uid = PrinofenStore.UserPreferences.getInt("USER_SID", 0) + "";
            } else {
                uid = "";
            }
        } else {
            uid = AccountSession.getSid() + "";
        }
        StringBuilder authname = new StringBuilder();
        authname.append(uid);
        authname.append("_f");
        // With SID 1001, username becomes "125201001_f", and extractUsername cuts at the first '_'
        // to give the authname "125201001".
        user.username = "12520" + authname.toString();
        user.password = this.password;
        user.authname = extractUsername(user.username);
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("ImsCaasLoginTool", "userInfo.authname="+user.authname + "userInfo.name= " + user.username);
        }
        LoginCfg login_cfg = new LoginCfg();
        // Auto login and password remembering are both turned off for this login.
        login_cfg.isAutoLogin = false;
        login_cfg.isRememberPassword = false;
        LoginApi.login(user, login_cfg);
    }


    /**
     * Maps a LoginApi reason code to log text. Codes that are not listed give "unknown".
     */
    static String reasonText(int reason) {
        String text = "unknown";
        switch (reason) {
            case LoginApi.REASON_AUTH_FAILED:
                text = "auth failed";
                break;
            case LoginApi.REASON_SERVER_BUSY:
                text = "server busy";
                break;
            case LoginApi.REASON_SRV_FORCE_LOGOUT:
                text = "force logout";
                break;
            case LoginApi.REASON_CONNCET_ERR:
                text = "connect error";
                break;
            case LoginApi.REASON_NET_UNAVAILABLE:
                text = "no network";
                break;
            case LoginApi.REASON_WRONG_LOCAL_TIME:
                text = "wrong local time";
                break;
            case LoginApi.REASON_NULL:
                text = "none";
                break;
            case LoginApi.REASON_USER_CANCEL:
                text = "user canceled";
                break;
            default:
                break;

        }
        return text;
    }


    public interface ReconnectCallback {
        void onReconnect();
    }

    public final void setReconnectCallback(ReconnectCallback callback) {
        this.reconnectCallback = callback;
    }

    /**
     * 初始化
     *
     * @param ctx
     */
    private ImsLoginManager(Context ctx) {

        /*
         * 注册LoginApi状态变换通知
         */
        statusReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int oldStatus = intent.getIntExtra("old_status", -1);
                int newStatus = intent.getIntExtra("new_status", -1);
                int reason = intent.getIntExtra("reason", -1);
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug("ImsCaasLoginTool", "LoginStatusChangedReceiver the status is " + newStatus);
                }
                // Connecting and disconnecting only log here; only the connected status reports
                // success to the listener.
                switch (newStatus) {
                    case LoginApi.STATUS_CONNECTING: // connecting
                        ImsLoginManager.this.logDebug("STATUS_CONNECTING" + ImsLoginManager.reasonText(reason));
                        break;
                    case LoginApi.STATUS_CONNECTED: // connected
                        ImsLoginManager.this.logDebug("Now is STATUS_CONNECTED------" + ImsLoginManager.reasonText(reason));
                        ImsLoginManager.this.listener.onLoginSuccess();
                        break;

                    case LoginApi.STATUS_DISCONNECTED: // disconnected
                        LogApi.copyLastLog();
                        ImsLoginManager.setLoggingIn(false);
                        ImsLoginManager.this.logDebug("STATUS_DISCONNECTED" + ImsLoginManager.reasonText(reason));
                        // A pending ReconnectCallback replaces the failure report. It is cleared
                        // afterwards, so later disconnects report failure again.
                        if (ImsLoginManager.this.reconnectCallback != null) {
                            ImsLoginManager.this.reconnectCallback.onReconnect();
                            ImsLoginManager.this.reconnectCallback = null;
                        } else {
                            ImsLoginManager.this.listener.onLoginFailed();
                        }
                        break;

                    case LoginApi.STATUS_DISCONNECTING: // disconnecting
                        ImsLoginManager.setLoggingIn(false);
                        ImsLoginManager.this.logDebug("STATUS_DISCONNECTING" + ImsLoginManager.reasonText(reason));
                        break;

                    case LoginApi.STATUS_IDLE: // idle
                        ImsLoginManager.setLoggingIn(false);
                        ImsLoginManager.this.logDebug("STATUS_IDLE" + ImsLoginManager.reasonText(reason));
                        if (!reloginSuppressed) {
                            ImsLoginManager.this.listener.onLoginFailed();
                        }
                        // On idle, the receiver unregisters itself, so the next getInstance builds
                        // a new instance. It then closes the popup passed to login. The static
                        // context is cleared last because the unregister call above needs it.
                        if (statusReceiver != null) {
                            LocalBroadcastManager.getInstance(ImsLoginManager.context).unregisterReceiver(statusReceiver);
                            statusReceiver = null;
                        }
                        if (ImsLoginManager.this.popupWindow != null && ImsLoginManager.this.popupWindow.isShowing()) {
                            ImsLoginManager.this.popupWindow.dismiss();
                        }
                        ImsLoginManager.context = null;
                        break;
                    default:
                        break;
                }
            }

        };

        LocalBroadcastManager.getInstance(ImsLoginManager.context).registerReceiver(statusReceiver, new IntentFilter(
                "com.huawei.rcs.login.STATUS_CHANGED"));

        ImsLoginManager.context = ctx;
    }

    static void logDebug(String msg) {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("ImsCaasLoginTool", msg);
        }
    }

    /**
     * 获取实例对象
     */
    public static ImsLoginManager getInstance(Context ctx) {
        // Locks on a string literal. Literals are interned, so every caller shares this single
        // lock.
        synchronized ("ImsCaasLoginTool") {
            ImsLoginManager.context = ctx;
            // An instance whose receiver has been released is replaced rather than reused.
            if (instance == null || instance.statusReceiver == null) {
                instance = new ImsLoginManager(ctx);
            }
        }
        return instance;
    }


    private static String extractUsername(String input) {
        // substring(0) gives the whole input, which is kept if the cut below fails.
        String output = input.substring(0);
        try {
            int index = input.indexOf("_");
            // With no '_' the index is -1 and substring throws; the catch then keeps the whole
            // input.
            output = input.substring(0, index);
        } catch (Exception e) {
            if (PrinofenLog.enabled) {
                PrinofenLog.debug("ImsCaasLoginTool", "号码裁切" + e.getMessage());
            }
        }
        return output;
    }

    /**
     * The receiver classes call this on each status they handle. context is cleared last because
     * unregistering needs it. A second call skips the steps already done, because their fields are
     * already null.
     */
    public final void release() {
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        if (loginPopup != null && loginPopup.isShowing()) {
            loginPopup.dismiss();
            loginPopup = null;
        }
        context = null;


    }

    /**
     * One-way switch; no method in this class resets it.
     */
    public static void suppressRelogin() {
        reloginSuppressed = true;
    }

}
