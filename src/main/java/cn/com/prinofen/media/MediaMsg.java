/*
 * Converts a media message between its fields and an XML string of the form <object type="..."
 * attr="...">content</object>, and tests strings for that form. build writes the numeric type as a
 * name through idToTypeName, while parse and isMediaMsg map names back through typeNameToId, so
 * the two tables must stay mirror images or a built message will not parse. Each attribute read
 * goes through extractAttribute, which pull-parses the whole string again, while the element body
 * is cut out by plain index search. Parsing errors are printed or logged and turn into null or
 * false.
 */
package cn.com.prinofen.media;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.TextAndTimeUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * @category 多媒体消息实体类. 
 */
public final class MediaMsg {
	/**
	 * Type id to the name written in the type attribute; ids 3 and 4 have no entry, so build
	 * returns null for them.
	 */
	private static final Map<Integer, String> idToTypeName = new HashMap<Integer, String>();
	static {
		idToTypeName.put(Integer.valueOf(1), "text");
		idToTypeName.put(Integer.valueOf(2), "image");
		idToTypeName.put(Integer.valueOf(5), "webpage");
		idToTypeName.put(Integer.valueOf(6), "file");
		idToTypeName.put(Integer.valueOf(7), "appmsg");
		idToTypeName.put(Integer.valueOf(8), "location");
		idToTypeName.put(Integer.valueOf(9), "card");
	}

	/**
	 * Reverse of idToTypeName, used by isMediaMsg and parse to accept a type name; a name missing
	 * here makes a message unrecognized even if build can write it.
	 */
	private static final Map<String, Integer> typeNameToId = new HashMap<String, Integer>();
	static {
		typeNameToId.put("text", Integer.valueOf(1));
		typeNameToId.put("image", Integer.valueOf(2));
		typeNameToId.put("webpage", Integer.valueOf(5));
		typeNameToId.put("file", Integer.valueOf(6));
		typeNameToId.put("appmsg", Integer.valueOf(7));
		typeNameToId.put("location", Integer.valueOf(8));
		typeNameToId.put("card", Integer.valueOf(9));
	}

	/**
	 * Numeric type id; only keys of idToTypeName can be built.
	 */
	public int type;
	public String appId;
	public String appName;
	public String title;
	public String description;
	/**
	 * Raw thumbnail bytes, carried Base64-encoded in the thumbnails attribute.
	 */
	public byte[] thumbnails;
	public String url;
	/**
	 * Element body between the opening tag and </object>.
	 */
	public String content;


