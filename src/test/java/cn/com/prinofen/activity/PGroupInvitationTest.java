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
import org.robolectric.shadows.ShadowDialog;

import standin.Servers;

/** A public group invitation among the system messages (SystemMessageListActivity). */
@RunWith(RobolectricTestRunner.class)
public class PGroupInvitationTest {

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

	private static int count(android.net.Uri uri, String selection, String arg) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection,
				new String[] { arg }, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void acceptedInvitationJoinsTheGroup() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		final String readers = "sip:PG20002@prinofen.com.cn";
		driver.login("13800000003", "carol123");
		// Bob, the owner of "Quiet readers", invites Carol from the group's page
		assertTrue(servers.im.pgInvite(20002, "13800000003"));
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(ProviderUris.systemMessageUri, "msg_type=-5 and msg_sender_identifier=?", readers) == 1;
			}
		}));

		SystemMessageListActivity messages = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.listview_message_list);
		shadowOf(list).populateItems();
		assertEquals("Bob invites you to join the group",
				((TextView) list.getChildAt(0).findViewById(R.id.textview_msg_content)).getText().toString());
		assertEquals("Tap to answer", ((TextView) list.getChildAt(0).findViewById(R.id.system_msg_bottom)).getText().toString());
		list.getChildAt(0).findViewById(R.id.main_content_layout).performClick();
		ListView answers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
		shadowOf(answers).populateItems();
		// the first answer accepts
		shadowOf(answers).performItemClick(0);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(ProviderUris.pgGroupUri, "identity=3 and uri=?", readers) == 1;
			}
		}));
	}
}
