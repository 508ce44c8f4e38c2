package cn.com.prinofen.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import cn.com.prinofen.store.PrinofenProvider;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerConfigTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(PrinofenProvider.class, "cn.com.prinofen.provider");
	}

	private static Map<String, Map<String, String>> node(String name, String... keyValues) {
		Map<String, String> items = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			items.put(keyValues[i], keyValues[i + 1]);
		}
		Map<String, Map<String, String>> parameters = new HashMap<String, Map<String, String>>();
		parameters.put(name, items);
		return parameters;
	}

	private static Map<String, String> version(String name, String version) {
		Map<String, String> versions = new HashMap<String, String>();
		versions.put(name, version);
		return versions;
	}

	@Test
	public void readsSavedNavValuesPerAccountAndFallsBackToTheDefault() {
		ServerConfig.saveConfig(context, "13800000000", version("servers", "7"),
				node("servers", "portrait-url", "http://127.0.0.1:1/", "max-msg-length", "500"));
		assertEquals("http://127.0.0.1:1/", ServerConfig.getValue(context, "13800000000", "portrait-url", null));
		assertEquals("7", ConfigReader.read(context, "13800000000", "servers", "0"));
		// Another account, or a key the server never sent, gets the caller's default.
		assertNull(ServerConfig.getValue(context, "13900000000", "portrait-url", null));
		assertEquals("400", ServerConfig.getValue(context, "13800000000", "max-sms-length", "400"));
		assertEquals("0", ConfigReader.read(context, "13900000000", "servers", "0"));

		// A node sent again with content replaces the old one; a node sent without content is kept.
		ServerConfig.saveConfig(context, "13800000000", version("servers", "8"), node("servers", "portrait-url", "http://127.0.0.1:2/"));
		ServerConfig.saveConfig(context, "13800000000", version("servers", "8"), node("servers"));
		assertEquals("http://127.0.0.1:2/", ServerConfig.getValue(context, "13800000000", "portrait-url", null));
		assertNull(ServerConfig.getValue(context, "13800000000", "max-msg-length", null));
		assertEquals("8", ConfigReader.read(context, "13800000000", "servers", "0"));
	}

	@Test
	public void wrapUrlPicksTheCarrierEntry() {
		assertEquals("http://b/up", ServerConfig.wrapUrl("CMC", "{CTC|http://a/up;CMC|http://b/up}"));
		assertEquals("http://a/up", ServerConfig.wrapUrl("CUC", "{CTC|http://a/up}{CMC|http://b/up}"));
		assertEquals("http://plain/up", ServerConfig.wrapUrl("CMC", "http://plain/up"));
	}
}
