/*
 * Builds the navigation config request and parses its XML reply. buildNavRequest writes a config
 * document with the client identity, the user's number and the version the client already holds
 * for each config section, then wraps it as a POST. parseNavInfo walks the reply with an XmlPull
 * parser and shares three pieces of loop state: the current section's map and two flags. Each
 * recognised section tag records its version and opens a map, its child tags fill that map, and
 * its end tag files the map under the section name. NavInfo and ClientInfo are the holders the
 * parser fills.
 */
package cn.com.prinofen.notice;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.timing.StopWatch;
import cn.com.prinofen.util.StringCharUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 导航配置接口的请求与解析类
 * 
 * 
 */
public final class NavXmlCodec {

	/**
	 * 构建获取导航信息请求
	 * 
	 * @param url
	 *            请求地址
	 * @param userId
	 *            用户手机号或飞信号
	 * @param clientVersion
	 *            当前客户端版本
	 * @param serversVersion
	 *            服务器地址版本号
	 * @param servieNoVersion
	 *            被动通知号码版本号
	 * @param parametersVersion
	 *            参数列表版本号
	 * @param mobilePassCodeVersion
	 *            手机本地通行代码版本号
	 * @param imsVersion
	 *            IMS参数版本号
	 * @return {@link HttpRequest}
	 */
	public final static HttpRequest buildNavRequest(String url, String userId,
			String clientVersion, String serversVersion,
			String servieNoVersion, String parametersVersion,
			String mobilePassCodeVersion, String imsVersion) {
		// Elements are appended in a fixed order, and each version argument is written as given,
		// so a null becomes the text null.
		StringBuffer content = new StringBuffer();
		content.append("<config>");
		// Client
		content.append("<client type=\"Android")
				.append("\" version=\"").append(clientVersion)
				.append("\" platform=\"")
				.append(cn.com.prinofen.analytics.ClientInfo.PLATFORM)
				.append("\" tag=\"")
				.append(cn.com.prinofen.analytics.ClientInfo.oemName)
				.append("\"/>");
		// User
		String userKey = null;
		// 判断用户号码
		if (StringCharUtil.regexFind("^[1][3-8]\\d{9}$", userId)) {
			// The mobile pattern is tried first: an 11-digit number that starts with 1 and has 3
			// to 8 as its second digit, such as 13812345678, becomes mobile-no even though it
			// would also match the sid pattern of five or more digits.
			userKey = "mobile-no";
			ActionStatistics.record(402100001);
		} else if (StringCharUtil.regexFind(
				"^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", userId)) {
			userKey = "email";
			ActionStatistics.record(402100003);
		} else if (StringCharUtil.regexFind("^\\d{5,}$", userId)) {
			// Only all-digit ids of five or more digits that are not mobile numbers reach this
			// branch, for example 12345 or 20012345678.
			userKey = "sid";
			ActionStatistics.record(402100002);
		}
		// An id that matches none of the three patterns, such as 1234, leaves userKey null, and
		// the user element is omitted.
		if (userKey != null) {
			content.append("<user ").append(userKey).append("=\"")
					.append(userId).append("\"/>");
		}
		// Node
		content.append("<servers version").append("=\"")
				.append(serversVersion).append("\"/>");
		content.append("<service-no version").append("=\"")
				.append(servieNoVersion).append("\"/>");
		content.append("<parameters version").append("=\"")
				.append(parametersVersion).append("\"/>");
		// The credential element gets a fixed domains value rather than one taken from the
		// arguments.
		String pluginDomains = "127.0.0.1";
		content.append("<credential domains=\"").append(pluginDomains)
				.append("\"/>");
		content.append("<mobile-no version").append("=\"")
				.append(mobilePassCodeVersion).append("\"/>");
		// Ims
		content.append("<ims version").append("=\"").append(imsVersion)
				.append("\"/>");
		content.append("</config>");
		// getBytes() without a charset encodes the body with the platform default charset.
		return new HttpRequest(url, HttpRequest.POST,
				content.toString().getBytes());
	}

