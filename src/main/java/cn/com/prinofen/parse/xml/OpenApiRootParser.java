/*
 * Reads the open API root XML from inputStream. When its version differs from versionPref, the new
 * version and the texts of verifyApp, getAppList and getAppInfo are stored in app preferences.
 * Nothing is returned: the only results are those preference writes and the updated flag.
 */
package cn.com.prinofen.parse.xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.com.prinofen.store.PrinofenStore;

public final class OpenApiRootParser {

	private String version = "";
	// 若version没有变化，则为false
	public boolean updated = true;
	public InputStream inputStream;

	public OpenApiRootParser() {

	}

	public final void parseOpenApi(String versionPref) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("openapi".equals(parser.getName())) {
						version = parser.getAttributeValue("", "version");
						if (version.equals(versionPref)) {
							updated = false;
						} else {
							PrinofenStore.AppPreferences.putAppString("ROOT_APP_VERSION", version);
							updated = true;
						}
					}
					// updated starts true, so these elements are stored even when they appear
					// before the openapi element.
					if (updated) {
						if ("verifyApp".equals(parser.getName())) {
							String text = parser.nextText();
							PrinofenStore.AppPreferences.putAppString("VERIFY_APP", text);
						}
						if ("getAppList".equals(parser.getName())) {
							String text = parser.nextText();
							PrinofenStore.AppPreferences.putAppString("GET_APP_LIST", text);
						}
						if ("getAppInfo".equals(parser.getName())) {
							String text = parser.nextText();
							PrinofenStore.AppPreferences.putAppString("GET_APP_INFO", text);
						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			// After a failed parse of a changed version, the stored root version is cleared.
			if (updated) {
				PrinofenStore.AppPreferences.putAppString("ROOT_APP_VERSION", "");
			}
			e.printStackTrace();
		}
	}
}
