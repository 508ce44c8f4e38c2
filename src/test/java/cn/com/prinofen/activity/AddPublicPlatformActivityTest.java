package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ImServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class AddPublicPlatformActivityTest {

	private static Servers servers;

	private final ServiceDriver driver = new ServiceDriver();

	@BeforeClass
	public static void startServers() throws Exception {
		servers = Servers.start(true);
	}

	@After
	public void stopService() {
		driver.stop();
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
	}

	private static String names(ListView list) {
		shadowOf(list).populateItems();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.textview_contact_nickname);
			if (name != null) {
				names.append(name.getText()).append(';');
			}
		}
		return names.toString();
	}

	/** Pumps the main looper for this long, whatever comes in. */
	private void pumpFor(long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		driver.pumpUntil(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void recommendedAndSearchedAccountsOpenTheirCards() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		// Alice follows Weather Desk: the one she does not follow is recommended first
		driver.login("13800000001", "alice123");
		AddPublicPlatformActivity add = Robolectric.buildActivity(AddPublicPlatformActivity.class).setup().get();
		final ListView list = (ListView) add.findViewById(R.id.listview_add_public_platform);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Book Club;Weather Desk;".equals(names(list));
			}
		}));

		((EditText) add.findViewById(R.id.edittext_search)).setText("weather");
		add.findViewById(R.id.imageview_public_platform_search).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Weather Desk;".equals(names(list));
			}
		}));
		shadowOf(list).performItemClick(0);
		Intent card = shadowOf(add).getNextStartedActivity();
		assertEquals(PublicPlatformContactInfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("900000001", card.getStringExtra("public_platform_contact_open_sid"));
		assertEquals("1", card.getStringExtra("public_platform_contact_isfriend"));
	}

	@Test
	public void leavingWhileASearchIsOnItsWayIsNoCrash() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		ActivityController<AddPublicPlatformActivity> add = Robolectric.buildActivity(AddPublicPlatformActivity.class).setup();
		((EditText) add.get().findViewById(R.id.edittext_search)).setText("weather");
		add.get().findViewById(R.id.imageview_public_platform_search).performClick();
		add.pause().stop().destroy();
		pumpFor(1000);
	}

	@Test
	public void aFailedPageOrASearchLeavesTheRecommendedPagesToLoad() throws Exception {
		// twelve accounts: ten recommended on page 1, then Weather Desk (followed) on page 2
		Harness.seedAccounts("robot 900000003 Desk 3\nrobot 900000004 Desk 4\nrobot 900000005 Desk 5\nrobot 900000006 Desk 6\n"
				+ "robot 900000007 Desk 7\nrobot 900000008 Desk 8\nrobot 900000009 Desk 9\nrobot 900000010 Desk 10\n"
				+ "robot 900000011 Desk 11\nrobot 900000012 Desk 12\n");
		ImServer.resetAccounts();
		Servers paged = Servers.start(true);
		try {
			PrinofenStore.AppPreferences.putAppString("NAV_URL", paged.http.base());
			driver.login("13800000001", "alice123");
			AddPublicPlatformActivity add = Robolectric.buildActivity(AddPublicPlatformActivity.class).setup().get();
			final ListView list = (ListView) add.findViewById(R.id.listview_add_public_platform);
			assertTrue(driver.pumpUntil(() -> names(list).split(";").length == 10));
			// once page 1 has settled, page 2 is asked for while the server cannot be reached
			pumpFor(500);
			ServerSocket closed = new ServerSocket(0);
			closed.close();
			PrinofenStore.AppPreferences.putAppString("NAV_URL", "http://127.0.0.1:" + closed.getLocalPort());
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			pumpFor(1000);
			PrinofenStore.AppPreferences.putAppString("NAV_URL", paged.http.base());
			((EditText) add.findViewById(R.id.edittext_search)).setText("weather");
			add.findViewById(R.id.imageview_public_platform_search).performClick();
			assertTrue(driver.pumpUntil(() -> "Weather Desk;".equals(names(list))));
			add.findViewById(R.id.button_clear_search).performClick();

			// back at the recommendations, the end of the list asks for page 2 again; frames are drawn as it comes in
			names(list);
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(list).populateItems();
			}
			assertTrue(driver.pumpUntil(() -> names(list).endsWith("Weather Desk;")));
		} finally {
			paged.stop();
			System.clearProperty("im.seed");
			ImServer.resetAccounts();
		}
	}
}
