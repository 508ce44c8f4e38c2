package cn.com.prinofen.http;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求对象，由HttpClient2发送，NetworkManager排队执行后把响应交给回调。
 * 
 */
public final class HttpRequest {
	public static final String GET = "GET";
	public static final String POST = "POST";
	/** GET请求失败后允许重发的次数 */
	private static final int MAX_GET_RETRIES = 1;

	private final String url;
	private String method;
	private byte[] body;
	private final Map<String, String> headers = new HashMap<String, String>();
	/** 0 表示使用HttpClient2的默认值 */
	private int connectTimeout;
	private int readTimeout;
	/** 为true时响应体不读入内存，由调用者读取并关闭response.inputStream */
	private boolean stream;
	private NetworkManager.HttpResponseCallback callback;
	/** 已执行次数，每次执行前由prepare累加 */
	private int executions;

	public HttpRequest(String url, String method) {
		this.url = url;
		this.method = method;
	}

	public HttpRequest(String url, String method, byte[] body) {
		this(url, method);
		this.body = body;
	}

	public HttpRequest(String url, String method, NetworkManager.HttpResponseCallback callback) {
		this(url, method);
		this.callback = callback;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * 设置请求头，同名的头被替换。
	 */
	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * 连接与读取使用同一超时（毫秒）。
	 */
	public void setTimeout(int timeout) {
		this.connectTimeout = timeout;
		this.readTimeout = timeout;
	}

	public boolean isStream() {
		return stream;
	}

	public void setStream(boolean stream) {
		this.stream = stream;
	}

	public NetworkManager.HttpResponseCallback getCallback() {
		return callback;
	}

	public void setCallback(NetworkManager.HttpResponseCallback callback) {
		this.callback = callback;
	}

	/**
	 * 每次执行前调用，记录执行次数。
	 */
	public void prepare() {
		executions++;
	}

	/**
	 * 执行失败后是否重发：只有GET请求会重发，且最多MAX_GET_RETRIES次。
	 */
	public boolean shouldRetry() {
		return GET.equals(method) && executions <= MAX_GET_RETRIES;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("HttpRequest [method=").append(method);
		builder.append(", url=").append(url);
		builder.append(", headers=").append(headers);
		builder.append(", body.length=").append(body == null ? 0 : body.length);
		builder.append(", connectTimeout=").append(connectTimeout);
		builder.append(", readTimeout=").append(readTimeout);
		builder.append(", executions=").append(executions);
		builder.append("]");
		return builder.toString();
	}
}
