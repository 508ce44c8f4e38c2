/*
 * Reads Android connectivity state and the preferred APN row from the telephony provider.
 * isNetworkAvailable and queryPreferedNetworkType query ConnectivityManager again on every call.
 * convert2ApnUrl builds on queryPreferedApn to put the APN proxy in place of a URL's host. The
 * static flag written by setUseMobile and read by useMobile is the only state kept between calls.
 */
package com.obvalin.beside.utils.network;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.obvalin.beside.utils.log.LogSystem;

public class NetworkHelpers {
    private final static String TAG = "NetworkHelpers";

    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    private static boolean sUseMobile = false;

    private NetworkHelpers() {
    }

    /**
     * Returns true as soon as any network reports CONNECTED, whatever its type. Returns false when
     * the manager or its list is missing, or when nothing is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean ret = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            Log.w(TAG, "Couldn't get connectivity manager");
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        LogSystem.d(TAG, "Network is available");
                        return true;
                    }
                }
            }
        }
        LogSystem.d(TAG, "Network is not available");
        return ret;
    }

    /**
     * Content URI of the preferred-APN row in the telephony carriers table, shared by every call
     * to queryPreferedApn.
     */
    private static Uri uri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * When the cursor has several rows, each row overwrites the fields, so the last row wins. A
     * null or empty cursor gives an APN with nothing set.
     */
    public static APN queryPreferedApn(Context context) {
        Cursor cursor_ = context.getContentResolver().query(uri, null, null, null, null);
        APN apn = new APN();
        while (cursor_ != null && cursor_.moveToNext()) {
            apn.setProxy(cursor_.getString(cursor_.getColumnIndex("proxy")));
            apn.setPort(cursor_.getString(cursor_.getColumnIndex("port")));
            apn.setApn(cursor_.getString(cursor_.getColumnIndex("apn")));
        }
        if (cursor_ != null) {
            cursor_.close();
        }
        return apn;
    }

    /**
     * Wi-Fi is checked first, so it wins when Wi-Fi and mobile are both up. Otherwise the type of
     * the first connected network in list order is returned, and -1 when the manager is null or
     * nothing is connected.
     */
    public static int queryPreferedNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                return ConnectivityManager.TYPE_WIFI;
            }
            NetworkInfo[] info = cm.getAllNetworkInfo();
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return info[i].getType();
                }
            }
        }
        return -1;
    }

    public static String convert2ApnUrl(Context c, String urlSrc) {
        Uri uri = Uri.parse(urlSrc);
        APN apn = queryPreferedApn(c);
        // The host is passed to replaceAll as a regular expression, and every match anywhere in
        // the string is replaced by the proxy, not only the host part.
        return urlSrc.replaceAll(uri.getHost(), apn.getProxy());
    }

    public static void setUseMobile(boolean useMobile) {
        sUseMobile = useMobile;
    }

    public static boolean useMobile() {
        return sUseMobile;
    }
}
