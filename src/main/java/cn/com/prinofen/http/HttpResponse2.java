package cn.com.prinofen.http;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * http响应对象。
 * <p>
 * statusCode 为http状态码；请求未能完成时为本地状态码：-100 超时，-101 无网络，-102 失败或取消，-104 队列已满。
 * </p>
 */
public final class HttpResponse2 {
	public int statusCode;
	/** 非流式请求的响应体，状态码400以上时为null */
	public byte[] body;
	/** 流式请求的响应流，由调用者关闭 */
	public InputStream inputStream;
	public Map<String, List<String>> headers;

	public HttpResponse2() {
	}

	public HttpResponse2(int statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String toString() {
		return "HttpResponse2 [statusCode=" + statusCode + ", body.length=" + (body == null ? 0 : body.length) + "]";
	}
}