	/**
	 * 解析导航信息
	 * 
	 * @param data
	 *            Xml数据
	 * @return {@link NavInfo}
	 */
	public final static NavInfo parseNavInfo(byte[] data) {
		// Null data returns null; any other input returns a NavInfo, which may be only partly
		// filled if parsing fails.
		if (data != null) {
			NavInfo result = new NavInfo();
			Map<String, String> map = null;
			// True only between the start and end tags of mobile-no, where item children are read
			// from their key and value attributes.
			boolean needAdd = false; // 是否需要添加
			// Marks the client section, whose known child tags go into result.client instead of
			// the map.
			boolean isClient = false; // 是否为客户端信息
			try {
				StopWatch.start("parser");
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new ByteArrayInputStream(data, 0, data.length),
						"UTF-8");
				int eventType = parser.getEventType();
				// 开始标签
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT: {
						// The parser reports START_DOCUMENT before any tag, so both maps exist
						// before the tag cases use them.
						result.versions = new HashMap<String, String>();
						result.parameters = new HashMap<String, Map<String, String>>();
						break;
					}
					case XmlPullParser.START_TAG: {
						String nodeName = parser.getName();
						if ("config".equals(nodeName)) {
							// 用户标识
							String uid = parser.getAttributeValue(null, "uid");
							// Without a digits-only uid, userId keeps its default of -1.
							if (StringCharUtil.isDigitsOnly(uid)) {
								result.userId = Integer.parseInt(uid);
							}
							if (PrinofenLog.enabled) {
								PrinofenLog.debug("NavParser", "doGetNavInfo.userId = "
										+ result.userId);
							}
						} else if ("servers".equals(nodeName)
								|| "parameters".equals(nodeName)
								|| "service-no".equals(nodeName)
								|| "parameters".equals(nodeName)
								|| "client".equals(nodeName)
								|| "mobile-no".equals(nodeName)
								|| "ims".equals(nodeName)) {
							// 版本号
							result.versions.put(
									nodeName,
									parser.getAttributeValue(null, "version"));
							if (PrinofenLog.enabled) {
								PrinofenLog.debug(
										"NavParser",
										"doGetNavInfo.versions.key = "
												+ nodeName
												+ ", value = "
												+ parser.getAttributeValue(
														null, "version"));
							}
							// Each section opens a fresh map; until its end tag, other start tags
							// are handled as its children.
							map = new HashMap<String, String>();
							if ("mobile-no".equals(nodeName)) {
								needAdd = true;
							}
							if ("client".equals(nodeName)) {
								result.client = new ClientInfo();
								isClient = true;
							}
						} else if (map != null) {
							String key = null;
							String value = null;
							// Inside mobile-no, an item element such as <item key="a" value="b"/>
							// stores a=b.
							if (needAdd && "item".equals(nodeName)) {
								key = parser.getAttributeValue(null, "key");
								value = parser.getAttributeValue(null, "value");
							} else {
								if (isClient) {
									if ("highest".equals(nodeName)) {
										// nextText reads the element's text and leaves the parser
										// on its end tag, so the following next() moves past it
										// and the END_TAG case never sees a child's end tag.
										result.client.highestVersion = parser
												.nextText();
									} else if ("compatible".equals(nodeName)) {
										result.client.compatibleVersion = parser
												.nextText();
									} else if ("desc".equals(nodeName)) {
										result.client.description = parser
												.nextText();
									} else if ("install-uri".equals(nodeName)) {
										result.client.installUri = parser
												.nextText();
									}
								} else {
									// In other sections the child's tag name maps to its text:
									// <servers version="3"><sip>x</sip></servers> gives versions
									// servers=3 and parameters servers={sip=x}.
									key = parser.getName();
									value = parser.nextText();
								}
							}
							// For client children, key and value stay null, so the client map ends
							// up with one entry under null.
							map.put(key, value);
							if (PrinofenLog.enabled) {
								PrinofenLog.debug("NavParser",
										"doGetNavInfo.key = " + key
												+ ", value = " + value);
							}
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						String nodeName = parser.getName();
						// 结束标签
						if ("servers".equals(nodeName)
								|| "parameters".equals(nodeName)
								|| "service-no".equals(nodeName)
								|| "parameters".equals(nodeName)
								|| "client".equals(nodeName)
								|| "mobile-no".equals(nodeName)
								|| "ims".equals(nodeName)) {
							// A section's map is filed only at its end tag, so a section left open
							// by an error never reaches parameters.
							result.parameters.put(parser.getName(), map);
							if ("mobile-no".equals(nodeName)) {
								needAdd = false;
							}
							if ("client".equals(nodeName)) {
								isClient = false;
							}
							// With map set to null, start tags between sections skip the child
							// branch.
							map = null;
						}
						break;
					}
					}
					eventType = parser.next();
				}
				StopWatch.stop("parser");
				return result;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			} finally {
				// After normal completion map is already null; after an error it holds the unfiled
				// section's map, so clearing it does not affect the result.
				if (map != null) {
					map.clear();
				}
			}
		}
		return null;
	}

	/**
	 * 导航信息
	 * 
	 * 
	 */
	public final static class NavInfo {

		/** 用户标识: Int */
		public int userId = -1;
		/** 版本信息: Map<String, String> */
		public Map<String, String> versions;
		/** 参数信息: Map<String, Map<String, String>> */
		public Map<String, Map<String, String>> parameters;
		/** 客户端信息: {@link ClientInfo} */
		public ClientInfo client;

		/**
		 * 构造函数
		 */
		public NavInfo() {
		}

	}

	/**
	 * 客户端信息
	 * 
	 * 
	 */
	public final static class ClientInfo {

		/** 最高版本 */
		public String highestVersion;
		/** 兼容版本 */
		public String compatibleVersion;
		/** 描述信息 */
		public String description;
		/** 安装地址 */
		public String installUri;

		/**
		 * 构造函数
		 */
		public ClientInfo() {
		}

	}

}
