/*
 * Breaks a chat message that mixes text with <object> markup into an ordered list of Segment
 * objects for display. split removes every tag other than object tags through stripTags, unescapes
 * XML entities, then walks the string one object at a time: text between objects becomes plain
 * segments, img and audio objects become reference segments holding their id, and ce objects
 * become emoticon text that is a tag segment only when EmotionLoader recognizes it. Plain text is
 * merged into the last segment unless that segment is a tag, so two plain segments never sit side
 * by side.
 */
package cn.com.prinofen.media;

import android.content.Context;
import android.text.TextUtils;

import cn.com.prinofen.util.EmotionLoader;
import cn.com.prinofen.util.TextAndTimeUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @category 分解富媒体消息中的语音、图片、表情，等转成逐序展示的文字描述.
 */
public final class MessageSplitter {
	/**
	 * Matches any run from < to the next >, opening or closing.
	 */
	private static Pattern tagPattern = Pattern.compile("<(.[^>]*>)|</(.[^>]*)>");
	
	/**
	 * When both <font and </font> appear, only the span from the first <font through the end of
	 * the first </font> (7 characters) is kept. Every matched tag other than object tags is then
	 * removed, and replace drops all copies of that tag text at once, so "<b>hi</b><object
	 * ...></object>" becomes "hi<object ...></object>".
	 */
	private static String stripTags(String p_oriText) {
		int fontStart = p_oriText.indexOf("<font", 0);
		int fontEnd = p_oriText.indexOf("</font>", 0);
		String text = null;

		if (fontStart != -1 && fontEnd != -1) {
			p_oriText = p_oriText.substring(fontStart, fontEnd + 7);
		}

		Matcher matcher = tagPattern.matcher(p_oriText);
		text = p_oriText;

		while (matcher.find()) {
			String stag = p_oriText
					.substring(matcher.start(), matcher.end());
			if (stag.startsWith("<object") || stag.equals("</object>")) {
				continue;
			} else {
				text = text.replace(stag, "");
			}
		}
		return text;
	}

	/**
	 * One display piece: plain text has isTag false, recognized emoticons have isTag true, img and
	 * audio ids have isTag and isReference true, and audio also sets isAudio. The constructor
	 * takes isTag before isReference, the reverse of the field order.
	 */
	public static final class Segment {
		public Segment(final String text, final boolean isTag, final boolean isReference, final boolean isAudio) {
			this.text = text;
			this.isReference = isReference;
			this.isTag = isTag;
			this.isAudio = isAudio;
		}

		public String text;
		public boolean isReference;
		public boolean isTag;
		public boolean isAudio;
	}

