/*
 * Wraps the login lifecycle and its configuration over the SciLogin, SciCfg and SciSys layers plus
 * the _LoginApi and ClientApi helpers. init must come first: it initializes ClientApi on every
 * call that has a non-empty UI version, but it initializes _LoginApi and records the Context only
 * once, tracked by the static hasInit flag. Login goes either by plain credentials or by checking
 * a password against the SIM's IMSI, and each path sets the user type in SciCfg just before
 * delegating. Status, user details, per-user login settings and config values are read back from
 * those same layers, and status codes are translated to the STATUS_* constants here.
 */
package com.huawei.rcs.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciSys;

public class LoginApi {

    private static final String TAG = LoginApi.class.getName();

    // login
    public static final int REASON_NULL = -1;
    public static final int REASON_AUTH_FAILED = 0;
    public static final int REASON_CONNCET_ERR = 1;
    public static final int REASON_SERVER_BUSY = 2;
    public static final int REASON_WRONG_LOCAL_TIME = 3;
    public static final int REASON_DEACTED = 4;
    public static final int REASON_SRV_FORCE_LOGOUT = 5;
    public static final int REASON_UNKNOWN = 6;
    public static final int REASON_USER_CANCEL = 8;
    public static final int REASON_NET_UNAVAILABLE = 10;
    protected static final int REASON_CONNECTING = 11;
    public static final int REASON_UNREG_USER = 14;
    public static final int REASON_ACCESSTOKEN_INVALID = 26;
    public static final int REASON_ACCESSTOKEN_EXPIRED = 27;
    public static final int REASON_APPKEY_INVALID = 28;
    
    public static final int CONFIG_MINOR_TYPE_DEFAULT   = 0x7fffffff;
    
    // LoginApi status
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_DISCONNECTING = 4;
    
    /**
     * Becomes true after the first successful init and is never reset in this class, so later init
     * calls skip _LoginApi.initialApi and keep the first Context.
     */
    private static boolean hasInit = false;
    private static Context mContext;
    public static final String DEFAULT_DM_VERSION = "V1.2.88.21-02230000";
    
    public static final int CONFIG_MAJOR_TYPE_DM_MODE = 0;
    public static final int CONFIG_MAJOR_TYPE_DM_IP = 1;
    public static final int CONFIG_MAJOR_TYPE_DM_PORT = 2;
    protected static final int CONFIG_MAJOR_TYPE_DM_ENABLE = 4;
    public static final int CONFIG_MAJOR_TYPE_IMS_IP = 3;
    public static final int CONFIG_MAJOR_TYPE_IMS_PORT = 4;
    public static final int CONFIG_MAJOR_TYPE_IMS_DOMAIN = 5;
    public static final int CONFIG_MAJOR_TYPE_IMS_REG_EXPIRES = 6;
    public static final int CONFIG_MAJOR_TYPE_RPG_IP = 7;
    public static final int CONFIG_MAJOR_TYPE_RPG_PORT = 8;
    public static final int CONFIG_MAJOR_TYPE_SVN_USER_NAME = 9;
    public static final int CONFIG_MAJOR_TYPE_SVN_PASSWORD = 10;
    public static final int CONFIG_MAJOR_TYPE_SVN_COUNT = 11;
    public static final int CONFIG_MAJOR_TYPE_SVN_IP = 12;
    public static final int CONFIG_MAJOR_TYPE_SVN_PORT = 13;
    public static final int CONFIG_MAJOR_TYPE_NICK_NAME = 14;
    public static final int CONFIG_MAJOR_TYPE_USER_AGETN = 16;
    public static final int CONFIG_MAJOR_TYPE_TPT_TYPE = 17;
    public static final int CONFIG_MAJOR_TYPE_DM_HTTP_PORT = 18;
    public static final int CONFIG_MAJOR_TYPE_DM_HTTPS_PORT = 19;
    public static final int CONFIG_MAJOR_TYPE_DM_SDK_VERSION = 20;
    
