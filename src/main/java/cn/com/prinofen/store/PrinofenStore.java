/*
 * Keeps process-wide storage settings for the app: directory templates under external storage, the
 * current user id, and access to per-user and app-wide SharedPreferences. init must run first,
 * because it stores the application context that setUserId, the preference classes and
 * clearUserConfig use, and then restores the user id saved under CURRENT_USER_ID. getPublicDir and
 * UserPreferences both key off that id, and only values above zero count as a logged-in user.
 * setUserId announces each change with a sticky broadcast. UserPreferences stores into a file
 * named by the id, while AppPreferences uses one shared file.
 */
package cn.com.prinofen.store;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.io.File;

public final class PrinofenStore {
    public static String rootDir = "Prinofen/Prinofen";
    /**
     * Placeholder for the user id. getPublicDir treats any path containing it as a String.format
     * template, so for user 123 portraitDir "Prinofen/Prinofen/%1$s/Portrait" becomes
     * "Prinofen/Prinofen/123/Portrait".
     */
    private static String userDirFormat = "%1$s";

    /**
     * Both start with a separator so getPublicDir can append them straight to the user id, e.g.
     * 123 + "/Crash" gives "123/Crash"; with rootDir they are the only names matched exactly
     * there.
     */
    public static String crashDir = File.separator + "Crash";
    public static String logDir = File.separator + "Log";

    public static String uploadDir = File.separator+"Upload";
    /**
     * Starts with the placeholder but not with rootDir, so getPublicDir formats it against the
     * external storage root itself: for user 123 it resolves to <external storage>/123/Home,
     * outside Prinofen/Prinofen.
     */
    public static String homeDir = userDirFormat + File.separator + "Home";

    public static String portraitDir = rootDir + File.separator + userDirFormat + File.separator + "Portrait";
    public static String portrait96Dir = rootDir + File.separator + userDirFormat + File.separator + "Portrait_96";
    public static String amsDir = rootDir + File.separator + userDirFormat + File.separator + "Ams";
    public static String openApiDir = rootDir + File.separator + userDirFormat + File.separator + "OpenApi";

    public static String messageImageDir = rootDir + File.separator + userDirFormat + File.separator + "Message" + File.separator + "Image";
    public static String messageAudioDir = rootDir + File.separator + userDirFormat + File.separator + "Message" + File.separator + "Audio";
    public static String messageOpenapiDir = rootDir + File.separator + userDirFormat + File.separator + "Message" + File.separator + "Openapi";

    public static String pngSuffix = ".png";
    public static String oldSuffix = "_old";
    public static String logSuffix = ".log";
    public static String jpgSuffix = ".jpg";
    public static String appMsgSuffix = ".appMsg";

    public static String pngExt = ".png";

    public static String bigSuffix = "_big";

    private static boolean isTest;

    /**
     * Application context kept by init; setUserId and getAppPrefs dereference it, so calling them
     * before init throws NullPointerException.
     */
    private static Context appContext;

    private static int userId;
    /**
     * From Gingerbread on, MODE_MULTI_PROCESS makes a loaded preferences file be rechecked on
     * disk, so values written by another process of the app are seen; earlier releases use
     * MODE_PRIVATE.
     */
    private static final int prefsMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_MULTI_PROCESS :
            Context.MODE_PRIVATE;

    private static String testFlagKey = "is_test";
    private static String navUrlKey = "NAV_URL";