	/**
	 * 将包含富媒体和表情的消息文字中对语音、图片、表情的描述文字分离出来.
	 * 
	 * @param p_defaultContent
	 *            包含表情或富媒体的消息文字
	 * @param p_context
	 * @return ArrayList<Segment>
	 */
	public static ArrayList<Segment> split(final String p_defaultContent, final Context p_context) {

		ArrayList<Segment> segmentList = new ArrayList<Segment>();
		String textStripped = null;
		String textUnescaped = null;

		// p_defaultContent must not be null. Only the exact upper-case spellings trigger this
		// pass, which lowercases the whole message including its text, so the later searches for
		// lower-case <object and </object> find the tags.
		if (p_defaultContent.contains("<OBJECT ") || p_defaultContent.contains("</OBJECT>")) {
			// 包含大写的<OBJECT></OBJECT>标签的消息先转成小写再处理。
			textStripped = p_defaultContent.toLowerCase();
			textStripped = stripTags(textStripped);

			// After lowercasing, /hold and /ok are rewritten as /Hold and /OK; no other text
			// regains its case.
			if (textStripped.contains("/hold")) {
				textStripped = textStripped.replace("/hold", "/Hold");
			}
			if (textStripped.contains("/ok")) {
				textStripped = textStripped.replace("/ok", "/OK");
			}

		} else {

			textStripped = stripTags(p_defaultContent);
		}

		// Entities are unescaped before objects are searched, so an escaped &lt;object in the text
		// counts as real markup from here on.
		textUnescaped = TextAndTimeUtils.unescapeXml(textStripped);

		String strResp = new String(textUnescaped);

		// Whitespace-only text skips the loop and yields one plain segment holding the untrimmed
		// string.
		if (strResp.trim().length() > 0) {
			String text = null;
			int start = 0;
			StringBuilder builder = new StringBuilder();

			// 遍历整个字符串，将一条消息如果内容包含多个<object></object>标签，要将里面的非多媒体，表情之外的文字和表情，图片拆出来，要生成多个对象，前段page加入list中
			do {

				// Both searches start at the same offset, so each pass handles the text before one
				// object and then the object itself.
				int objectStart = textUnescaped.indexOf("<object", start);
				int objectEnd = textUnescaped.indexOf("</object>", start);
				// With no further <object and </object> pair, the rest of the string is added
				// trimmed or merged into the last plain segment, and split returns from here.
				if (objectStart == -1 || objectEnd == -1) {
					text = textUnescaped.substring(start,
							textUnescaped.length());

					if (text.trim().length() > 0) {

						// 如果前面已经有文字了，不新建对象了，直接追加
						if (segmentList.size() == 0
								|| segmentList.get(segmentList.size() - 1).isTag) {
							segmentList.add(new Segment(text.trim(),
									false, false, false));
						} else {
							Segment segment = segmentList
									.get(segmentList.size() - 1);
							segment.text += text;
						}

					}

					builder.append(text).toString();
					return segmentList;
				}

				// 前面一段普通文字
				if (start < objectStart) {
					// Math.min cuts the text at a stray </object> that comes before the next
					// <object; that end tag then yields no segment. New segments hold trimmed
					// text, but merged text is appended untrimmed.
					text = textUnescaped.substring(start, Math.min(objectStart, objectEnd));
					builder.append(text);

					if (text.trim().length() > 0) {

						if (segmentList.size() == 0
								|| segmentList.get(segmentList.size() - 1).isTag) {
							segmentList.add(new Segment(text.trim(),
									false, false, false));
						} else {

							Segment segment = segmentList.get(segmentList.size() - 1);
							segment.text += text;
						}
					}
				}

				String strPartResp = null;

				// 下面一段<object></object>标签，
				if (objectStart < objectEnd) {

					// strPartResp runs from <object to just before the final > of </object>.
					strPartResp = textUnescaped.substring(objectStart,
							objectEnd + "</object>".length() - 1);
					String mediaContent = new String(strPartResp);

					// 解析type属性，先找双引号的写法，再找单引号的写法
					String type = null;
					// The type value is found by string search, first in double quotes, then in
					// single quotes; both prefixes have the same length, so one offset serves
					// both. Types other than img, ce and audio produce nothing.
					int typeStart = strPartResp.indexOf("type=\"");
					int typeEnd = strPartResp.indexOf("\"", typeStart + "type=\""
							.length());
					if (typeStart != -1 && typeEnd != -1 && typeStart < typeEnd) {
						type = strPartResp.substring(typeStart + "type=\""
								.length(), typeEnd);
					} else {
						typeStart = strPartResp.indexOf("type='");
						typeEnd = strPartResp.indexOf("'", typeStart + "type=\""
								.length());
						if (typeStart != -1 && typeEnd != -1
								&& typeStart < typeEnd) {
							type = strPartResp.substring(typeStart
									+ "type=\"".length(), typeEnd);
						}
					}
					if (type != null) {

						String strEmoti = null;
						// For img, the id attribute becomes a reference segment, e.g. <object
						// type="img" id="42"> gives text "42" with isTag and isReference set;
						// without an id the object is dropped.
						if ("img".equals(type)) {

							int idStart = strPartResp.indexOf("id=\"");
							int idEend = strPartResp.indexOf("\"", idStart
									+ "id=\"".length());
							if (idStart != -1 && idEend != -1
									&& idStart < idEend) {
								strEmoti = strPartResp.substring(idStart
										+ "id=\"".length(), idEend);

							}

							if (strEmoti != null) {
								if (builder.length() > 0) {

									builder.delete(0, builder.length());
								}
								segmentList.add(new Segment(strEmoti,
										true, true, false));

							}

						} else if ("ce".equals(type)) {
							// The emoticon text is whatever lies between the opening tag's > and
							// the next <, e.g. <object type="ce">/smile</object> gives "/smile".
							int closeLabelIndex = strPartResp.indexOf(">");
							strEmoti = strPartResp.substring(closeLabelIndex + 1,
									strPartResp.indexOf("<", closeLabelIndex));

							if (!TextUtils.isEmpty(strEmoti)) {
								builder.append(strEmoti);
								// Recognized text becomes a tag segment; otherwise it is merged
								// like the plain text around it.
								if (EmotionLoader.containsPattern(
										strEmoti, p_context)) {
									segmentList.add(new Segment(strEmoti,
											true, false, false));

								} else {
									if (segmentList.size() > 0) {
										if (segmentList
												.get(segmentList.size() - 1).isTag) {
											segmentList.add(new Segment(
													strEmoti, false, false, false));

										} else {
											Segment segment = segmentList
													.get(segmentList.size() - 1);
											segment.text += strEmoti;
										}
									} else {
										segmentList.add(new Segment(
												strEmoti, false, false, false));

									}
								}

							}

							else {
								// CE标签内没有文字时取name属性

								int nameStart = mediaContent.indexOf("name=\"");
								int nameEnd = mediaContent.indexOf("\"",
										nameStart + "name=\"".length());

								// With an empty body, the name attribute is prefixed with a slash,
								// so name="smile" gives "/smile"; with no usable name the fixed
								// placeholder 【表情】 is used.
								strEmoti = (nameStart == -1 || nameEnd == -1) ? ""
										: mediaContent.substring(nameStart
										+ "name=\"".length(), nameEnd);

								if (TextUtils.isEmpty(strEmoti)) {
									strEmoti = "【表情】";
								} else {
									strEmoti = "/" + strEmoti;

								}
								builder.append(strEmoti);

								// The result goes through the same recognize-or-merge choice as
								// body text.
								if (EmotionLoader.containsPattern(
										strEmoti, p_context)) {
									segmentList.add(new Segment(strEmoti,
											true, false, false));

								} else {
									if (segmentList.size() > 0) {
										if (segmentList
												.get(segmentList.size() - 1).isTag) {
											segmentList.add(new Segment(
													strEmoti, false, false, false));

										} else {
											Segment segment = segmentList
													.get(segmentList.size() - 1);
											segment.text += strEmoti;
										}
									} else {
										segmentList.add(new Segment(
												strEmoti, false, false, false));

									}
								}

							}
						} else if ("audio".equals(type)) {

							// 语音相关

							int idStart = strPartResp.indexOf("id=\"");
							int idEend = strPartResp.indexOf("\"", idStart
									+ "id=\"".length());

							if (idStart != -1 && idEend != -1
									&& idStart < idEend) {

								strEmoti = strPartResp.substring(idStart
										+ "id=\"".length(), idEend);

							}

							// An audio object becomes a segment with all three flags set, holding
							// the id value; without an id it is dropped.
							if (strEmoti != null) {
								if (builder.length() > 0) {
									builder.delete(0, builder.length());
								}

								segmentList.add(new Segment(strEmoti,
										true, true, true));
							}

						}

					}

				}

				// Resume searching right after this </object>.
				start = objectEnd + "</object>".length();

			} while (start < textUnescaped.length() + 1);

			return null;
		} else {

			segmentList.add(new Segment(strResp, false, false,
					false));
			return segmentList;
		}
	}
}
