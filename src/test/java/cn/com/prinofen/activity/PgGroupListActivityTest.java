package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class PgGroupListActivityTest {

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
			names.append(((TextView) list.getChildAt(i).findViewById(R.id.textview_groupname)).getText()).append(';');
		}
		return names.toString();
	}

	private static int identity(String uri) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.pgGroupUri,
				new String[] { "identity" }, "uri=?", new String[] { uri }, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void listFollowsTheOwnersChanges() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		// Bob is a member of "Hiking friends" (Alice's) and owns "Quiet readers"
		driver.login("13800000002", "bob123");
		final ListView list = (ListView) Robolectric.buildActivity(PgGroupListActivity.class).setup().get()
				.findViewById(R.id.listview_pggroup);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && names(list).contains("Hiking friends;")
						&& names(list).contains("Quiet readers;");
			}
		}));

		// Alice renames her group and makes Bob one of its managers
		assertTrue(servers.im.pgRename(20001, "Hill walkers"));
		assertTrue(servers.im.pgSetIdentity(20001, "13800000002", 2));
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(list).contains("Hill walkers;") && identity("sip:PG20001@prinofen.com.cn") == 2;
			}
		}));
		assertEquals(2, list.getCount());
	}
}
