/*
 * Parses an open-platform app list from inputStream, which the caller sets first, into
 * AppListResult items. The openPlatform element's version attribute decides updated. When it
 * equals versionPref, the apps section is skipped and the result stays empty. Otherwise the new
 * version is stored in app preferences and each app element becomes one AppListItem. The version
 * element must come before apps for the skip to work, since updated starts out true.
 */
package cn.com.prinofen.parse.xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.com.prinofen.parse.xml.AppListResult.AppListItem;

import cn.com.prinofen.store.PrinofenStore;

public final class AppListParser {

	// 记录应用列表版本
	private String version = "";
	// 若version没有变化，则为false
	public boolean updated = true;
	public InputStream inputStream;

	public AppListParser() {

	}

	public final AppListResult parseAppList(String versionPref) {
		AppListResult appListResult = new AppListResult();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("openPlatform".equals(parser.getName())) {
						version = parser.getAttributeValue("", "version");
						if (version.equals(versionPref)) {
							updated = false;
						} else {
							PrinofenStore.AppPreferences.putAppString("GET_APP_LIST_VERSION", version);
							updated = true;
						}
					}
					// The inner loop consumes events from <apps> to one past </apps>; an item is
					// created at <app> and added at </app>.
					if (updated && "apps".equals(parser.getName())) {
						boolean loop = true;
						AppListItem item = null;
						while (loop) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								if ("app".equals(parser.getName())) {
									item = appListResult.new AppListItem();
								}
								if ("appName".equals(parser.getName())) {
									item.appName = parser.nextText();
								} else if ("appId".equals(parser.getName())) {
									item.appId = parser.nextText();
								} else if ("officialWebsite".equals(parser.getName())) {
									item.officialWebsite = parser.nextText();
								} else if ("mainIcon".equals(parser.getName())) {
									item.mainIcon = parser.nextText();
								} else if ("suffixIcon".equals(parser.getName())) {
									item.suffixIcon = parser.nextText();
								} else if ("downloadUrl".equals(parser.getName())) {
									item.downloadUrl = parser.nextText();
								} else if ("androidPackage".equals(parser.getName())) {
									item.androidPackage = parser.nextText();
								} else if ("androidSign".equals(parser.getName())) {
									item.androidSign = parser.nextText();
								} else if ("desc".equals(parser.getName())) {
									item.desc = parser.nextText();
								} else if ("createTime".equals(parser.getName())) {
									item.createTime = parser.nextText();
								}
								break;

							case XmlPullParser.END_TAG:
								if ("app".equals(parser.getName())) {
									if (item != null) {
										appListResult.apps.add(item);
										item = null;
									}
								}
								if ("apps".equals(parser.getName())) {
									loop = false;
								}
								break;
							}

							eventType = parser.next();
						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A parse error clears the stored list version, while the partly filled result is
			// still returned.
			PrinofenStore.AppPreferences.putAppString("GET_APP_LIST_VERSION", "");
		}
		return appListResult;
	}
}
