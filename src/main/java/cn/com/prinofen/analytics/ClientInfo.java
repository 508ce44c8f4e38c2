package cn.com.prinofen.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.HttpClient2;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 客户端信息：版本、平台、接入网络类型，以及登录摘要、操作统计编码和错误报告。
 * 
 */
public final class ClientInfo {
    private static final String TAG = "ClientInfo";

    /** 无网络 */
    public static final int NETWORK_NONE = 0;
    /** WiFi */
    public static final int NETWORK_WIFI = 1;
    /** 移动网络直连 */
    public static final int NETWORK_NET = 2;
    /** 移动WAP接入，http需走代理 */
    public static final int NETWORK_WAP = 3;

    /** 客户端平台 */
    public static final String PLATFORM = "android";
    /** 渠道标识，启动时由资源 R.string.oem 设置 */
    public static String oemName = "prinofen";

    private ClientInfo() {
    }

    /**
     * 本应用的版本名，取不到时为空串。
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares two versions part by part ('.'-separated), numerically where both parts are
     * digits and as text otherwise; a missing part counts as "0". So "1.10" is above "1.9".
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            if (sa.matches("\\d+") && sb.matches("\\d+")) {
                sa = sa.replaceFirst("^0+(?!$)", "");
                sb = sb.replaceFirst("^0+(?!$)", "");
                c = sa.length() != sb.length() ? sa.length() - sb.length() : sa.compareTo(sb);
            } else {
                c = sa.compareToIgnoreCase(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 上报给服务器的客户端描述："版本;渠道;机型;系统版本"。
     */
    public static String getInfo(Context context) {
        return getVersion(context) + ";" + oemName + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE;
    }

    /**
     * 登录时上报的终端统计信息。
     */
    public static String getStatistics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return "model=" + Build.MODEL + ";os=" + Build.VERSION.RELEASE + ";resolution=" + dm.widthPixels + "x"
                + dm.heightPixels;
    }

    /**
     * 当前接入网络类型：NETWORK_NONE、NETWORK_WIFI、NETWORK_NET 或 NETWORK_WAP。
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return toNetworkType(cm == null ? null : cm.getActiveNetworkInfo());
    }

    public static int toNetworkType(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        String apn = info.getExtraInfo();
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && apn != null && apn.toLowerCase().contains("wap")) {
            return NETWORK_WAP;
        }
        return NETWORK_NET;
    }

    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 登录摘要。
     * <p>
     * 密码登录：clientKey = SHA1(userId四字节小端 + SHA1(domain:password))，part1 = HEX(clientKey)%nonce%time，
     * part2 = MD5(clientKey)；buildSignature 得到 "nonce%time%HEX(HMAC-SHA1(part2, part1))"，clientKey本身不上传。
     * </p>
     * <p>
     * 短信登录：key = deriveKey(ka, 短信密码)，buildResponse 得到 "time%HEX(HMAC-SHA1(key, time))"；交换密钥后
     * B = deriveKeyB(D, A, 密码, userId)，以后用 deriveKey(A, B) 作为 key。
     * </p>
     * HEX 为大写十六进制，字符串按UTF-8编码。
     */
    public static final class Crypto {

        public static byte[] digest(byte[] data) {
            try {
                return MessageDigest.getInstance("SHA-1").digest(data);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * 16位大写十六进制随机数。
         */
        public static String randomNonce() {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            return toHex(bytes);
        }

        /**
         * HEX(SHA1(a + ":" + b))。
         */
        public static String deriveKey(String a, String b) {
            return toHex(digest(utf8(a + ":" + b)));
        }

        /**
         * 由服务器随机数D与客户端随机数A得到B：deriveKey(D + ":" + A, password + ":" + userId)。
         */
        public String deriveKeyB(String d, String a, String password, int userId) {
            return deriveKey(d + ":" + a, password + ":" + userId);
        }

        /**
         * "time%HEX(HMAC-SHA1(key, time))"。
         */
        public String buildResponse(String key, String time) {
            return time + "%" + hmac(key, time);
        }

        /**
         * part1 为 "HEX(clientKey)%nonce%time"，结果为 "nonce%time%HEX(HMAC-SHA1(part2, part1))"。
         */
        public String buildSignature(String part1, String part2) {
            String[] fields = part1.split("%", 3);
            String nonce = fields.length > 1 ? fields[1] : "";
            String time = fields.length > 2 ? fields[2] : "";
            return nonce + "%" + time + "%" + hmac(part2, part1);
        }

        private static String hmac(String key, String data) {
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(utf8(key == null ? "" : key), "HmacSHA1"));
                return toHex(mac.doFinal(utf8(data == null ? "" : data)));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            } catch (InvalidKeyException e) {
                throw new IllegalStateException(e);
            }
        }

        private static byte[] utf8(String s) {
            try {
                return s.getBytes("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * 操作统计上报内容的编码。
     */
    public static final class TraceEncoder {

        /**
         * 编码为XML：{@code <trace uid="" version="" platform="" oem=""><event id="" count=""/>...</trace>}，按编号排序。
         */
        public String encode(Context context, HashMap<Integer, Integer> counts, int userId) {
            StringBuilder sb = new StringBuilder();
            sb.append("<trace uid=\"").append(userId).append("\" version=\"").append(getVersion(context))
                    .append("\" platform=\"").append(PLATFORM).append("\" oem=\"").append(oemName).append("\">");
            for (Map.Entry<Integer, Integer> entry : new TreeMap<Integer, Integer>(counts).entrySet()) {
                sb.append("<event id=\"").append(entry.getKey()).append("\" count=\"").append(entry.getValue())
                        .append("\"/>");
            }
            sb.append("</trace>");
            return sb.toString();
        }
    }

    /**
     * 错误报告。
     */
    public static final class Builder {

        /**
         * 把崩溃堆栈同步POST到错误报告地址（在崩溃处理线程上调用）。地址为空时不发送。
         * 
         * @param stack 崩溃堆栈
         * @param userId 用户ID
         * @param url 导航配置 "mobile-error-url"
         */
        public static void sendErrorReport(Context context, String stack, int userId, String url) {
            if (TextUtils.isEmpty(url) || stack == null) {
                return;
            }
            HttpRequest request = new HttpRequest(url, HttpRequest.POST);
            request.setHeader("Content-Type", "text/plain; charset=utf-8");
            request.setHeader("x-user-id", String.valueOf(userId));
            request.setHeader("x-client-info", getInfo(context));
            request.setTimeout(5000);
            try {
                request.setBody(stack.getBytes("UTF-8"));
                HttpResponse2 response = new HttpClient2().sendDirect(request);
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug(TAG, "sendErrorReport.statusCode = " + response.statusCode);
                }
            } catch (IOException e) {
                PrinofenLog.error(TAG, "sendErrorReport " + e.getMessage());
            }
        }
    }
}
