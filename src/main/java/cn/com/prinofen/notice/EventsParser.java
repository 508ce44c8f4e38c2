/*
 * Reads an events XML notification from a byte array with an XmlPull parser and copies the
 * user-id, uri and reason attributes of an application element into a StringTriple, which it
 * returns.
 */
package cn.com.prinofen.notice;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.com.prinofen.model.StringTriple;

/**
 * 事件通知解析类
 * 
 * 
 */
public final class EventsParser {

	/**
	 * 解析events通知
	 * 
	 * @param data
	 *            Xml数据
	 * @return 被动通知 {@code StringTriple}
	 * @throws XmlPullParserException
	 *             解析异常
	 * @throws IOException
	 *             IO异常
	 */
	public final static StringTriple parseEvents(byte[] data)
			throws XmlPullParserException, IOException {
		StringTriple entity = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new ByteArrayInputStream(data, 0, data.length), "UTF-8");
		int eventType = parser.getEventType();
		// 开始标签
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The events start tag creates the triple, so it has to appear before any
				// application element; event elements and end tags change nothing.
				if ("events".equalsIgnoreCase(parser.getName())) {
					entity = new StringTriple();
				} else if ("event".equalsIgnoreCase(parser.getName())) {
				} else if ("application".equalsIgnoreCase(parser.getName())) {
					// Each application element overwrites all three fields, so with several of
					// them only the last one's attributes remain; an absent attribute becomes
					// null.
					entity.setName(parser.getAttributeValue(null, "user-id"));
					entity.setValue(parser.getAttributeValue(null, "uri"));
					entity.setExtra(parser.getAttributeValue(null, "reason"));
				}
				break;
			case XmlPullParser.END_TAG: {
				if ("events".equalsIgnoreCase(parser.getName())) {
				}
				break;
			}
			}
			eventType = parser.next();
		}
		// Null when no events element was seen.
		return entity;
	}

}
