/*
 * Sends one HTTP or HTTPS request per call over HttpURLConnection and returns a response holding
 * the status code, the headers and either the whole body in memory or the open input stream.
 * sendWithProxy and sendDirect follow the same steps: parse the URL, open and configure the
 * connection from the request and this client's charset, language and timeout fields, write a POST
 * body, read the response, log both sides when logging is enabled, and close everything in finally
 * unless a stream is handed back. sendWithProxy parses with parseUrl and can route plain HTTP
 * through a fixed proxy, while sendDirect parses with parseUrlOrThrow and never uses a proxy. The
 * setters change fields read by later calls, so threads that share one instance also share these
 * settings.
 */
package cn.com.prinofen.http;

import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * http请求客户端。
 * 
 */
public final class HttpClient2 {
	private final String logTag = "HttpClient";
	/**
	 * Fixed HTTP proxy endpoint, used only by sendWithProxy for http URLs when its flag is set.
	 */
	private static final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
	private final String lineSeparator = System.getProperties().getProperty("line.separator");
	private String acceptCharset;
	private String acceptLanguage;
	/**
	 * Chunk size in bytes (8192) for each read while a non-stream body is buffered.
	 */
	private int bufferSize = 1024 * 8;
	/**
	 * Default connect timeout in ms (10000), used when a request gives 0; useLongConnectTimeout
	 * raises it to 15000.
	 */
	private int connectTimeout = 1000 * 10;
	/**
	 * Default read timeout in ms (60000), also used when a request gives 0.
	 */
	private int readTimeout = 1000 * 60;
	/**
	 * Delegates to the platform default verifier and is set on each HTTPS connection, so hostname
	 * checks behave as the default ones do.
	 */
	private final HostnameVerifier hostnameVerifier = new HostnameVerifier() {

		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	public HttpClient2() {
		// Sets a JVM-wide system property, so every HttpURLConnection in the process stops reusing
		// connections, not only those of this client.
		System.setProperty("http.keepAlive", "false");
	}

	/**
	 * 设置接收字符集。
	 * 
	 * @param acceptCharset 接收字符集。
	 */
	public void setAcceptCharset(String acceptCharset) {
		this.acceptCharset = acceptCharset;
	}

	/**
	 * 设置接收语言。
	 * 
	 * @param acceptLanguage 接收语言。
	 */
	public void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}

	/**
	 * 使用长连接超时。
	 */
	public void useLongConnectTimeout() {
		this.connectTimeout = 1000 * 15;
	}

	/**
	 * 设置读取超时。
	 * 
	 * @param readTimeout 读取超时。
	 */
	public void setReadTimeout(int readTimeout) {
		// Replaces the default read timeout in ms; it only applies to requests whose own read
		// timeout is 0.
		this.readTimeout = readTimeout;
	}

