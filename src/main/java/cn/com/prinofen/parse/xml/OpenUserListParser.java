/*
 * Turns a user-list XML string into UserItem objects, one per item element, and records the page
 * count in the static totalPage as a side result. Callers read totalPage after parseUserList
 * returns; it is reset at the start of each call and shared by all callers.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public final class OpenUserListParser {

	public static String totalPage = null;

	public static ArrayList<UserItem> parseUserList(String xml) {
		if (xml == null) {
			return null;
		}
		ArrayList<UserItem> users = new ArrayList<UserItem>();
		// Starting with a placeholder lets fields that appear before the first item be assigned
		// without a null check; that placeholder is never added to the list.
		UserItem user = new UserItem();
		XmlPullParser parser = Xml.newPullParser();
		StringReader readString = new StringReader(xml);
		totalPage = null;
		try {
			parser.setInput(readString);
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				// getName() is null on text events, so only tag events can match below, and tag
				// names match ignoring case.
				String name = parser.getName();
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("item".equalsIgnoreCase(name)) {
						user = new UserItem();
					} else if ("openSid".equalsIgnoreCase(name)) {
						user.openSid = parser.nextText();
					} else if ("openShowId".equalsIgnoreCase(name)) {
						user.openShowId = parser.nextText();
					} else if ("nickname".equalsIgnoreCase(name)) {
						user.nickname = parser.nextText();
					} else if ("verify".equalsIgnoreCase(name)) {
						user.verify = parser.nextText();
					} else if ("isFriend".equalsIgnoreCase(name)) {
						user.isFriend = parser.nextText();
					} else if ("description".equalsIgnoreCase(name)) {
						user.description = parser.nextText();
					} else if ("mood".equalsIgnoreCase(name)) {
						user.mood = parser.nextText();
					} else if ("portrait".equalsIgnoreCase(name)) {
						user.portrait = parser.nextText();
					} else if ("totalpage".equalsIgnoreCase(name)) {
						totalPage = parser.nextText();
					} else if ("address".equalsIgnoreCase(name)) {
						user.address = parser.nextText();
					} else if ("email".equalsIgnoreCase(name)) {
						user.email = parser.nextText();
					} else if ("telephone".equalsIgnoreCase(name)) {
						user.telephone = parser.nextText();
					} else if ("business".equalsIgnoreCase(name)) {
						user.business = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equalsIgnoreCase(name)) {
						users.add(user);
					}
					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse error discards the partial list and returns null, the same result as a null
			// input.
			return null;
		}
		return users;
	}

	/**
	 * Plain holder of text values; parseUserList leaves notify and extra unset.
	 */
	public static final class UserItem {
				
		public String openSid;
		
		public String address;
		
		public String openShowId;

		public String nickname;

		public String verify;

		public String isFriend;

		/** 免打扰："1" 开，"0" 关 */
		public String notify;

		public String description;

		public String mood;

		public String portrait;
		
		public String email;
		
		public String telephone;
		
		public String business;

		public String extra;
	}
}
