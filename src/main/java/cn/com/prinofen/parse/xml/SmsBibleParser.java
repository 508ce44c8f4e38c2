package cn.com.prinofen.parse.xml;

import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * 短信小百科返回xml的解析，如：
 * &lt;results&gt;&lt;tabs&gt;&lt;tab id="1" name="节日" count="24"/&gt;&lt;/tabs&gt;
 * &lt;messages&gt;&lt;message id="1-1"&gt;短信内容&lt;/message&gt;&lt;/messages&gt;&lt;/results&gt;，
 * 更新检查返回 &lt;results&gt;&lt;dxbd version="3" updated="1"/&gt;&lt;/results&gt;；
 * 解析失败时返回已解析的部分
 *
 */
public final class SmsBibleParser {

	/** message节点：id属性为编号(text)，节点文字为内容(title)，并记下所在分类与页码 */
	public static ArrayList<SmsBibleMsg> parseMessages(String resultString, int tabId, int pageIndex) {
		ArrayList<SmsBibleMsg> messages = new ArrayList<SmsBibleMsg>();
		XmlPullParser parser = newParser(resultString);
		try {
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				if (eventCode == XmlPullParser.START_TAG && "message".equalsIgnoreCase(parser.getName())) {
					SmsBibleMsg msg = new SmsBibleMsg();
					msg.setText(parser.getAttributeValue(null, "id"));
					msg.setTitle(parser.nextText());
					msg.setType(tabId);
					msg.setIndex(pageIndex);
					messages.add(msg);
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messages;
	}

	/** dxbd节点的version与updated属性；没有该节点时为null */
	public static String[] parseStatus(String resultString) {
		XmlPullParser parser = newParser(resultString);
		try {
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				if (eventCode == XmlPullParser.START_TAG && "dxbd".equalsIgnoreCase(parser.getName())) {
					return new String[] { parser.getAttributeValue(null, "version"),
							parser.getAttributeValue(null, "updated") };
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** tab节点：id、name、count属性 */
	public static List<SmsBibleTab> parseTabs(String resultString) {
		List<SmsBibleTab> tabs = new ArrayList<SmsBibleTab>();
		XmlPullParser parser = newParser(resultString);
		try {
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				if (eventCode == XmlPullParser.START_TAG && "tab".equalsIgnoreCase(parser.getName())) {
					SmsBibleTab tab = new SmsBibleTab();
					tab.tabId = toInt(parser.getAttributeValue(null, "id"));
					tab.name = parser.getAttributeValue(null, "name");
					tab.msgCount = toInt(parser.getAttributeValue(null, "count"));
					tabs.add(tab);
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tabs;
	}

	private static XmlPullParser newParser(String resultString) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(resultString == null ? "" : resultString));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;
	}

	private static int toInt(String value) {
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
	}
}
