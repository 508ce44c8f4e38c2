/*
 * Parses a client version XML reply into a ClientInfo and, as a side effect, saves the client
 * element's version attribute to app preferences under the key version.
 */
package cn.com.prinofen.notice;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.com.prinofen.store.PrinofenStore;

/**
 * 客户端版本Xml解析类
 * 
 * 
 */
public final class VersionParser {

	/**
	 * 解析客户端版本Xml，并返回{@link NavXmlCodec.ClientInfo}对象
	 * 
	 * @param data
	 *            Xml数据
	 * @return {@link NavXmlCodec.ClientInfo}
	 */
	public final static NavXmlCodec.ClientInfo parseClientVersion(byte[] data) {
		// The result is created before the null check, so callers always get a ClientInfo, which
		// stays empty when data is null.
		NavXmlCodec.ClientInfo result = new NavXmlCodec.ClientInfo();
		if (data != null) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new ByteArrayInputStream(data, 0, data.length),
						"UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					// Each equals is called on the literal, so a null name on a non-tag event
					// simply matches nothing.
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG: {
						if ("client".equals(nodeName)) {
							PrinofenStore.AppPreferences.putAppString(
									"version",
									parser.getAttributeValue("",
											"version"));
						} else if ("highest".equals(nodeName)) {
							result.highestVersion = parser.nextText();
						} else if ("compatible".equals(nodeName)) {
							result.compatibleVersion = parser.nextText();
						} else if ("desc".equals(nodeName)) {
							result.description = parser.nextText();
						} else if ("install-uri".equals(nodeName)) {
							result.installUri = parser.nextText();
						}
						break;
					}
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				// Any exception is printed and swallowed; fields read before it stay set in the
				// result.
				e.printStackTrace();
			}
		}
		return result;
	}

}
