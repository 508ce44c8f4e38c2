/*
 * Turns an XML buddy list into RecommendFriendsInfo records with a pull parser, reading every
 * field by attribute position. A buddy start tag opens a record, a mobileNo tag fills its number,
 * and the buddy end tag appends it to the result. The buddy-info attributes go into static fields,
 * so the getters report the most recent parse that met that tag, shared by all callers.
 */
package cn.com.prinofen.activity;

import android.util.Xml;

import cn.com.prinofen.PrinofenLog;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Attributes are read by position, not by name. buddy must list type, uid, sid, name, friendCount,
 * bossCount, addressBook, bothWay and userInfoEx in that order, and buddy-info must list updatever
 * then the total count.
 */
public final class RecommendFriendsParser {
	/**
	 * Static and never reset by parseBuddies, so a document without buddy-info leaves the previous
	 * call's value in place; null until some parse has seen buddy-info.
	 */
	private static String updatever = null;
	private static String totalCount = null;

	/**
	 * Returns null only for null input; an empty document gives an empty list. Any exception is
	 * logged when logging is enabled, and the records completed before it are still returned.
	 */
	public static ArrayList<RecommendFriendsInfo> parseBuddies(String xmlBuddies) {
		if (xmlBuddies == null) {
			return null;
		}
		final ArrayList<RecommendFriendsInfo> _RecommnedFriends = new ArrayList<RecommendFriendsInfo>();
		XmlPullParser xmlPullParser = Xml.newPullParser();
		StringReader reader = new StringReader(xmlBuddies);
		try {
			xmlPullParser.setInput(reader);
			// The record being filled; it stays referenced after its end tag until the next buddy
			// or the buddy-info end tag replaces it.
			RecommendFriendsInfo recommendFriendsInfo = null;
			for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser
					.next()) {
				// getName is null for text events, so the case-insensitive tag checks fall through
				// for them.
				String currentTag = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("buddy-info".equalsIgnoreCase(currentTag)) {
						updatever = xmlPullParser.getAttributeValue(0);
						totalCount = xmlPullParser.getAttributeValue(1);
					} else if ("buddy".equalsIgnoreCase(currentTag)) {
						recommendFriendsInfo = new RecommendFriendsInfo();
						recommendFriendsInfo.type = xmlPullParser
								.getAttributeValue(0);
						recommendFriendsInfo.uid = xmlPullParser
								.getAttributeValue(1);
						recommendFriendsInfo.sid = xmlPullParser
								.getAttributeValue(2);
						recommendFriendsInfo.name = xmlPullParser
								.getAttributeValue(3);
						recommendFriendsInfo.friendCount = xmlPullParser
								.getAttributeValue(4);
						recommendFriendsInfo.bossCount = xmlPullParser
								.getAttributeValue(5);
						recommendFriendsInfo.addressBook = xmlPullParser
								.getAttributeValue(6);
						recommendFriendsInfo.bothWay = xmlPullParser
								.getAttributeValue(7);
						recommendFriendsInfo.userInfoEx = xmlPullParser
								.getAttributeValue(8);
					} else if ("mobileNo".equalsIgnoreCase(currentTag)) {
						recommendFriendsInfo.mobileNo = xmlPullParser
								.getAttributeValue(0);
					}
					break;

				case XmlPullParser.END_TAG:
					if ("buddy".equalsIgnoreCase(currentTag)) {
						// Records are added only here, so a buddy whose end tag never arrives is
						// left out.
						_RecommnedFriends.add(recommendFriendsInfo);
					} else if ("buddy-info".equalsIgnoreCase(currentTag)) {
						recommendFriendsInfo = null;
					}
					break;
				}

			}
		} catch (Exception e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.error("RecommendFriendsXMLParser", e.getMessage());
			}
		}
		return _RecommnedFriends;
	}

	/**
	 * Holder filled by the parser; each value is the raw attribute string, with counts such as
	 * friendCount left unparsed.
	 */
	public static final class RecommendFriendsInfo {
		String type;
		String uid;
		String sid;
		String name;
		String friendCount;
		String bossCount;
		String addressBook;
		String bothWay;
		String mobileNo;
		String userInfoEx;

		@Override
		public String toString() {
			return "RecommendFriendsInfo [mType=" + type + ", mUid=" + uid
					+ ", mSid=" + sid + ", mName=" + name + ", mFriendcount="
					+ friendCount + ", mBosscount=" + bossCount
					+ ", mAddressbook=" + addressBook + ", mBothway="
					+ bothWay + ", mMobileNo=" + mobileNo + ", userinfoex="
					+ userInfoEx + "]";
		}

	}

	public static String getUpdatever() {
		return updatever;
	}

	public static String getTotalCount() {
		return totalCount;
	}

}
