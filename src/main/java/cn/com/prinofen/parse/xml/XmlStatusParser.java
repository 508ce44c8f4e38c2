/*
 * Returns the integer inside the first status element of an XML string, with the tag name matched
 * ignoring case.
 */
package cn.com.prinofen.parse.xml;

import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * 解析返回xml中status节点的值，未找到或解析失败时返回-1
 *
 */
public final class XmlStatusParser {
	
	public final static int parseStatus(String resultString) {
		int status = -1;
		if (resultString == null){
			return status;
		}
		XmlPullParser parser = Xml.newPullParser();
		StringReader readString = new StringReader(resultString);
        try {
            parser.setInput(readString);
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventCode) {
                case XmlPullParser.START_TAG:
                	if ("status".equalsIgnoreCase(name)) {
                        // The first status element decides the result. Empty text returns -1 at
                        // once. Non-numeric text such as "ok" makes Integer.valueOf throw, which
                        // is caught and also gives -1. "200" gives 200.
                        String result = parser.nextText();
                        if (!TextUtils.isEmpty(result)) {
                        	status = Integer.valueOf(result);
                        }
                        return status;
                    }
                }   
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return status;
	}
}
