/*
 * Reads an app-management XML config from inputStream, which the caller must set before parseAms,
 * into an AmsConfig of image and app items. One pull-parser loop watches for a handful of
 * elements, and the images and apps elements each run an inner loop that consumes events up to
 * their closing tag. The version attribute is compared with the caller's stored version to set
 * updated. The home and openapiApps texts go straight to user preferences instead of into the
 * result.
 */
package cn.com.prinofen.parse.xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.com.prinofen.parse.xml.AmsConfig.AppItem;
import cn.com.prinofen.parse.xml.AmsConfig.ImageItem;

import cn.com.prinofen.store.PrinofenStore;

public final class AmsConfigParser {

	// 记录ams版本
	private String version = "";
	// 若version没有变化，则为false
	public boolean updated = true;
	public InputStream inputStream;

	public AmsConfigParser() {

	}

	public final AmsConfig parseAms(String versionPref, int screenWidth) {
		AmsConfig amsConfig = new AmsConfig();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("vientiane".equals(parser.getName())) {
						// A missing attribute gives null, which counts as a change and is stored
						// as the new version.
						version = parser.getAttributeValue("", "version");
						if (version != null && version.equals(versionPref)) {
							updated = false;
						} else {
							PrinofenStore.UserPreferences.putString("AMS_VERSION", version);
							updated = true;
						}
					}
					if ("images".equals(parser.getName())) {
						// The inner loop starts on the images start tag and stops one event past
						// </images>, so the checks that follow see that next event rather than
						// images.
						boolean needEvent = true;
						ImageItem item = null;
						String type = "";
						while (needEvent) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								if ("type".equals(parser.getName())) {
									type = parser.getAttributeValue(null, "value");
									// Only type elements whose value attribute is H create an
									// ImageItem; name, content and url are read while type is H,
									// and the item is added at </type>.
									if ("H".equals(type)) {
										item = amsConfig.new ImageItem();
									}
								}
								if ("H".equals(type)) {
									if ("name".equals(parser.getName())) {
										item.name = parser.nextText();
									} else if ("content".equals(parser.getName())) {
										item.content = parser.nextText();
									} else if ("url".equals(parser.getName())) {
										item.url = parser.nextText();
									}
								}
								break;

							case XmlPullParser.END_TAG:
								if ("type".equals(parser.getName())) {
									if (item != null) {
										amsConfig.images.add(item);
										item = null;
									}
								}
								if ("images".equals(parser.getName())) {
									needEvent = false;
								}
								break;

							default:
								break;
							}

							eventType = parser.next();
						}
					}
					if ("apps".equals(parser.getName())) {

						boolean loop = true;
						AppItem item = null;
						while (loop) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								if ("app".equals(parser.getName())) {
									item = amsConfig.new AppItem();
								}
								if ("name".equals(parser.getName())) {
									item.name = parser.nextText();
								} else if ("type".equals(parser.getName())) {
									item.type = parser.nextText();
								} else if ("status".equals(parser.getName())) {
									item.status = parser.nextText();
								} else if ("icon".equals(parser.getName())) {
									item.icon = parser.nextText();
								} else if ("url".equals(parser.getName())) {
									item.url = parser.nextText();
								} else if ("launch".equals(parser.getName())) {
									item.launch = parser.nextText();
								} else if ("version".equals(parser.getName())) {
									item.version = parser.nextText();
								} else if ("desc".equals(parser.getName())) {
									item.desc = parser.nextText();
								} else if ("owner".equals(parser.getName())) {
									item.owner = parser.nextText();
								} else if ("fullScreen".equals(parser.getName())) {
									item.fullScreen = parser.nextText();
								}
								break;

							case XmlPullParser.END_TAG:
								if ("apps".equals(parser.getName())) {
									loop = false;
								}
								if ("app".equals(parser.getName())) {
									if (item != null) {
										amsConfig.apps.add(item);
										item = null;
									}
								}
							}

							eventType = parser.next();
						}
						// The inner loop has already moved past </apps>, so continue skips the
						// outer next() that would step over one more event.
						continue;
					}
					if ("home".equals(parser.getName())) {
						String text = parser.nextText();
						PrinofenStore.UserPreferences.putString("BROWSER_HOME", text);
					}
					if ("openapiApps".equals(parser.getName())) {
						String appData = parser.nextText();
						PrinofenStore.UserPreferences.putString("OPENAPI_APP_MORE", appData);
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			// After a version change, a failure removes the stored AMS_VERSION so the next call
			// cannot match versionPref and parses again; whatever was read before the error is
			// still returned.
			if (updated) {
				PrinofenStore.UserPreferences.remove("AMS_VERSION");
			}
			e.printStackTrace();
		}
		return amsConfig;
	}
}