    public static final String VALUE_MAJOR_TYPE_TPT_UDP = "0";
    public static final String VALUE_MAJOR_TYPE_TPT_TCP = "1";
    public static final String VALUE_MAJOR_TYPE_TPT_TLS = "2";
    public static final String VALUE_MAJOR_TYPE_TPT_SVN = "3";
    
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_UDP = "4";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_TCP = "5";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_TLS = "6";
    
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_UDP = "7";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_TCP = "8";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_TLS = "9";
    
    
    public static void init(Context ctx, String uiVersion) {
        try {
            // A null Context, an empty or null uiVersion, and any exception thrown during
            // initialization are only logged, so the caller gets no signal and should check isInit
            // afterwards.
            if (ctx == null) {
                Log.e(TAG, "init(),ctx = null");
            } else {
                if (TextUtils.isEmpty(uiVersion)) {
                    Log.e(TAG, "init(), uiVersion is null");
                } else {
                    // Runs on every call with a usable uiVersion, unlike the _LoginApi setup
                    // below, which runs only once.
                    ClientApi.initiateApi(ctx, uiVersion);
                    if (!isInit()) {
                        LoginApi.mContext = ctx;
                        _LoginApi.initialApi(ctx);
                        hasInit = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "init(),Exception e is ", e);
        }
    }

    /**
     * Closes _LoginApi before ClientApi and leaves hasInit as it is.
     */
    public static void close() {
        _LoginApi.closeApi();
        ClientApi.closeApi();
    }

    public static boolean isInit() {
        return hasInit;
    }

    public static void login(UserInfo userInfo, LoginCfg loginCfg) {
        // User type 0, the same value as USERTYPE_NOTRCSEA, is set before delegating, while
        // loginWithImsi sets 1 instead.
        SciCfg.setUserType(0);
        _LoginApi.login(userInfo, loginCfg);
    }

    public static void logout() {
        _LoginApi.logout();
    }

    public static int getStatus() {

        // Only the SciSys values 1 and 0 are mapped, and any other value yields STATUS_IDLE, so
        // this method never returns STATUS_CONNECTING or STATUS_DISCONNECTING. For example, 1
        // gives STATUS_CONNECTED, 0 gives STATUS_DISCONNECTED and 5 gives STATUS_IDLE.
        int loginStatus = SciSys.getServerLoginStatus();
        int result = STATUS_IDLE;
        switch (loginStatus) {
            case 1:
                result = STATUS_CONNECTED;
                break;
            case 0:
                result = STATUS_DISCONNECTED;
                break;
            default:
                break;
        }

        return result;

    }

    private static String[] getHistoryUsers() {
        return SciLogin.getAllUser();
    }

    public static String getLastUserName() {
        // Returns null when _LoginApi has no last user, and otherwise the username field of that
        // UserInfo.
        String username = null;
        UserInfo lastUserInfo = _LoginApi.getLastUserInfo();
        if (lastUserInfo != null) {
            username = lastUserInfo.username;
        }

        return username;
    }

    public static String getCurUserName() {
        // Follows the same null rule as getLastUserName, but for the user that _LoginApi reports
        // as current.
        String username = null;
        UserInfo curUserInfo = _LoginApi.getCurUserInfo();
        if (curUserInfo != null) {
            username = curUserInfo.username;
        }

        return username;
    }

    public static UserInfo getUserInfo(String username) {
        return _LoginApi.getUserInfo(username);
    }

    private static UserInfo getCurUserInfo() {
        return _LoginApi.getCurUserInfo();
    }

    public static LoginCfg getLoginCfg(String username) {
        // A null username returns null without calling _LoginApi.
        if (username == null) {
            return null;

        } else {
            return _LoginApi.getUserLoginCfg(username);
        }

    }
    
    /**
     * Copies the three flags into a new SciCfgLogin as 1 or 0 and stores it through SciCfg; cfg
     * must not be null, since its fields are read directly.
     */
    public static void setCurrentUserLoginCfg(LoginCfg cfg)
    {
        SciCfgLogin scicfg = new SciCfgLogin();
        scicfg.RemPass = cfg.isRememberPassword ? (1l) : (0);
        scicfg.AutoLogin = cfg.isAutoLogin ? (1l) : (0);
        scicfg.Verified = cfg.isVerified ? (1l) : (0l);
        SciCfg.setSciLoginCfg(scicfg);
    }

    private static void delUser(String username) {
        SciLogin.delUser(username);
    }

    public static boolean isImsConnected() {
        return _LoginApi.isImsConnected();
    }

    public static String getImsiFromSim() {
        return _LoginApi.getImsiFromSim();
    }
    
    /**
     * Saved as the tips version whenever isNeedGoToTips returns true.
     */
    private static final String CUR_VERSION = "1.2.88.12-02230000";
    
    public static boolean isNeedGoToTips() {
        boolean result = false;
        // With automatic account creation the decision depends on the SIM's IMSI; otherwise it
        // depends on whether ClientApi reports a changed tips version.
        boolean isAutoCreate = SysApi.isAutoCreateAccount();
        if (isAutoCreate) {
            String imsi = getImsiFromSim();
            result = _LoginApi.isNeedGoToTips(imsi);
        } else {
            result = ClientApi.isTipsVersionChanged();
        }
        
        // A true result also saves CUR_VERSION through ClientApi, and a false result saves
        // nothing.
        if (result) {
            ClientApi.saveCurTipVersion(CUR_VERSION);   
        }
        
        return result;
    }

    public static final int RESULT_OK = 100;
    
    public static final int RESULT_IMSI_ERROR = 101;
    
    public static final int RESULT_COUNTRY_CODE_ERROR = 102;
    
    public static final int RESULT_USER_ERROR = 103;

    public static int loginWithImsi(String userName, String password) {
        String imsi = getImsiFromSim();
        int result = RESULT_OK;
        // Proceeds only when the password is non-empty and exactly equals the SIM's IMSI. For
        // example, an empty password, or a password that differs from the IMSI, returns
        // RESULT_IMSI_ERROR without touching the user type or calling _LoginApi.
        if (!TextUtils.isEmpty(password) && password.equals(imsi)) {
            SciCfg.setUserType(1);
            // User type 1, equal to USERTYPE_RCSEA, is set only on this path, and the result comes
            // from _LoginApi as is.
            result = _LoginApi.loginWithImsi(userName, password);
        } else {
            result = RESULT_IMSI_ERROR;
        }
        return result;

    }

    public static final int USERTYPE_NOTRCSEA = 0;
    public static final int USERTYPE_RCSEA = 1;

    /**
     * setConfig
     * 
     * @param major major
     * @param minor minor
     * @param value value
     * @return result
     */
    public static int setConfig(int major, int minor, String value) {
        // Passes straight to SciLogin and returns its status code unchanged.
        return SciLogin.setCfgValue(major, minor, value);
    }
    
    /**
     * getConfig
     * 
     * @param major major
     * @param minor default minor, CONFIG_MINOR_TYPE_DEFAULT
     */
    public static String getConfig(int major, int minor) {
        return SciLogin.getCfgValue(major, minor);
    }

    public static int setOauthInfo(String accessToken, String appKey) {
        return _LoginApi.setOauthInfo(accessToken, appKey);
    }

}
