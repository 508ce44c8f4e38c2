package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class PublicPlatformShowActivityTest {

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

	/** The names in the list, after its search box; the list refreshes 400 ms after a change. */
	static String names(ListView list) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shadowOf(list).populateItems();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.pubfriend_tv_name);
			if (name != null) {
				names.append(name.getText()).append(';');
			}
		}
		return names.toString();
	}

	@Test
	public void followedAccountsAreListedSearchedAndOpened() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		// Alice follows Weather Desk, not Book Club
		driver.login("13800000001", "alice123");
		PublicPlatformShowActivity show = Robolectric.buildActivity(PublicPlatformShowActivity.class).setup().get();
		final ListView list = (ListView) show.findViewById(R.id.pubfriend_list_view);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Weather Desk;".equals(names(list));
			}
		}));
		// the account details that follow the list refresh it once more
		long settled = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < settled) {
			driver.pumpUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !names(list).isEmpty();
				}
			});
		}
		((EditText) list.findViewById(R.id.edittext_search)).setText("book");
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "".equals(names(list));
			}
		}));
		((EditText) list.findViewById(R.id.edittext_search)).setText("wea");
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Weather Desk;".equals(names(list));
			}
		}));
		shadowOf(list).performItemClick(1);
		Intent chat = shadowOf(show).getNextStartedActivity();
		assertEquals(PublicPlatformConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("900000001", chat.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
	}
}
