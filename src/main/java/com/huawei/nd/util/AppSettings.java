/*
 * Thin static wrappers around one private SharedPreferences file named "settings", plus key
 * constants for stored values. Every getter and setter opens that file through MyApp.context, so
 * it must be set before the first call.
 */
package com.huawei.nd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用上的所有设置
 */
public class AppSettings {
	public static final String TAG = "AppSettings";
    public static final String KEY_LOGIN_TIME = "login_time";
    public static final String KEY_LOG_TYPE = "log_type";

    public static final String USERNAME = "username";
    
    public static final String ACCESS_NAME = "access_name";
    public static final String RCS_TOKEN = "rcstoken";
    
    public static void saveBoolean(String key, boolean b) {
        // commit() writes synchronously on the calling thread, and its success flag is dropped.
        getSharedPreferences().edit().putBoolean(key, b).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        // Returns def when the key is absent; reading a key stored under another type throws
        // ClassCastException.
        return getSharedPreferences().getBoolean(key, def);
    }

    public static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public static void saveInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public static void saveLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    /**
     * Android keeps one shared instance per file name, so all of these calls see the same data.
     */
    private static SharedPreferences getSharedPreferences() {
        return MyApp.context.getSharedPreferences("settings",
                Context.MODE_PRIVATE);
    }
    
}
