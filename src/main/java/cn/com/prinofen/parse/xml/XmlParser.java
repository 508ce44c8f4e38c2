package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * 动态表情配置：取第一个带version属性的节点的version与url属性，
 * 如 &lt;emotion version="3" url="http://.../emotion3.zip"/&gt;；解析失败时为null
 *
 */
public final class XmlParser {
	public String version;
	public String url;

	public final void parse(byte[] data) {
		if (data == null) {
			return;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && parser.getAttributeValue(null, "version") != null) {
					version = parser.getAttributeValue(null, "version");
					url = parser.getAttributeValue(null, "url");
					return;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
