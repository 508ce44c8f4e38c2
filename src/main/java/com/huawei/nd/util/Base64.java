package com.huawei.nd.util;

/**
 * Base64编解码，flags与android.util.Base64相同（2：不换行）
 */
public class Base64 {
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    private Base64() {
    }
}