	/**
	 * 是多媒体格式的消息.
	 * 
	 * @param strContent
	 *            消息正文
	 * @return
	 */
	public static boolean isMediaMsg(final String strContent) {
		// Starts false, so any failed check or parser exception reports not-a-media-message.
		boolean is = false;
		try {
			// The prefix needs the trailing space, so a bare "<object>" with no attributes is
			// rejected, and the type name must be a key of typeNameToId: "<object
			// type=\"image\"></object>" passes while type="img" does not.
			if (strContent != null && strContent.startsWith("<object ")
					&& strContent.endsWith("</object>")) {
				String type = extractAttribute(strContent, "type");
				if (!TextUtils.isEmpty(type) && typeNameToId.containsKey(type)) {
					is = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (PrinofenLog.enabled)
			PrinofenLog.debug("MediaMsg", "isMediaMsg.is = " + is);
		return is;

	}

	/**
	 * 把接口实例序列化成为xml消息体.
	 * 
	 * @param defaultContent
	 *            多媒体消息实例
	 * @return
	 */
	public static String build(final MediaMsg defaultContent) {
		// An unknown type id yields null. Appid, appname, title, description, url and content are
		// XML-escaped. The description goes into attribute "decs",
		// which parse reads back.
		String strResult = null;
		// The int id is autoboxed for the lookup; unknown ids skip everything and leave strResult
		// null.
		if (idToTypeName.containsKey(defaultContent.type)) {
			// The type attribute is always written first and every attribute ends in a double
			// quote, so the opening tag always ends with "> which parse relies on to find where
			// the body starts.
			StringBuffer buff = new StringBuffer("<object type");
			buff.append("=\"")
					.append(idToTypeName.get(Integer.valueOf(defaultContent.type)))
					.append("\"");
			// Optional attributes are written only when non-empty, so extractAttribute returns
			// null for the absent ones when parsing.
			if (!TextUtils.isEmpty(defaultContent.appId)) {
				buff.append(" appid=\"").append(TextAndTimeUtils.escapeXml(defaultContent.appId)).append("\"");
			}
			if (!TextUtils.isEmpty(defaultContent.appName)) {
				buff.append(" appname=\"").append(TextAndTimeUtils.escapeXml(defaultContent.appName)).append("\"");
			}
			if (!TextUtils.isEmpty(defaultContent.title))
				buff.append(" title=\"").append(TextAndTimeUtils.escapeXml(defaultContent.title)).append("\"");
			if (!TextUtils.isEmpty(defaultContent.description)) {
				buff.append(" decs=\"").append(TextAndTimeUtils.escapeXml(defaultContent.description)).append("\"");
			}
			// An empty array is treated like null and writes no attribute; encoding errors are
			// logged and not rethrown.
			if (defaultContent.thumbnails != null
					&& defaultContent.thumbnails.length > 0) {
				try {
					buff.append(" thumbnails=\"")
							.append(Base64.encodeToString(defaultContent.thumbnails, Base64.DEFAULT))
							.append("\"");
				} catch (Exception e) {
					if (PrinofenLog.enabled)
						PrinofenLog.debug("MediaMsg", "build.Exception = " + e.getMessage());
				}
			}
			if (!TextUtils.isEmpty(defaultContent.url))
				buff.append(" url=\"")
						.append(TextAndTimeUtils.escapeXml(defaultContent.url)).append("\"");
			buff.append(">");
			// The body goes through escapeXml, and parse reverses it with unescapeXml.
			if (!TextUtils.isEmpty(defaultContent.content))
				buff.append(TextAndTimeUtils
						.escapeXml(defaultContent.content));
			buff.append("</object>");
			strResult = buff.toString();
		}
		// With logging on, the result is parsed back just for the log line; a null result parses
		// to null.
		if (PrinofenLog.enabled)
			PrinofenLog.debug("MediaMsg", "build.msg = " + parse(strResult));
		return strResult;
	}

	/**
	 * 把xml消息体解析成为多媒体消息实例.
	 * 
	 * @param strContent
	 *            XML格式的多媒体消息
	 * @return
	 */
	public static MediaMsg parse(final String strContent) {
		// Stays null unless the prefix, suffix and type checks all pass.
		MediaMsg des = null;

		try {
			if (strContent != null && strContent.startsWith("<object ")
					&& strContent.endsWith("</object>")) {
				// Same checks as isMediaMsg; every attribute below costs a separate full parse of
				// strContent.
				String typeString = extractAttribute(strContent, "type");
				if (!TextUtils.isEmpty(typeString) && typeNameToId.containsKey(typeString)) {
					des = new MediaMsg();
					des.type = typeNameToId.get(typeString).intValue();
					// appid and appname are kept as the parser returns them, while title, decs and
					// url also pass through unescapeXml.
					des.appId = extractAttribute(strContent, "appid");
					des.appName = extractAttribute(strContent, "appname");

					des.title = TextAndTimeUtils.unescapeXml(extractAttribute(strContent, "title"));
					des.description = TextAndTimeUtils.unescapeXml(extractAttribute(strContent, "decs"));

					// A decode failure is logged and leaves thumbnails null while the remaining
					// fields are still filled.
					String thumbnails = extractAttribute(strContent, "thumbnails");
					if (!TextUtils.isEmpty(thumbnails)) {
						try {
							des.thumbnails = Base64.decode(thumbnails, Base64.DEFAULT);
						} catch (Exception e) {
							if (PrinofenLog.enabled)
								PrinofenLog.debug("MediaMsg", "unbuild.Exception = "
										+ e.getMessage());
						}
					}
					des.url = TextAndTimeUtils.unescapeXml(extractAttribute(strContent, "url"));

					int tagCloseIndex;
					int contentBeginIndex;
					int contentEndIndex;

					// The body starts after the first "> pair. For <object type="text">hi</object>
					// that pair is at index 18, the body begins at 20 and ends at the </object>
					// found at 22, giving "hi".
					tagCloseIndex = strContent.indexOf("\">");
					contentBeginIndex = tagCloseIndex + 2;
					contentEndIndex = strContent.indexOf("</object>", contentBeginIndex);

					// Without a "> pair tagCloseIndex is -1 and content stays null; an empty body
					// gives an empty substring.
					if (tagCloseIndex > 0 && contentEndIndex > 0)
						des.content = TextAndTimeUtils.unescapeXml(strContent.substring(contentBeginIndex, contentEndIndex));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (PrinofenLog.enabled)
			PrinofenLog.debug("MediaMsg", "unbuild = " + des);
		return des;
	}

	/**
	 * Returns the named attribute of the object start tag, or that element's text for "object",
	 * and null when the input is blank, the name is not one of the eight handled, the attribute is
	 * absent or parsing fails before reaching it. If several object start tags occur, the last one
	 * read wins.
	 */
	private static String extractAttribute(final String strContent, final String attribute) {
		String strRet = null;
		if (strContent != null && strContent.trim().length() > 0) {

			// A fresh parser and reader per call, so calls share no state.
			XmlPullParser parser = Xml.newPullParser();
			StringReader reader = new StringReader(strContent);
			try {
				parser.setInput(reader);
				int eventType = parser.getEventType();
				while (XmlPullParser.END_DOCUMENT != eventType) {

					// getName is null for text events, but it is only dereferenced under
					// START_TAG, where it is set.
					String name = parser.getName();
					switch (eventType) {

					case XmlPullParser.START_TAG:
						if (name.equals("object")) {
							if (attribute.equals("object")) {
								// nextText leaves the parser on the end tag, so the loop's next()
								// carries on after the element.
								strRet = parser.nextText();
							} else if (attribute.equals("type")) {
								strRet = parser.getAttributeValue(null, "type");
							} else if (attribute.equals("title")) {
								strRet = parser.getAttributeValue(null, "title");
							} else if (attribute.equals("decs")) {
								strRet = parser.getAttributeValue(null, "decs");
							} else if (attribute.equals("thumbnails")) {
								strRet = parser.getAttributeValue(null, "thumbnails");
							} else if (attribute.equals("url")) {
								strRet = parser.getAttributeValue(null, "url");
							} else if (attribute.equals("appid")) {
								strRet = parser.getAttributeValue(null, "appid");
							} else if (attribute.equals("appname")) {
								strRet = parser.getAttributeValue(null, "appname");
							}
						}

						break;

					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strRet;
	}

	@Override
	public final String toString() {
		// Omits appId and appName; thumbnails shows 0 when null, otherwise the byte count as
		// formatted by FileUtil.formatSize.
		return new StringBuilder("MediaMsg").append(" [type=").append(type).append(", title=").append(title).append(", decs=").append(description)
		.append(", thumbnails=").append(thumbnails == null ? (Object) Integer.valueOf(0) : (Object) FileUtil.formatSize(thumbnails.length))
				.append(", url=").append(url).append(", content=").append(content)
				.append("]").toString();
	}
}
