package cn.com.prinofen.parse.xml;

import java.util.ArrayList;

/**
 * 
 * 开放平台应用列表：AppListParser.parseAppList 的结果
 *
 */
public final class AppListResult {
	public ArrayList<AppListItem> apps = new ArrayList<AppListItem>();

	public final class AppListItem {
		public String appName;
		public String appId;
		public String officialWebsite;
		public String mainIcon;
		public String suffixIcon;
		public String downloadUrl;
		public String androidPackage;
		public String androidSign;
		public String desc;
		public String createTime;
	}
}
