/*
 * Finds the activities that answer the share action and maps the APP_ID declared in each app's
 * meta-data to that activity's component name.
 */
package cn.com.prinofen.openapi.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用组件解析辅助类
 * 
 * 
 */
public final class AppComponentResolver {

	/**
	 * 解析分享组件，返回应用ID与接受Intent的启动组件名的映射
	 * 
	 * @param context
	 *            Context
	 * @return ComponentName
	 */
	public final static Map<String, ComponentName> resolveShareComponents(
			Context context) {
		List<ResolveInfo> resolveInfos = null;
		List<String> packageNames = null;
		Map<String, ComponentName> components = null;
		try {
			// 构建Intent
			Intent intent = new Intent();
			intent.setAction("cn.com.prinofen.openapi.ACTION_GET_CONTENT");

			// 查询判断
			PackageManager manager = context.getApplicationContext()
					.getPackageManager();
			resolveInfos = manager.queryIntentActivities(intent,
					PackageManager.GET_INTENT_FILTERS);
			if (resolveInfos != null) {
				// 遍历
				if (resolveInfos.size() > 0) {
					components = new HashMap<String, ComponentName>();
					packageNames = new ArrayList<String>();
					// The list is walked from the end, so when two activities share an APP_ID, the
					// one earlier in the query results is put last and wins.
					for (int i = resolveInfos.size() - 1; i >= 0; i--) {
						String pkg = resolveInfos.get(i).activityInfo.packageName;
						String cls = resolveInfos.get(i).activityInfo.name;
						ComponentName component = new ComponentName(pkg, cls);
						ApplicationInfo ai = manager.getApplicationInfo(pkg,
								PackageManager.GET_META_DATA);
						// Activities whose app has no meta-data, or an empty APP_ID, are left out.
						if (ai != null && ai.metaData != null) {
							String key = ai.metaData
									.getString("cn.com.prinofen.openapi.APP_ID");
							if (!TextUtils.isEmpty(key)) {
								components.put(key, component);
							}
						}
					}
					// The returned map can be empty when no app declares an id; an empty or null
					// query result falls through to null instead.
					return components;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If an app's info cannot be found, the ids collected up to that point are returned.
			e.printStackTrace();
			// 返回已解析的部分结果
			return components;
		} finally {
			if (resolveInfos != null) {
				// The query list is cleared once it has been used; the map holds its own
				// ComponentName objects.
				resolveInfos.clear();
			}
			if (packageNames != null) {
				packageNames.clear();
			}
		}
		return null;
	}

}
