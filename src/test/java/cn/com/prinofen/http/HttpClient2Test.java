package cn.com.prinofen.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClient2Test {
	private HttpServer server;
	private String baseUrl;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the method, the "x-echo" header and the request body.
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("x-echo") + " "
						+ body.toString("UTF-8")).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.createContext("/missing", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] reply = "not here".getBytes("UTF-8");
				exchange.sendResponseHeaders(404, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsHeadersAndBodyAndReadsTheReply() throws IOException {
		HttpRequest request = new HttpRequest(baseUrl + "/echo", HttpRequest.POST, "hello".getBytes("UTF-8"));
		request.setHeader("x-echo", "abc");
		HttpResponse2 response = new HttpClient2().sendDirect(request);
		assertEquals(200, response.statusCode);
		assertEquals("POST abc hello", new String(response.body, "UTF-8"));

		// A stream request hands the body over unread.
		HttpRequest get = new HttpRequest(baseUrl + "/echo", HttpRequest.GET);
		get.setStream(true);
		response = new HttpClient2().sendWithProxy(get, false);
		assertNull(response.body);
		byte[] read = new byte[64];
		int len = response.inputStream.read(read);
		response.inputStream.close();
		assertArrayEquals("GET null ".getBytes("UTF-8"), java.util.Arrays.copyOf(read, len));
	}

	@Test
	public void errorStatusHasNoBody() throws IOException {
		HttpResponse2 response = new HttpClient2().sendWithProxy(new HttpRequest(baseUrl + "/missing", HttpRequest.GET), false);
		assertEquals(404, response.statusCode);
		assertNull(response.body);
	}

	@Test
	public void ipv6LiteralHostWithPortIsReached() throws IOException {
		HttpServer v6 = HttpServer.create(new InetSocketAddress("::1", 0), 0);
		v6.createContext("/v6", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] reply = "six".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		v6.start();
		try {
			HttpRequest request = new HttpRequest("http://[::1]:" + v6.getAddress().getPort() + "/v6", HttpRequest.GET);
			HttpResponse2 response = new HttpClient2().sendWithProxy(request, false);
			assertEquals(200, response.statusCode);
			assertEquals("six", new String(response.body, "UTF-8"));
		} finally {
			v6.stop(0);
		}
	}
}
