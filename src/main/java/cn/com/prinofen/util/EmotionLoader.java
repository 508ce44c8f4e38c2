/*
 * Builds a shared map from emoticon text patterns to image file paths by parsing emoticons.xml in
 * an app-private directory, whose name comes from the DYNAMIC_EMOTION_PATH preference with
 * Emotions as the default. loadDynamicEmotions clears and refills the static emotionPaths map on
 * each call, one entry per Face element, and returns that same map. containsPattern loads it on
 * demand whenever the map is empty.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 动态表情管理类
 * 
 * 
 */
public final class EmotionLoader {
	public static final HashMap<String, String> emotionPaths = new HashMap<String, String>();

	public static Map<String, String> loadDynamicEmotions(Context context) {
		// Clearing first means a missing directory, a missing file or a parse error leaves the map
		// empty, so the next containsPattern call tries to load again.
		emotionPaths.clear();
		InputStream inputStream = null;
		try {
			File file = new File(new StringBuilder(context.getFilesDir()
					+ "/" + PrinofenStore.UserPreferences.getString(
					"DYNAMIC_EMOTION_PATH", "Emotions"))
					.toString());
			if (file.exists()) {
				StringBuilder emotionFilePath = new StringBuilder().append(
						context.getFilesDir())
						.append("/")
						.append(PrinofenStore.UserPreferences.getString(
								"DYNAMIC_EMOTION_PATH",
								"Emotions")).append("/emoticons.xml");
				File emotionFile = new File(emotionFilePath.toString());
				if (!emotionFile.exists()) {
					return emotionPaths;
				}
					inputStream = new FileInputStream(emotionFile);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(inputStream, "UTF-8");
				int eventType = parser.getEventType();
				// Walks every parser event to the end of the document; only START_TAG events named
				// Face add entries, whatever their nesting.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (!TextUtils.isEmpty(parser.getName())
								&& parser.getName().equals("Face")) {
							// getAttributeValue returns null for an absent attribute, so a Face
							// without patterns is stored under a null key, and a repeated pattern
							// keeps the path of the last such Face.
							String pattern = parser.getAttributeValue(null,
									"patterns");
							String faceName = parser.getAttributeValue(null,
									"name");
							StringBuilder dynamicFacePath = new StringBuilder().append(
									context.getFilesDir()).append(
									File.separatorChar).append(
									PrinofenStore.UserPreferences.getString(
											"DYNAMIC_EMOTION_PATH",
											"Emotions")).append(
									File.separatorChar).append(faceName);
							// 加载动态表情
							emotionPaths.put(pattern, dynamicFacePath.toString());
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
				return emotionPaths;
		} else {
				return emotionPaths;
		}
		} catch (Exception e) {
			// On a read or parse error, the entries added before the failure stay in the map and
			// are returned by the final return.
			if (PrinofenLog.enabled) {
				PrinofenLog.debug("EmotionParserV5",
						"exception in method loadDynamicEmotion:" + e.getMessage());
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return emotionPaths;
	}

	/**
	 * 判断是否包含表情信息
	 * 
	 * @return 是否包含该表情
	 * */

	public static boolean containsPattern(String pattern, Context context) {
		if (emotionPaths.size() <= 0) {
			loadDynamicEmotions(context);
		}
		// If loading left the map empty, every pattern returns false and the next call reloads;
		// otherwise a pattern matches only when it equals some Face's patterns attribute exactly.
		return emotionPaths.size() <= 0 ? false : emotionPaths.containsKey(pattern);

	}
}
