/*
 * Looks up activities declared with ACTION_MAIN and the plugin launcher category, then either
 * checks whether a given package has one or starts it. Both methods run the same query and match
 * entries by package name.
 */
package cn.com.prinofen.openapi.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * 插件启动器
 * 
 * 
 */
public final class PluginLauncher {

	/**
	 * 检查指定包名中是否存在入口Activity，即类别(category)为cn.com.prinofen.
	 * category.plugin.LAUNCHER的Activity组件
	 * 
	 * @param context
	 *            Context
	 * @param packageName
	 *            包名
	 * @return 是否存在
	 */
	public final static boolean hasLauncherActivity(Context context,
			String packageName) {
		// A null or empty package name returns false before any query is made.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		// 构建Intent
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory("cn.com.prinofen.category.plugin.LAUNCHER");

		// 查询判断
		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent,
				PackageManager.GET_INTENT_FILTERS);
		if (resolveInfos != null) {
			try {
				// 遍历
				if (resolveInfos.size() > 0) {
					// Any entry whose package equals packageName gives true; an empty or null
					// result gives false.
					for (int i = resolveInfos.size() - 1; i >= 0; i--) {
						if (packageName
								.equals(resolveInfos.get(i).activityInfo.packageName)) {
							return true;
						}
					}
				}
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The finally block also runs after return true, so the query list is cleared in
				// every case.
				if (resolveInfos != null) {
					resolveInfos.clear();
				}
			}
		}
		return false;
	}

	/**
	 * 启动指定包名中的入口Activity，即类别(category)为 cn.com.prinofen.category.plugin.LAUNCHER的Activity
	 * 组件
	 * 
	 * @param context
	 *            Context
	 * @param packageName
	 *            包名
	 * @return 是否成功
	 */
	public final static boolean launchPluginActivity(Context context,
			String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		// 构建Intent
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory("cn.com.prinofen.category.plugin.LAUNCHER");

		// 查询判断
		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent,
				PackageManager.GET_INTENT_FILTERS);
		if (resolveInfos != null) {
			try {
				// 遍历
				if (resolveInfos.size() > 0) {
					// The scan runs from the end, so when a package has several launcher
					// activities, the last matching entry in the query results is the one started.
					for (int i = resolveInfos.size() - 1; i >= 0; i--) {
						String pkg = resolveInfos.get(i).activityInfo.packageName;
						String cls = resolveInfos.get(i).activityInfo.name;
						if (packageName
								.equals(pkg)) {
							// Setting the class name makes the intent explicit, so only that
							// package's activity can receive it.
							intent.setClassName(
									packageName, cls);
							context.startActivity(intent);
							return true;
						}
					}
				}
			} catch (ActivityNotFoundException e) {
				// A failure to start is printed and reported as false rather than thrown.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} finally {
				if (resolveInfos != null) {
					resolveInfos.clear();
				}
			}
		}
		return false;
	}

}
