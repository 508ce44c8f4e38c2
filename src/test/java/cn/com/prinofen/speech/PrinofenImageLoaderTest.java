package cn.com.prinofen.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.util.FileUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinofenImageLoaderTest {
	private final List<String> queries = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private byte[] png;
	private Context context;
	private volatile boolean offline;

	@Before
	public void setUp() throws IOException {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		png = out.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hds/GetPortrait.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				queries.add(exchange.getRequestURI().getRawQuery());
				if (offline) {
					exchange.sendResponseHeaders(503, -1);
					exchange.close();
					return;
				}
				exchange.sendResponseHeaders(200, png.length);
				exchange.getResponseBody().write(png);
				exchange.close();
			}
		});
		server.start();

		context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(PrinofenProvider.class, "cn.com.prinofen.provider");
		AccountSession.setLoginName("13800000000");
		AccountSession.setCredential("cred one");
		Map<String, String> items = new HashMap<String, String>();
		items.put("portrait-url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		ServerConfig.saveConfig(context, "13800000000", Collections.singletonMap("servers", "1"),
				Collections.singletonMap("servers", items));
	}

	@After
	public void tearDown() {
		PrinofenImageLoader.getInstance(context).release();
		server.stop(0);
	}

	private static void waitForBitmap(ImageView view) throws InterruptedException {
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadsThePortraitIntoItsFileAndViewThenServesItFromMemory() throws InterruptedException {
		File file = new File(context.getCacheDir(), "123.png");
		ImageView view = new ImageView(context);
		PrinofenImageLoader loader = PrinofenImageLoader.getInstance(context);
		loader.load(new PrinofenImageLoader.PortraitRequest("sip:123@host", 123, view, 0, file,
				0, 0, 0));
		waitForBitmap(view);

		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		assertEquals(Collections.singletonList("Uri=sip:123@host&Size=64&c=cred+one"), queries);
		assertArrayEquals(png, FileUtil.readBytes(file));

		// Another row showing the same contact is filled from memory, without a request.
		ImageView other = new ImageView(context);
		loader.load(new PrinofenImageLoader.PortraitRequest("sip:123@host", 123, other, 0, file,
				0, 0, 0));
		assertTrue(other.getDrawable() instanceof BitmapDrawable);
		assertEquals(1, queries.size());
	}

	@Test
	public void aFailedFreshDownloadKeepsThePortraitFile() throws Exception {
		File file = new File(context.getCacheDir(), "7.png");
		FileUtil.writeFile(file, png, false);
		offline = true;
		ImageView view = new ImageView(context);
		PrinofenImageLoader.getInstance(context).load(new PrinofenImageLoader.PortraitRequest("sip:7@host", 7, view, 1,
				file, 0, 0, 0));
		waitForBitmap(view);

		assertEquals(1, queries.size());
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aRecycledViewKeepsOnlyItsLatestRequest() throws InterruptedException {
		ImageView view = new ImageView(context);
		PrinofenImageLoader loader = PrinofenImageLoader.getInstance(context);
		loader.load(new PrinofenImageLoader.PortraitRequest("sip:1@host", 1, view, 0,
				new File(context.getCacheDir(), "1.png"), 0, 0, 0));
		// The row is rebound to a contact whose portrait is only looked for on disk.
		loader.load(new PrinofenImageLoader.PortraitRequest("sip:2@host", 2, view, 3,
				new File(context.getCacheDir(), "2.png"), 0, 0, 0));
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(view.getDrawable());
	}
}
