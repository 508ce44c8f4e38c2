package cn.com.prinofen.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.fetionyh.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * 网络、设备与系统服务相关的工具方法。
 * <p>
 * 不带Context的方法（铃声、振动、唤醒锁等）使用主进程启动时 initServices 保存的Context。
 * </p>
 */
public final class NetworkUtils {
    private static final String TAG = "NetworkUtils";
    /** 拍照或保存文件前要求的外存剩余空间 */
    private static final long MIN_FREE_SPACE = 5L * 1024 * 1024;

    private static Context appContext;
    /** playSound 正在播放的声音，stopRinging 停止它 */
    private static MediaPlayer soundPlayer;
    private static WifiManager.WifiLock wifiLock;
    private static KeyguardManager.KeyguardLock keyguardLock;

    private NetworkUtils() {
    }

    /**
     * 主进程启动时保存应用Context，供不带Context的方法使用。
     */
    public static void initServices(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 注销或退出时清理：停止铃声与振动，释放WiFi锁，恢复锁屏，清除通知栏。
     */
    public static void cleanUpState(Context context) {
        releaseResources();
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * 当前进程名，找不到时为包名。
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !TextUtils.isEmpty(Application.getProcessName())) {
            return Application.getProcessName();
        }
        return context.getPackageName();
    }

