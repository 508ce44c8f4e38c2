package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app centre: the config the server hands out after login, web apps and the phone's apps. */
@RunWith(RobolectricTestRunner.class)
public class AmsActivityTest {

	private Harness h;
	private AmsActivity screen;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		screen = Robolectric.buildActivity(AmsActivity.class).setup().get();
		grid = (GridView) screen.findViewById(R.id.ams_gridview);
		assertTrue(h.pumpUntil(() -> position("Cloud") >= 0));
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private int position(String name) {
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ams_grid_title);
			if (name.equals(title.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private Intent tap(String name) {
		int i = position(name);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void webAppsOpenInTheBrowserSignedOn() {
		Intent news = tap("News");
		assertEquals(AmsBrowserActivity.class.getName(), news.getComponent().getClassName());
		String url = news.getStringExtra(AmsBrowserActivity.ACTION_URL);
		assertTrue(url, url.startsWith(Harness.servers().http.base() + "/pages/news.html?from=ams&c="));
		assertEquals("News", news.getStringExtra(AmsBrowserActivity.ACTION_TITLE));
		Intent business = tap("Business");
		assertTrue(business.getStringExtra(AmsBrowserActivity.ACTION_URL).contains("/pages/business.html?c="));
		assertTrue(business.getStringExtra(AmsBrowserActivity.ACTION_URL).contains("&req=34&v=1.0"));
	}

	@Test
	public void aNativeAppIsDownloadedUntilInstalledThenLaunched() {
		tap("Cloud");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		Intent download = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Harness.servers().http.base() + "/apps/cloud.apk", download.getDataString());

		// installed at the version the config names: a plugin of the app starts
		PackageInfo cloud = new PackageInfo();
		cloud.packageName = "org.example.cloud";
		cloud.versionName = "1.0";
		shadowOf(screen.getPackageManager()).installPackage(cloud);
		ComponentName plugin = new ComponentName("org.example.cloud", "org.example.cloud.Albums");
		shadowOf(screen.getPackageManager()).addActivityIfNotPresent(plugin);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory("cn.com.prinofen.category.plugin.LAUNCHER");
		shadowOf(screen.getPackageManager()).addIntentFilterForActivity(plugin, filter);
		assertEquals(plugin, tap("Cloud").getComponent());
	}

	@Test
	public void theHeaderOpensMyProfileMembershipAndSettings() {
		screen.findViewById(R.id.personinfodis).performClick();
		assertEquals(UserInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.fetionmemberdis).performClick();
		Intent vip = shadowOf(screen).getNextStartedActivity();
		assertEquals(Harness.servers().http.base() + "/vip/wap.aspx?c="
				+ URLEncoder.encode(PrinofenStore.UserPreferences.getString("ENCRYPT_CREDENTIAL", "")) + "&isPhone=0",
				vip.getStringExtra(AmsBrowserActivity.ACTION_URL));
		screen.findViewById(R.id.settingdis).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
