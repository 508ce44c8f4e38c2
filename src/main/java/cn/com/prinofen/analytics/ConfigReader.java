package cn.com.prinofen.analytics;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.prinofen.store.ProviderUris;

/**
 * 读取本地保存的配置版本号：导航配置各节点的版本（nav_node）与用户资料、联系人列表的版本（user）。
 * 
 */
public final class ConfigReader {

    private ConfigReader() {
    }

    /**
     * 导航配置节点的版本号。
     * 
     * @param accountName 登录名
     * @param nodeName 节点名，如 "servers"
     * @param defaultValue 没有保存时的值
     */
    public static String read(Context context, String accountName, String nodeName, String defaultValue) {
        String value = query(context, ProviderUris.navNodeUri, "version", "account_name = ? AND node_name = ?",
                new String[] { accountName == null ? "" : accountName, nodeName });
        return value == null ? defaultValue : value;
    }

    /**
     * 用户资料版本号，没有时为-1。
     */
    public static int readUserVersion(Context context, int userId) {
        String value = query(context, ProviderUris.userUri, "version", "_id = ?", new String[] { String.valueOf(userId) });
        try {
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 联系人列表版本号。
     */
    public static String readContactVersion(Context context, int userId, String defaultValue) {
        String value = query(context, ProviderUris.userUri, "contact_version", "_id = ?",
                new String[] { String.valueOf(userId) });
        return value == null ? defaultValue : value;
    }

    static String query(Context context, Uri uri, String column, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
