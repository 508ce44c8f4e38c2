package com.obvalin.util;

/**
 * 字符串判断工具。
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或长度为0。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、长度为0或只含空白字符。
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
