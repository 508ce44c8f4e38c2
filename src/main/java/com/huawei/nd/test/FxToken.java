/*
 * Fetches a page over HTTP GET and pulls one credential value out of its text. The static
 * getFxToken runs the instance method against the class's fixed URL, and getPhone returns the
 * matching fixed number. Any failure yields an empty string rather than an exception.
 */
package com.huawei.nd.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FxToken {

	// 带有手机号码的携带瘦客户端的会话信息的URL
	private static String url = "https://uid.prinofen.com.cn/ssiportal/ssiappsigninV4.aspx?mobileno=13800000000&domains=caiyun.10086.cn%3bi.shequ.10086.cn&v4digest-type=1&v4digest=YOUR_V4DIGEST";
	private static String phone = "13800000000";

	/** 返回可以携带瘦客户端会话信息URL内容的FxToken */
	public String getFxToken(String url) {
		String fxToken = "";
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.addRequestProperty("charset", "UTF-8");
			connection.setRequestMethod("GET");
			connection.setDoOutput(true);
			connection.connect();
			int responseCode = connection.getResponseCode();
			// Only a 200 response is read; any other code leaves fxToken empty.
			if (responseCode == 200) {
				InputStream inputStream = connection.getInputStream();
				try {
					fxToken = parseHttpResponse(inputStream);
				} finally {
					inputStream.close();
				}
			}
		} catch (Exception e) {
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Exceptions from connecting, reading or parsing are swallowed, so callers get "" for
		// every failure.
		return fxToken;
	}

	private String parseHttpResponse(InputStream inputStream) throws IOException {
		String result = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8 * 1024];
		for (;;) {
			int len = inputStream.read(buffer);
			if (len == -1) {
				break;
			}
			baos.write(buffer, 0, len);
		}
		result = baos.toString();
		int begi = result.indexOf("credential domain=\"caiyun.10086.cn\" c=\"");
		if (begi == -1) {
			return "";
		}
		// The start offset adds 39, which is the marker's length, so the value begins right after
		// its opening quote. The end is the first " /> anywhere in the text.
		result = result.substring(begi + 39, result.indexOf("\" />"));
		return result;
	}
	
	public static String getFxToken(){
		return new FxToken().getFxToken(url);
	}
	
	public static String getPhone(){
		return phone;
	}
	
}