	/**
	 * 请求
	 * 
	 * @param request 请求对象。
	 * @param isOpenProxy 是否使用代理
	 * @return 响应对象，URL无法解析时返回null。
	 * @throws IOException 获取失败。
	 */
	public HttpResponse2 sendWithProxy(HttpRequest request, boolean isOpenProxy) throws IOException {
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		boolean streamReturned = false;
		try {
			// parseUrl returns null when the string has no "://" or the parts cannot form a URL,
			// and that null becomes this method's null result; a malformed port throws
			// NumberFormatException instead.
			URL url = parseUrl(request.getUrl());
			if (url == null) {
				return null;
			}
			if (("http").equals(url.getProtocol().toLowerCase())) {
				if (isOpenProxy) {
					// Routes through the fixed proxy; Accept is set only on this path, and a
					// request header named Accept replaces it further down.
					conn = (HttpURLConnection) url.openConnection(proxy);
					conn.setRequestProperty("Accept", "*/*");
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
			} else if (("https").equals(url.getProtocol().toLowerCase())) {
				// Installs a fresh TLS socket factory as the process-wide default before opening,
				// so this connection picks it up; the proxy flag has no effect on HTTPS.
				initSslContext();
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				https.setHostnameVerifier(hostnameVerifier);
				conn = https;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			// A request timeout of 0 falls back to the client default: with the defaults, 0 gives
			// a 10000 ms connect and a 60000 ms read timeout, while a request value such as 5000
			// is used as given.
			conn.setConnectTimeout(request.getConnectTimeout() == 0 ? connectTimeout : request.getConnectTimeout());
			conn.setReadTimeout(request.getReadTimeout() == 0 ? readTimeout : request.getReadTimeout());

			conn.setRequestMethod(request.getMethod());
			conn.setDoInput(true);
			byte[] bytes = null;
			// Compares against the method the connection accepted, so only POST sends a body; for
			// other methods bytes stays null and nothing is written or logged as a body.
			if (HttpRequest.POST.equals(conn.getRequestMethod())) {
				conn.setDoOutput(true);
				bytes = request.getBody();
				// An empty body gets no Content-Length but is still written below as zero bytes,
				// since only null skips the write.
				if (bytes != null && bytes.length > 0) {
					conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
				}
			}
			if (!TextUtils.isEmpty(this.acceptCharset)) {
				conn.setRequestProperty("Accept-Charset", this.acceptCharset);
			}
			if (!TextUtils.isEmpty(acceptLanguage)) {
				conn.setRequestProperty("Accept-Language", acceptLanguage);
			}
			// Request headers are applied last, so a header with the same name replaces Accept,
			// Accept-Charset, Accept-Language or Content-Length set above.
			Map<String, String> headers = request.getHeaders();
			if (headers != null && !headers.isEmpty()) {
				Set<Entry<String, String>> entrySet = headers.entrySet();
				String key, value;
				for (Entry<String, String> entry : entrySet) {
					key = entry.getKey();
					value = entry.getValue();
					conn.setRequestProperty(key, value);
				}
			}
			// This logging runs before the output stream is opened because getRequestProperties
			// may only be read before the connection is made.
			if (PrinofenLog.enabled) {
				StringBuffer sb = new StringBuffer();
				sb.append("send.url = ").append(conn.getURL().toString()).append(", requestMethod = ").append(conn.getRequestMethod()).append(", connectTimeout = ")
						.append(conn.getConnectTimeout()).append(", readTimeout = ").append(conn.getReadTimeout());
				Map<String, List<String>> requestPropertys = conn.getRequestProperties();
				if (!requestPropertys.isEmpty()) {
					sb.append(lineSeparator);
				}
				for (Entry<String, List<String>> entry : requestPropertys.entrySet()) {
					sb.append("    ");
					if (entry.getKey() != null) {
						sb.append(entry.getKey()).append(": ");
					}
					for (String array : entry.getValue()) {
						sb.append(array);
					}
					sb.append(lineSeparator);
				}
				if (bytes != null) {
					sb.append(lineSeparator);
					// With an unknown acceptCharset the body is logged with the platform default
					// charset.
					String str;
					try {
						str = TextUtils.isEmpty(this.acceptCharset) ? new String(bytes) : new String(bytes, this.acceptCharset);
					} catch (UnsupportedEncodingException e) {
						str = new String(bytes);
					}
					sb.append("bytes.length = ").append(FileUtil.formatSize(bytes.length)).append(", bytes = ").append(str);
				}
				PrinofenLog.debug(logTag, sb.toString());
				sb.setLength(0);
			}
			// Opening the output stream makes the connection and sends the headers; the body
			// follows.
			if (bytes != null) {
				os = conn.getOutputStream();
				os.write(bytes);
				os.flush();
			}
			HttpResponse2 response = new HttpResponse2();
			// getResponseCode completes the exchange and can block for up to the read timeout.
			int responseCode = conn.getResponseCode();
			response.statusCode = responseCode;
			// Cleared so the response log below shows a body only when one was buffered in memory
			// here.
			bytes = null;
			// 错误响应不读取响应体
			if (HttpURLConnection.HTTP_BAD_REQUEST <= responseCode) {
				is = null;
			} else {
				is = conn.getInputStream();
				// Non-stream requests buffer the whole body in reads of bufferSize bytes; stream
				// requests get the unread stream and no body.
				if (!request.isStream()) {
					baos = new ByteArrayOutputStream();
					byte[] temp = new byte[bufferSize];
					int len = -1;
					while ((len = is.read(temp, 0, bufferSize)) != -1) {
						baos.write(temp, 0, len);
					}
					baos.flush();
					bytes = baos.toByteArray();
					response.body = bytes;
				} else {
					response.inputStream = is;
				}
			}
			// Read after the body so that both the buffered and the stream case carry headers; in
			// this map the status line sits under a null key, which is why the logger checks keys
			// for null.
			Map<String, List<String>> headerFields = conn.getHeaderFields();
			if (PrinofenLog.enabled) {
				StringBuffer sb = new StringBuffer();
				sb.append("send.responseCode = ").append(responseCode).append(", url = ").append(conn.getURL().toString());
				if (!headerFields.isEmpty()) {
					sb.append(lineSeparator);
				}
				for (Entry<String, List<String>> entry : headerFields.entrySet()) {
					sb.append("    ");
					if (entry.getKey() != null) {
						sb.append(entry.getKey()).append(": ");
					}
					for (String array : entry.getValue()) {
						sb.append(array);
					}
					sb.append(lineSeparator);
				}
				if (bytes != null) {
					sb.append(lineSeparator);
					String str = new String(bytes);
					sb.append("result.length = " + FileUtil.formatSize(bytes.length) + ", result = " + str);
				}
				PrinofenLog.debug(logTag, sb.toString());
				sb.setLength(0);
			}
			response.headers = headerFields;
			// True only for a stream request whose status is below 400; an error status leaves
			// inputStream null, so even a stream request is closed in finally.
			streamReturned = response.inputStream != null;
			return response;
		} finally {
			// Non-stream requests are always closed here, also when an exception escapes. Stream
			// requests are closed here unless a stream is returned, in which case the caller owns
			// the stream and the connection.
			if (!request.isStream() || !streamReturned) {
				if (os != null) {
					os.close();
				}
				if (baos != null) {
					baos.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 请求。
	 * 
	 * @param request 请求对象。
	 * @return 响应对象。
	 * @throws IOException 获取失败。
	 */
	public HttpResponse2 sendDirect(HttpRequest request) throws IOException {
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		boolean streamReturned = false;
		try {
			// Unlike sendWithProxy, a URL that cannot be built throws MalformedURLException
			// instead of producing a null response.
			URL url = parseUrlOrThrow(request.getUrl());
			//判断是否是https请求
			if (("https").equals(url.getProtocol().toLowerCase())) {
				initSslContext();
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				https.setHostnameVerifier(hostnameVerifier);
				conn = https;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(request.getConnectTimeout() == 0 ? connectTimeout : request.getConnectTimeout());
			conn.setReadTimeout(request.getReadTimeout() == 0 ? readTimeout : request.getReadTimeout());

			conn.setRequestMethod(request.getMethod());
			conn.setDoInput(true);
			byte[] bytes = null;
			if (HttpRequest.POST.equals(conn.getRequestMethod())) {
				conn.setDoOutput(true);
				bytes = request.getBody();
				if (bytes != null && bytes.length > 0) {
					conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
				}
			}
			if (!TextUtils.isEmpty(this.acceptCharset)) {
				conn.setRequestProperty("Accept-Charset", this.acceptCharset);
			}
			if (!TextUtils.isEmpty(acceptLanguage)) {
				conn.setRequestProperty("Accept-Language", acceptLanguage);
			}
			Map<String, String> headers = request.getHeaders();
			if (headers != null && !headers.isEmpty()) {
				Set<Entry<String, String>> entrySet = headers.entrySet();
				String key, value;
				for (Entry<String, String> entry : entrySet) {
					key = entry.getKey();
					value = entry.getValue();
					conn.setRequestProperty(key, value);
				}
			}
			if (PrinofenLog.enabled) {
				StringBuffer sb = new StringBuffer();
				sb.append("send.url = ").append(conn.getURL().toString()).append(", requestMethod = ").append(conn.getRequestMethod()).append(", connectTimeout = ")
						.append(conn.getConnectTimeout()).append(", readTimeout = ").append(conn.getReadTimeout());
				Map<String, List<String>> requestPropertys = conn.getRequestProperties();
				if (!requestPropertys.isEmpty()) {
					sb.append(lineSeparator);
				}
				for (Entry<String, List<String>> entry : requestPropertys.entrySet()) {
					sb.append("    ");
					if (entry.getKey() != null) {
						sb.append(entry.getKey()).append(": ");
					}
					for (String array : entry.getValue()) {
						sb.append(array);
					}
					sb.append(lineSeparator);
				}
				if (bytes != null) {
					sb.append(lineSeparator);
					String str = TextUtils.isEmpty(this.acceptCharset) ? new String(bytes) : new String(bytes, this.acceptCharset);
					sb.append("bytes.length = ").append(FileUtil.formatSize(bytes.length)).append(", bytes = ").append(str);
				}
				PrinofenLog.debug(logTag, sb.toString());
				sb.setLength(0);
			}
			if (bytes != null) {
				os = conn.getOutputStream();
				os.write(bytes);
				os.flush();
			}
			HttpResponse2 response = new HttpResponse2();
			int responseCode = conn.getResponseCode();
			response.statusCode = responseCode;
			bytes = null;
			// 错误响应不读取响应体
			if (HttpURLConnection.HTTP_BAD_REQUEST <= responseCode) {
				is = null;
			} else {
				is = conn.getInputStream();
				if (!request.isStream()) {
					baos = new ByteArrayOutputStream();
					byte[] temp = new byte[bufferSize];
					int len = -1;
					while ((len = is.read(temp, 0, bufferSize)) != -1) {
						baos.write(temp, 0, len);
					}
					baos.flush();
					bytes = baos.toByteArray();
					response.body = bytes;
				} else {
					response.inputStream = is;
				}
			}
			Map<String, List<String>> headerFields = conn.getHeaderFields();
			if (PrinofenLog.enabled) {
				StringBuffer sb = new StringBuffer();
				sb.append("send.responseCode = ").append(responseCode).append(", url = ").append(conn.getURL().toString());
				if (!headerFields.isEmpty()) {
					sb.append(lineSeparator);
				}
				for (Entry<String, List<String>> entry : headerFields.entrySet()) {
					sb.append("    ");
					if (entry.getKey() != null) {
						sb.append(entry.getKey()).append(": ");
					}
					for (String array : entry.getValue()) {
						sb.append(array);
					}
					sb.append(lineSeparator);
				}
				if (bytes != null) {
					sb.append(lineSeparator);
					String str = new String(bytes);
					// 不能输出二进制流
					if (headerFields != null && headerFields.containsKey("Content-Type")) {
						List<String> contentTypes = headerFields.get("Content-Type");
						for (String contentType : contentTypes) {
							if (!contentType.startsWith("text/") || contentType == null || contentType.length() == 0) {
								str = "[..................]";
								break;
							}
						}
					}
					sb.append("result.length = " + FileUtil.formatSize(bytes.length) + ", result = " + str);
				}
				PrinofenLog.debug(logTag, sb.toString());
				sb.setLength(0);
			}
			response.headers = headerFields;
			// Same ownership rule as in sendWithProxy: only a stream handed back to the caller
			// skips the cleanup below.
			streamReturned = response.inputStream != null;
			return response;
		} finally {
			if (!request.isStream() || !streamReturned) {
				if (os != null) {
					os.close();
				}
				if (baos != null) {
					baos.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private static URL parseUrlOrThrow(String old) throws MalformedURLException {
		URL url = null;
		if (old != null) {
			old = old.trim();
			int fragment = old.indexOf("://");
			int end = old.indexOf("/", fragment + 3);
			if (end < 0) {
				end = old.length();
			}
			if (fragment > 0 && end > 0) {
				String protocol = old.substring(0, fragment);
				String host = old.substring(fragment + 3, end);
				int port = -1;
				if (host.contains(":")) {
					try {
						port = Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
						host = host.substring(0, host.lastIndexOf(':'));
					} catch (NumberFormatException ex) {
						// 端口号非法时保留原host，使用默认端口
					}
				}
				String file = old.substring(end);
				url = new URL(protocol, host, port, file);
			}
		}
		if (url == null) {
			url = new URL(old);
		}
		return url;
	}

	/**
	 * 初始化https使用的SSL上下文，使用系统默认的证书校验。
	 */
	private void initSslContext() {
		try {
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			// Passing null key and trust managers makes the context use the platform defaults; any
			// failure is only logged, and the previous default factory stays in place.
			sslcontext.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
		} catch (Exception e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.errorWithThrowable(logTag, "trustAllHosts.Exception : ", e);
			}
		}
	}

	/**
	 * Splits the protocol, host, port and path around the first "://" and builds the URL from
	 * these parts. Without "://" it returns null, and parts that cannot form a URL are logged and
	 * also give null.
	 */
	private static URL parseUrl(String old) {
		String tmp = old.trim();

		int fragment = tmp.indexOf("://");
		if (fragment != -1) {
			String protocol = tmp.substring(0, fragment);

			// 获取剩余的字段
			String next = tmp.substring(fragment + 3);

			// 查找File
			int end = next.indexOf("/");
			if (end < 0) {
				end = next.length();
			}
			String hostAndPort = next.substring(0, end);
			String file = next.substring(end);

			String host;
			int port;
			// 获取host
			int portIdx = hostAndPort.lastIndexOf(":");
			// A colon marks a port only when it comes after any ] and @: "[::1]:8080" gives port
			// 8080, "[::1]" gives no port because its last colon comes before ], and "u:p@h" gives
			// none because the colon comes before @.
			if (portIdx <= hostAndPort.lastIndexOf("]") || portIdx < hostAndPort.lastIndexOf("@")) {
				portIdx = -1;
			}
			if (portIdx == -1) {
				// host没有定义端口号
				port = -1;
				host = hostAndPort;
			} else {
				host = hostAndPort.substring(0, portIdx);
				// An empty or non-numeric port, as in "h:" or "h:x", throws NumberFormatException
				// out of this method.
				port = Integer.parseInt(hostAndPort.substring(portIdx + 1));
			}

			URL url = null;

			try {
				// When the host part holds user info, the whole trimmed string goes to new URL so
				// the part before @ is kept.
				url = hostAndPort.contains("@") ? new URL(tmp) : new URL(protocol, host, port, file);
			} catch (MalformedURLException e) {
				PrinofenLog.error("HttpClient", e.toString());
				url = null;
			}
			return url;
		}
		return null;
	}
}
