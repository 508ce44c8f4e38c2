/*
 * Posts user feedback as a small XML document on a background task and reports the server's reply
 * through an NDResponse. The request bean supplies the URL, title, content and several session
 * headers. The request's observers are copied to the response first, so they receive either
 * notifyLoaded with a parsed result code or notifyError with the exception text.
 */
package com.huawei.nd.util;

import com.huawei.nd.bean.mgr.FeedbackReq;
import com.huawei.nd.bean.mgr.FeedbackResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Feedback {

	protected static final String TAG = Feedback.class.getName();

	public void send(final NDRequest<FeedbackReq> ndReq) {
		ThreadUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				// 请求Bean
				FeedbackReq req = ndReq.getRequest();
				// 响应Bean
				NDResponse<FeedbackResp> resp = new NDResponse<FeedbackResp>(FeedbackResp.class);
				FeedbackResp respBean = resp.getResponse();

				// Observers must be attached before any notify call, or they would miss the
				// result.
				for (int i = 0; i < ndReq.getObservers().size(); i++) {
					resp.addObserver(ndReq.getObservers().get(i));
				}

				// A null title or content becomes an empty CDATA section.
				String xml = wrapXml(req.getTitle(), req.getContent());
				byte[] reqXml = xml.getBytes();
				HttpURLConnection connection = null;
				try {
					URL url = new URL(req.getUrl());
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setRequestProperty("charset", "UTF-8");
					connection.setRequestProperty("Accept-Language", "zh-CN");
					connection.setRequestProperty("Content-Type", "text/xml");
					// Content-Length is the encoded byte count, not the character count.
					connection.setRequestProperty("Content-Length",	"" + reqXml.length);
					connection.setRequestProperty("ssic", req.getSsic());
					connection.setRequestProperty("prinofenId", req.getPrinofenId());
					connection.setRequestProperty("productVersion", req.getProdectVersion());
					connection.setRequestProperty("actionType", "" + req.getActiontype());
					connection.setRequestProperty("feedback_domain", req.getFeedback_domain());
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.connect();
					Log.i(TAG, "===connect: " + req.getUrl());
					Log.i(TAG, "---request: " + req.getClass().getName());
					Log.i(TAG, "===reqXml: " + new String(reqXml));
					OutputStream os = connection.getOutputStream();
					os.write(reqXml);
					os.flush();
					os.close();
					int rspCode = connection.getResponseCode();
					if (rspCode == 200) {
						InputStream is = connection.getInputStream();
						byte[] respByte = new byte[64 * 1024];
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						for (;;) {
							int len = is.read(respByte);
							// read returns -1 at end of stream, which ends the loop.
							if (len > 0) {
								baos.write(respByte, 0, len);
								continue;
							}
							break;
						}
						baos.flush();
						String respStr = baos.toString("utf-8");
						baos.close();

						Log.i(TAG, "===respStr: " + respStr);
						int resultCode = -1;
						String description = "";
						// The reply is expected in a form like ["1","ok"]. Brackets and quotes are
						// stripped to give 1,ok, which is split on an ASCII or full-width comma
						// into "1" and "ok", giving code 0 and description "ok". Fewer than two
						// fields keep code -1 and an empty description.
						String[] resultStr = respStr.replaceAll("[\\[\\]\"]", "").split("[,，]");
						// 对返回的结果字符串解析
						if (resultStr.length >= 2) {
							if ("1".equals(resultStr[0]))
								resultCode = 0;
							else
								resultCode = -1;
							description = resultStr[1];
						}

						Log.i(TAG, "===resultCode: " + resultCode + " description:" + description);
						
						respBean.setResultCode(resultCode);
						respBean.setDescription(description);
						resp.notifyLoaded();

						is.close();
						connection.disconnect();
					} else {
						// A non-200 status is turned into an exception so the catch reports it
						// through notifyError.
						throw new RuntimeException("response code is not 200 but " + rspCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					resp.notifyError(e.toString());
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
			
			// CDATA keeps markup characters in the title and content from being read as XML tags.
			private String wrapXml(String title, String content) {
				StringBuilder xml = new StringBuilder();
				xml.append("<feedback>");
				xml.append("<title><![CDATA[");
				xml.append(title == null ? "" : title);
				xml.append("]]></title>");
				xml.append("<content><![CDATA[");
				xml.append(content == null ? "" : content);
				xml.append("]]></content>");
				xml.append("</feedback>");
				return xml.toString();
			}
		});	
	}
}
