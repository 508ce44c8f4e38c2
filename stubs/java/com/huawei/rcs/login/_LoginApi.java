// Stand-in for the Huawei RCS SDK's login core (com.huawei.rcs.login._LoginApi). It registers with
// no server: a login is accepted when a network is up, the IMS server address is set (LoginApi
// config 3 and 4) and the user has a name and a password; otherwise it ends disconnected with the
// matching reason. Every change of status goes out as the local broadcast
// com.huawei.rcs.login.STATUS_CHANGED with the extras old_status, new_status and reason (LoginApi's
// STATUS_ and REASON_ values).
package com.huawei.rcs.login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.sci.SciLogin;

public class _LoginApi {

    private static final String TAG = "_LoginApi";

    private static Context context;
    private static int status = LoginApi.STATUS_IDLE;
    private static final Map<String, UserInfo> users = new LinkedHashMap<String, UserInfo>();
    private static final Map<String, LoginCfg> loginCfgs = new HashMap<String, LoginCfg>();
    private static UserInfo curUser;
    private static UserInfo lastUser;
    private static final Set<String> knownImsi = new HashSet<String>();

    public static synchronized void initialApi(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static synchronized void closeApi() {
        logout();
        if (context != null && status != LoginApi.STATUS_IDLE) {
            setStatus(LoginApi.STATUS_IDLE, LoginApi.REASON_NULL);
        }
        context = null;
    }

    public static synchronized void login(UserInfo user, LoginCfg cfg) {
        if (context == null) {
            Log.e(TAG, "login(), the SDK is not initialised");
            return;
        }
        users.put(user.username, user);
        loginCfgs.put(user.username, cfg);
        lastUser = user;
        curUser = user;
        setStatus(LoginApi.STATUS_CONNECTING, LoginApi.REASON_NULL);
        int reason = checkLogin(user);
        if (reason == LoginApi.REASON_NULL) {
            setStatus(LoginApi.STATUS_CONNECTED, LoginApi.REASON_NULL);
        } else {
            curUser = null;
            setStatus(LoginApi.STATUS_DISCONNECTED, reason);
        }
    }

    private static int checkLogin(UserInfo user) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return LoginApi.REASON_NET_UNAVAILABLE;
        }
        if (TextUtils.isEmpty(SciLogin.getCfgValue(LoginApi.CONFIG_MAJOR_TYPE_IMS_IP, LoginApi.CONFIG_MINOR_TYPE_DEFAULT))
                || TextUtils.isEmpty(SciLogin.getCfgValue(LoginApi.CONFIG_MAJOR_TYPE_IMS_PORT, LoginApi.CONFIG_MINOR_TYPE_DEFAULT))) {
            return LoginApi.REASON_CONNCET_ERR;
        }
        if (TextUtils.isEmpty(user.username) || TextUtils.isEmpty(user.password)) {
            return LoginApi.REASON_AUTH_FAILED;
        }
        return LoginApi.REASON_NULL;
    }

    /** Only a connected or connecting user is logged out; the user cancelled it. */
    public static synchronized void logout() {
        if (status == LoginApi.STATUS_CONNECTED || status == LoginApi.STATUS_CONNECTING) {
            curUser = null;
            setStatus(LoginApi.STATUS_DISCONNECTING, LoginApi.REASON_USER_CANCEL);
            setStatus(LoginApi.STATUS_DISCONNECTED, LoginApi.REASON_USER_CANCEL);
        }
    }

    private static void setStatus(int newStatus, int reason) {
        Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status", status);
        intent.putExtra("new_status", newStatus);
        intent.putExtra("reason", reason);
        status = newStatus;
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static synchronized UserInfo getLastUserInfo() {
        return lastUser;
    }

    public static synchronized UserInfo getCurUserInfo() {
        return curUser;
    }

    public static synchronized UserInfo getUserInfo(String username) {
        return users.get(username);
    }

    public static synchronized LoginCfg getUserLoginCfg(String username) {
        return loginCfgs.get(username);
    }

    public static synchronized boolean isImsConnected() {
        return status == LoginApi.STATUS_CONNECTED;
    }

    public static synchronized String getImsiFromSim() {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** True the first time a SIM is seen, so its user is shown the tips once. */
    public static synchronized boolean isNeedGoToTips(String imsi) {
        return imsi != null && knownImsi.add(imsi);
    }

    public static int loginWithImsi(String username, String password) {
        UserInfo user = new UserInfo();
        user.username = username;
        user.password = password;
        user.authname = username;
        login(user, new LoginCfg());
        return LoginApi.RESULT_OK;
    }

    /** No server checks tokens here, so they are accepted as given. */
    public static int setOauthInfo(String accessToken, String appKey) {
        return 0;
    }

    /** Names of the users logged in so far (SciLogin's user store). */
    public static synchronized String[] getUserNames() {
        return users.keySet().toArray(new String[users.size()]);
    }

    public static synchronized boolean removeUser(String username) {
        loginCfgs.remove(username);
        return users.remove(username) != null;
    }
}
