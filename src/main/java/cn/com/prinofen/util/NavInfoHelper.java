/*
 * Looks up a server address with two queries on the cn.com.prinofen.provider content provider. The
 * user table maps the given _id to its mobile_no, which then serves as account_name when reading
 * nav_value for the key mylife-server-address from nav_info. Each cursor is closed in its own
 * finally block, and a missing row yields an empty string rather than null.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;

/**
 * 帮助获取导航信息
 * 
 */
public final class NavInfoHelper {

    /**
     * 从飞信获取 mylife 服务器地址
     * 
     * @param context
     *            App的Context对象
     * @param prinofenNo
     *            用户记录的_id
     * @return String 服务器地址，找不到时为空串
     */
    public static String queryServerAddress(Context context, String prinofenNo) {
        Uri uri = Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"), "user");
        Cursor cursor = null;
        String accountName = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { "mobile_no" }, "_id=?", new String[] { prinofenNo }, null);
            // Only the first matching row is read; a null cursor or no match leaves accountName
            // null and skips the second query.
            accountName = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        String value = null;
        if (!TextUtils.isEmpty(accountName)) {
            uri = Uri.withAppendedPath(Uri.parse("content://cn.com.prinofen.provider"), "nav_info");
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[] { "nav_value" }, "account_name=? AND nav_key=?",
                        new String[] { accountName, "mylife-server-address" }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    value = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (PrinofenLog.enabled) {
            PrinofenLog.debug("BesidePrinofenChannel", " beside get url from prinofen: " + value);
        }
        // Callers get an empty string when the user or the nav entry is missing and also when the
        // stored value itself is null.
        return value == null ? "" : value;
    }
}
