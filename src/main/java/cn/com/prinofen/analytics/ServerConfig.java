package cn.com.prinofen.analytics;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.ProviderUris;

import java.util.Map;
import java.util.Map.Entry;

/**
 * 导航配置：登录时从导航服务器取得的服务器地址与参数，按登录名保存在 nav_node（节点与版本）和 nav_info（键值）中。
 * 
 */
public final class ServerConfig {
    private static final String TAG = "ServerConfig";

    /** 公众平台接口地址 */
    public static String baseUrl = "http://203.0.113.61:82";

    private ServerConfig() {
    }

    /**
     * 读取配置值。
     * 
     * @param accountName 登录名
     * @param key 配置键，如 "portrait-url"
     * @param defaultValue 没有保存该值时返回的值
     */
    public static String getValue(Context context, String accountName, String key, String defaultValue) {
        String value = ConfigReader.query(context, ProviderUris.navInfoUri, "nav_value",
                "account_name = ? AND nav_key = ?", new String[] { accountName == null ? "" : accountName, key });
        return value == null ? defaultValue : value;
    }

    /**
     * 保存导航服务器返回的配置。只替换带有内容的节点，版本未变（无内容）的节点保持原样。
     * 
     * @param accountName 登录名
     * @param versions 节点名到版本号
     * @param parameters 节点名到该节点的键值
     */
    public static void saveConfig(Context context, String accountName, Map<String, String> versions,
            Map<String, Map<String, String>> parameters) {
        if (parameters == null || accountName == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        for (Entry<String, Map<String, String>> node : parameters.entrySet()) {
            Map<String, String> items = node.getValue();
            if (items == null) {
                continue;
            }
            items.remove(null);
            if (items.isEmpty()) {
                continue;
            }
            String nodeName = node.getKey();
            String[] nodeArgs = new String[] { accountName, nodeName };
            Cursor cursor = resolver.query(ProviderUris.navNodeUri, new String[] { "_id" },
                    "account_name = ? AND node_name = ?", nodeArgs, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    resolver.delete(ProviderUris.navInfoUri, "node_id = ?", new String[] { cursor.getString(0) });
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            resolver.delete(ProviderUris.navNodeUri, "account_name = ? AND node_name = ?", nodeArgs);

            ContentValues values = new ContentValues();
            values.put("node_name", nodeName);
            values.put("account_name", accountName);
            values.put("version", versions == null ? null : versions.get(nodeName));
            Uri nodeUri = resolver.insert(ProviderUris.navNodeUri, values);
            long nodeId = nodeUri == null ? -1 : ContentUris.parseId(nodeUri);

            ContentValues[] infos = new ContentValues[items.size()];
            int i = 0;
            for (Entry<String, String> item : items.entrySet()) {
                ContentValues info = new ContentValues();
                info.put("nav_key", item.getKey());
                info.put("nav_value", item.getValue());
                info.put("node_id", nodeId);
                info.put("account_name", accountName);
                infos[i++] = info;
            }
            resolver.bulkInsert(ProviderUris.navInfoUri, infos);
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(TAG, "saveConfig.node = " + nodeName + ", items = " + infos.length);
            }
        }
    }

    /**
     * 从按运营商列出的地址中取一个。
     * <p>
     * "multiple-" 类配置的值形如 "{CMC|http://a/x;CTC|http://b/x}"：取名称为 carrier 的地址，没有时取第一个；值中没有 "|"
     * 时就是地址本身。
     * </p>
     * 
     * @param carrier 运营商名称，如 "CMC"
     * @param value 配置值
     * @return 地址，value为null时为null
     */
    public static String wrapUrl(String carrier, String value) {
        if (value == null || value.indexOf('|') < 0) {
            return value;
        }
        String first = null;
        for (String entry : value.replace("{", "").split("[;}]")) {
            int bar = entry.indexOf('|');
            if (bar < 0) {
                continue;
            }
            String url = entry.substring(bar + 1).trim();
            if (entry.substring(0, bar).trim().equals(carrier)) {
                return url;
            }
            if (first == null) {
                first = url;
            }
        }
        return TextUtils.isEmpty(first) ? null : first;
    }
}