    /**
     * 日志用的Intent描述，包括全部extras。
     */
    public static String intentToString(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            sb.append(" extras{");
            for (String key : extras.keySet()) {
                sb.append(key).append('=').append(extras.get(key)).append("; ");
            }
            sb.append('}');
        }
        return sb.toString();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用的网络连接。
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前是否为2G移动网络。
     */
    public static boolean is2G(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return true;
        default:
            return false;
        }
    }

    /**
     * 有网络且不是2G。
     */
    public static boolean isFastNetwork() {
        return appContext != null && isNetworkAvailable(appContext) && !is2G(appContext);
    }

    /**
     * 移动WAP接入时http走运营商代理。
     */
    public static boolean useProxy(Context context) {
        return ClientInfo.getNetworkType(context) == ClientInfo.NETWORK_WAP;
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 本应用的进程是否在前台。
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (packageName.equals(info.processName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘；view为null时使用当前获得焦点的view。
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) {
            target = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            showKeyboard(focus);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * 外存是否已挂载可写。
     */
    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外存已挂载且剩余空间不少于MIN_FREE_SPACE。
     */
    public static boolean hasEnoughSpace() {
        if (!isSdcardMounted()) {
            return false;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() >= MIN_FREE_SPACE;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 已安装应用的版本名，未安装时为null。
     */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getApplicationInfo(context, packageName) != null;
    }

    private static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 启动已安装的应用，没有启动入口时什么也不做。
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 应用图标，未安装时为null。
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        return info == null ? null : context.getPackageManager().getApplicationIcon(info);
    }

    /**
     * 应用名称，未安装时为null。
     */
    public static CharSequence getAppName(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        return info == null ? null : context.getPackageManager().getApplicationLabel(info);
    }

    /**
     * 把下载地址交给浏览器下载。
     */
    public static void startDownload(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            PrinofenLog.error(TAG, "startDownload.url = " + url + ", " + e.getMessage());
        }
    }

    /**
     * 在桌面添加启动快捷方式。
     */
    public static void createShortcut(Activity activity, String name, Class<?> launchClass) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setComponent(new ComponentName(activity, launchClass));
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
        shortcut.putExtra("duplicate", false);
        activity.sendBroadcast(shortcut);
    }

    public static void disableReceiver(Context context, Class<?> receiverClass) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiverClass),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 拨打电话。
     * 
     * @return 无法发起呼叫时为false
     */
    public static boolean callNumber(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            PrinofenLog.error(TAG, "callNumber " + e.getMessage());
            return false;
        }
    }

    /**
     * 系统通讯录中该号码的联系人姓名，没有时为null。
     */
    public static String getContactNameByNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            PrinofenLog.error(TAG, "getContactNameByNumber " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 把地区编码（"国家.省.市."，或特别地区编码加"."）转为地区名称。
     * <p>
     * 名称取自 R.xml.world_country_province_city；有省或市时为"省 市"，否则为国家名。特别地区（select_location_special_code）
     * 为 special 加特别地区名。无法识别时为空串。
     * </p>
     */
    public static String getRegionName(Context context, String code, String special) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String[] parts = code.split("\\.");
        String[] specialNames = context.getResources().getStringArray(R.array.select_location_special);
        String[] specialCodes = context.getResources().getStringArray(R.array.select_location_special_code);
        for (int i = 0; i < specialCodes.length && i < specialNames.length; i++) {
            if (specialCodes[i].equals(parts[0])) {
                return TextUtils.isEmpty(special) ? specialNames[i] : special + " " + specialNames[i];
            }
        }
        String countryName = "";
        String provinceName = "";
        String cityName = "";
        boolean inCountry = false;
        boolean inProvince = false;
        XmlResourceParser parser = context.getResources().getXml(R.xml.world_country_province_city);
        try {
            int event = parser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG && parser.getAttributeCount() > 1) {
                    String name = parser.getAttributeValue(0);
                    String value = parser.getAttributeValue(1);
                    String tag = parser.getName();
                    if ("Country".equals(tag)) {
                        inCountry = value.equals(parts[0]);
                        inProvince = false;
                        if (inCountry) {
                            countryName = name;
                        }
                    } else if ("Province".equals(tag)) {
                        inProvince = inCountry && parts.length > 1 && value.equals(parts[1]);
                        if (inProvince) {
                            provinceName = name;
                        }
                    } else if ("City".equals(tag)) {
                        // 没有省的国家，编码中省的位置是国家编码
                        boolean underCountry = parts.length > 1 && parts[1].equals(parts[0]);
                        if (inCountry && (inProvince || underCountry) && parts.length > 2 && value.equals(parts[2])) {
                            cityName = name;
                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            PrinofenLog.error(TAG, "getRegionName " + e.getMessage());
        } finally {
            parser.close();
        }
        if (TextUtils.isEmpty(provinceName) && TextUtils.isEmpty(cityName)) {
            return countryName;
        }
        if (TextUtils.isEmpty(cityName) || cityName.equals(provinceName)) {
            return provinceName;
        }
        return TextUtils.isEmpty(provinceName) ? cityName : provinceName + " " + cityName;
    }

    /**
     * 由飞信号得到用户uri："sip:" + sid。已是uri时原样返回。
     */
    public static String getUriFromSid(String sid) {
        if (TextUtils.isEmpty(sid) || sid.startsWith("sip:") || sid.startsWith("tel:")) {
            return sid;
        }
        return "sip:" + sid;
    }

    /**
     * uri中的标识部分，如 "sip:123456@host;p=1" 得到 "123456"，"sip:PG123@host" 得到 "PG123"。
     */
    public static String getUriId(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        int start = uri.indexOf(':') + 1;
        int end = uri.length();
        int at = uri.indexOf('@', start);
        if (at >= 0) {
            end = at;
        } else {
            int semicolon = uri.indexOf(';', start);
            if (semicolon >= 0) {
                end = semicolon;
            }
        }
        return uri.substring(start, end);
    }

    /**
     * 会话对象不是已加为好友的联系人时为陌生人。
     */
    public static boolean isStranger(Context context, String target) {
        if (TextUtils.isEmpty(target)) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.contactUri, new String[] { "_id" },
                    "user_id = ? AND contact_status = 1", new String[] { target }, null);
            return cursor == null || cursor.getCount() == 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 支持话音呼叫的运营商。
     */
    public static boolean isSupportedCarrier(String carrier) {
        return "CMCC".equals(carrier) || "CMHK".equals(carrier);
    }

    /**
     * 业务列表（逗号分隔）中有会员业务"50"。
     */
    public static boolean isVip(String services) {
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(",")) {
            if ("50".equals(service.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析数字，无法解析时为0。
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 播放一段raw声音；前一段未播完时先停止。
     */
    public static synchronized void playSound(Context context, int rawId) {
        stopRinging();
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (NetworkUtils.class) {
                    if (soundPlayer == mp) {
                        soundPlayer = null;
                    }
                }
                mp.release();
            }
        });
        soundPlayer = player;
        player.start();
    }

    /**
     * 来电响铃：循环播放系统来电铃声（仅在响铃模式下），stopRinging 停止。
     */
    public static synchronized void startRinging(Context context) {
        stopRinging();
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null || am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (player == null) {
            return;
        }
        player.setLooping(true);
        soundPlayer = player;
        player.start();
    }

    /**
     * 来电振动：重复振动（静音模式下不振动），stopVibrating 停止。
     */
    public static void startVibrating(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && (am == null || am.getRingerMode() != AudioManager.RINGER_MODE_SILENT)) {
            vibrator.vibrate(new long[] { 0, 1000, 1000 }, 0);
        }
    }

    /**
     * 停止 playSound 播放的声音。
     */
    public static synchronized void stopRinging() {
        if (soundPlayer != null) {
            try {
                soundPlayer.stop();
            } catch (IllegalStateException e) {
                // 已停止
            }
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    public static void stopVibrating() {
        if (appContext != null) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
    }

    /**
     * 点亮屏幕10秒。
     */
    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            @SuppressWarnings("deprecation")
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            lock.acquire(10000L);
        }
    }

    /**
     * 解除锁屏，cleanUpState 时恢复。
     */
    @SuppressWarnings("deprecation")
    public static synchronized void unlockKeyguard(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null && keyguardLock == null) {
            keyguardLock = km.newKeyguardLock(TAG);
            keyguardLock.disableKeyguard();
        }
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 通话期间保持WiFi连接，releaseResources 时释放。
     */
    public static synchronized void acquireWifiLock(Context context) {
        if (wifiLock == null) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return;
            }
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
        }
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    /**
     * 停止提示铃声与振动。
     */
    public static void pauseResources() {
        stopRinging();
        stopVibrating();
    }

    /**
     * 停止铃声与振动并释放WiFi锁。
     */
    public static synchronized void releaseResources() {
        pauseResources();
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 设备标识。
     */
    public static String getMachineCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 本机第一个非回环IPv4地址，没有时为空串。
     */
    public static String getClientIp(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            PrinofenLog.error(TAG, "getClientIp " + e.getMessage());
        }
        return "";
    }
}