    /**
     * appContext is assigned first because setUserId at the end of this method sends a broadcast
     * through it.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        isTest = readMetaBoolean(context, testFlagKey);

        // 初始化OEM信息
        String oemName = context.getString(R.string.oem);
        if (oemName != null && !"".equals(oemName)) {
            ClientInfo.oemName = oemName;
        }

        // 初始化是否显示调试信息
        String debug = context.getString(R.string.debug);
        if ("true".equals(debug)) {
            PrinofenLog.enabled = true;
        } else {
            PrinofenLog.enabled = false;
        }

        // 在外存Fetion目录下添加nomedia文件，到相册不显示该文件夹下的图片
        if (NetworkUtils.isSdcardMounted()) {
            File file = Environment.getExternalStoragePublicDirectory(PrinofenStore.rootDir);
            File noMediaFile = new File(file, ".nomedia");
            FileUtil.createFile(noMediaFile);
        }

        // Restores the saved id, or -1 if none is saved. On a first run with nothing saved, -1
        // differs from the starting 0, so setUserId still stores -1 and sends the broadcast.
        setUserId(AppPreferences.getAppPrefs().getInt("CURRENT_USER_ID", -1));
    }

    public static boolean isTest() {
        return isTest;
    }

    /**
     * A URL that the code names, moved to the server that the app preference NAV_URL names when
     * that is set (e.g. "http://127.0.0.1:8080"): "http://nav-server.example/pages/a.html" becomes
     * "http://127.0.0.1:8080/pages/a.html". Path and query stay; unset, the URL stays as written.
     */
    public static String navUrl(String url) {
        String navUrl = AppPreferences.getAppString(navUrlKey, null);
        if (TextUtils.isEmpty(navUrl)) {
            return url;
        }
        Uri server = Uri.parse(navUrl);
        // Only scheme and authority (host and port) are replaced; the encoded authority is copied
        // as it is, and path, query and fragment come from url.
        return Uri.parse(url).buildUpon().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority())
                .build().toString();
    }

    public static void setUserId(int sUserId) {
        // Setting the same id again does nothing and sends no broadcast. The broadcast is sticky,
        // so a receiver registered later still gets the most recent id.
        if (PrinofenStore.userId != sUserId) {
            PrinofenStore.userId = sUserId;
            Intent intent = new Intent("cn.com.prinofen.store.PrinofenProvider.ACTION_SET_USER_ID").putExtra("cn.com.prinofen.store.PrinofenProvider.EXTRA_USER_ID", PrinofenStore.userId);
            appContext.sendStickyBroadcast(intent);
        }
    }

    public static int getUserId() {
        return userId;
    }

    /**
     * 获取公共目录，已登录时按用户区分
     */
    public static File getPublicDir(String sDir) {
        // Resolves a directory constant to a File. For user 123, messageImageDir is formatted to
        // "Prinofen/Prinofen/123/Message/Image" under the external storage root. crashDir becomes
        // <public Prinofen/Prinofen>/123/Crash, and any other name "X" becomes <public
        // Prinofen/Prinofen>/123/X.
        File dir = null;
        if (rootDir.equals(sDir)) {
            dir = Environment.getExternalStoragePublicDirectory(PrinofenStore.rootDir);
        } else {
            if (PrinofenLog.enabled && !PrinofenStore.logDir.equals(sDir)) {
                PrinofenLog.debug("Config", "getPublicDir.sUserId = " + PrinofenStore.userId + ", type = " + sDir);
            }
            if (PrinofenStore.userId > 0) {
                if (PrinofenStore.crashDir.equals(sDir) || PrinofenStore.logDir.equals(sDir)) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(PrinofenStore.rootDir), PrinofenStore.userId + sDir);
                } else {
                    // Names holding the placeholder are formatted with the user id and placed
                    // under getExternalStorageDirectory; the rootDir templates carry
                    // Prinofen/Prinofen themselves, while homeDir lands directly under the storage
                    // root.
                    if (!TextUtils.isEmpty(sDir) && sDir.contains(PrinofenStore.userDirFormat)) {
                        dir = new File(Environment.getExternalStorageDirectory(), String.format(sDir, PrinofenStore.userId));
                    } else {
                        dir = new File(Environment.getExternalStoragePublicDirectory(PrinofenStore.rootDir),PrinofenStore.userId + File.separator + sDir );
                    }
                }
            } else {
                // With no user above 0, crash and log names map to <root>/Crash and <root>/Log,
                // and every other name, templates included, falls back to <root>/Log; e.g.
                // messageImageDir gives .../Prinofen/Prinofen/Log.
                if (PrinofenStore.crashDir.equals(sDir) || PrinofenStore.logDir.equals(sDir)) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(PrinofenStore.rootDir), sDir);
                } else {
                    dir = new File(Environment.getExternalStoragePublicDirectory(PrinofenStore.rootDir), "Log");
                }
            }
        }
        return dir;
    }

    /**
     * Returns false when the package lookup fails, the manifest has no meta-data, or the key is
     * missing, since Bundle.getBoolean defaults to false.
     */
    private static boolean readMetaBoolean(Context context, String key) {
        boolean value = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.getBoolean(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    //User Preferences
    public static final class UserPreferences {

        /**
         * Every put, get and remove here goes through getUserPrefs: with no logged-in user, writes
         * and remove return false without storing anything, and reads return defValue. Writes use
         * commit, so they block until written and report success.
         */
        public static boolean putBoolean(String key, boolean value) {
            SharedPreferences prefs = getUserPrefs();
            if (prefs == null) return false;
            return prefs.edit().putBoolean(key, value).commit();
        }

        public static boolean getBoolean(String key, boolean defValue) {
            SharedPreferences prefs = getUserPrefs();
            if (prefs != null) {
                return prefs.getBoolean(key, defValue);
            }
            return defValue;
        }

        public static boolean putInt(String key, int value) {
            SharedPreferences prefs = getUserPrefs();
            if (prefs == null) return false;
            return prefs.edit().putInt(key, value).commit();
        }

        public static int getInt(String key, int defValue) {
            SharedPreferences prefs = getUserPrefs();
            if (prefs != null) {
                return prefs.getInt(key, defValue);
            }
            return defValue;
        }

        public static boolean putString(String key, String value) {
            SharedPreferences prefs = getUserPrefs();
            if (prefs == null) return false;
            return prefs.edit().putString(key, value).commit();
        }

        public static String getString(String key, String defValue) {
            SharedPreferences prefs = getUserPrefs();
            if (prefs != null) {
                return prefs.getString(key, defValue);
            }
            return defValue;
        }

        public static boolean remove(String key) {
            SharedPreferences prefs = getUserPrefs();
            if (prefs == null) return false;
            return prefs.edit().remove(key).commit();
        }

        /**
         * One preferences file per user, named by the decimal id, e.g. "123" for user 123; null
         * for ids of 0 or below, which the callers above treat as logged out.
         */
        private static SharedPreferences getUserPrefs() {
            if (userId > 0) {
                return appContext.getApplicationContext().getSharedPreferences(String.valueOf(userId), prefsMode);
            }
            return null;
        }

        /**
         * Needs both USER_ID above 0 and a non-empty USER_ENCRYPTED_PASSWORD; clearUserConfig
         * removes the password, so this turns false after it, and with no current user both reads
         * fall back to defaults.
         */
        public static boolean isLoggedIn() {
            int uid = getInt("USER_ID", -1);
            String password = getString("USER_ENCRYPTED_PASSWORD", null);
            return uid > 0 && !TextUtils.isEmpty(password);
        }

        /**
         * For user 123 this is .../Prinofen/Prinofen/123/Portrait/123.png on external storage.
         */
        public static File getUserFile() {
            // When logged out, getPublicDir returns the shared Log directory, so for id -1 this
            // gives .../Prinofen/Prinofen/Log/-1.png.
            return new File(getPublicDir(portraitDir), userId + pngSuffix);
        }

    }

    public static final class AppPreferences {

        /**
         * Works on the current userId: the nav rows for accountName are deleted only when an id
         * above 0 is set, and the two removals land in that user's file or do nothing, so call it
         * before the id changes.
         */
        public static void clearUserConfig(String accountName) {
            if (PrinofenLog.enabled) {
                PrinofenLog.debug("Config", "User.clearUserConfig");
            }
            if (PrinofenStore.userId > 0) {
                ContentResolver contentResolver = appContext.getContentResolver();
                contentResolver.delete(ProviderUris.navNodeUri, "account_name = ? ", new String[]{accountName});
                contentResolver.delete(ProviderUris.navInfoUri, "account_name = ? ", new String[]{accountName});
            }
            UserPreferences.remove("USER_ENCRYPTED_PASSWORD");
            UserPreferences.remove("USER_ENCRYPTED_LOGIN_TYPE");
        }

        //App Preferences
        public static SharedPreferences getAppPrefs() {
            // One file, "prinofen", shared by all users; it holds CURRENT_USER_ID, read in init,
            // and NAV_URL, read by navUrl.
            return appContext.getApplicationContext().getSharedPreferences("prinofen", prefsMode);
        }

        public static boolean putAppString(String key, String value) {
            SharedPreferences prefs = getAppPrefs();
            return prefs.edit().putString(key, value).commit();
        }

        public static String getAppString(String key, String valueIfNoKey) {
            SharedPreferences prefs = getAppPrefs();
            return prefs.getString(key, valueIfNoKey);
        }
    }

}
