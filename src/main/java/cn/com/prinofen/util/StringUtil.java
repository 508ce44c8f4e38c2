package cn.com.prinofen.util;

/**
 * 字符串处理工具。
 * 
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * 提交前整理用户输入的单行文本：换行与制表符换成空格，并去掉首尾空白。
     */
    public static String filter(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("[\\r\\n\\t]+", " ").trim();
    }
}
