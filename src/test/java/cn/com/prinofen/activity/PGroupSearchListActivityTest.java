package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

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
public class PGroupSearchListActivityTest {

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

	/** identity of the stored public group, or -1 while there is no row. */
	private static int identityOf(String uri) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.pgGroupUri,
				new String[] { "identity" }, "uri=?", new String[] { uri }, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void groupFoundByNumberIsJoined() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		// Carol is in no group; 20001 lets anyone join
		driver.login("13800000003", "carol123");

		final PGroupSearchListActivity search = Robolectric.buildActivity(PGroupSearchListActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edittext_search)).setText("20001");
		search.findViewById(R.id.pgroup_search_button).performClick();
		final ListView results = (ListView) search.findViewById(R.id.listview_pggroup);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getAdapter() != null && results.getCount() == 1;
			}
		}));
		shadowOf(results).populateItems();
		shadowOf(results).performItemClick(0);
		Intent card;
		do {
			card = shadowOf(search).getNextStartedActivity();
		} while (!PGroupInfoActivity.class.getName().equals(card.getComponent().getClassName()));
		assertEquals("Hiking friends", card.getStringExtra("SHOW_INFO_NAME"));

		PGroupInfoActivity info = Robolectric.buildActivity(PGroupInfoActivity.class, card).setup().get();
		info.findViewById(R.id.btn_pgroup_add_group).performClick();
		final String uri = card.getStringExtra("SHOW_INFO_BY_URI");
		// 3: member
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return identityOf(uri) == 3;
			}
		}));
	}
}
