/*
 * Reads notice XML bytes as UTF-8 and copies the attributes of a notifyitem element into a
 * NoticeData, also keeping its mtitle in the public title field. The parser object keeps state
 * between calls: title holds the value from the most recent parse that met a notifyitem.
 */
package cn.com.prinofen.notice;

import com.obvalin.beside.model.NoticeData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.com.prinofen.timing.StopWatch;

/**
 * @category 解析通告xml.
 */
public final class NoticeParser {
	public String title;
	
	/**
	 * Returns null only for null or empty input; malformed XML still returns a NoticeData holding
	 * whatever was read before the error.
	 */
	public final NoticeData parse(final byte[] xml) {
		// xml is invalid
		if (xml == null || xml.length <= 0)
			return null;
		NoticeData mNotice = new NoticeData();

		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance() .newPullParser();
			parser.setInput(new ByteArrayInputStream(xml, 0, xml.length), "UTF-8");
			int event = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != event) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					new StringBuilder();
					// Each notifyitem overwrites every field, so with several items the last one
					// wins.
					if (parser.getName().equals("notifyitem")) {

						mNotice.author = parser.getAttributeValue(null, "author");
						mNotice.content = parser.getAttributeValue(null, "content");
						// Long.valueOf and Integer.valueOf throw NumberFormatException on a
						// missing or non-numeric attribute, which is not among the exceptions
						// caught below and reaches the caller.
						mNotice.markid = Long.valueOf(parser.getAttributeValue(null, "markid"));
						mNotice.mauthorid = Long.valueOf(parser.getAttributeValue(null, "mauthorid"));
						mNotice.mmarkname = parser.getAttributeValue(null, "mmarkname");
						mNotice.mportraiturl = parser.getAttributeValue(null, "mportraiturl");
						mNotice.mposttime = Long.valueOf(parser.getAttributeValue(null, "mposttime"));
						mNotice.msourcecontent = parser.getAttributeValue(null, "msourcecontent");
						mNotice.mtitle = parser.getAttributeValue(null, "mtitle");
						mNotice.postid = Long.valueOf(parser.getAttributeValue(null, "postid"));
						mNotice.subtype = Integer.valueOf(parser.getAttributeValue(null, "subtype"));

						title = parser.getAttributeValue(null, "mtitle");
					}
					break;

				default:
					break;
				}
				event = parser.next();
			}
			// Reached only when the whole document parsed without an XML or IO error.
			StopWatch.stop("parser");
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mNotice;
	}
}
