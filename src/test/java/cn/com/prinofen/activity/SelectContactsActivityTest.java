package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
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

import standin.ImServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class SelectContactsActivityTest {

	private static Servers servers;

	private final ServiceDriver driver = new ServiceDriver();

	@BeforeClass
	public static void startServers() throws Exception {
		// Dave, a user no other test knows, has two contacts, Bob and Carol
		Harness.seedAccounts("user 13800000009 dave123 Dave\nbuddy 13800000009 13800000002\nbuddy 13800000009 13800000003\n");
		ImServer.resetAccounts();
		servers = Servers.start(true);
	}

	@After
	public void stopService() {
		driver.stop();
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
		System.clearProperty("im.seed");
		ImServer.resetAccounts();
	}

	@Test
	public void twoPickedContactsMakeADiscussionGroup() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000009", "dave123");

		final SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class, new Intent()
				.putExtra(SelectContactsActivity.EXTRA_SOURCE_ACTIVITY, SelectContactsActivity.FROM_DGLIST_ACTIVITY)
				.putExtra(SelectContactsActivity.SELECTED_MODE, SelectContactsActivity.SELECTED_MODE_MULTISELECT))
				.setup().get();
		final ListView list = (ListView) picker.findViewById(R.id.pinnedheaderlistview_contactlist);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() - list.getHeaderViewsCount() == 2;
			}
		}));
		shadowOf(list).populateItems();
		for (int position = list.getHeaderViewsCount(); position < list.getCount(); position++) {
			shadowOf(list).performItemClick(position);
		}
		picker.findViewById(R.id.btn_multiselect_submit).performClick();

		final Intent[] chat = new Intent[1];
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent started;
				while (chat[0] == null && (started = shadowOf(picker).getNextStartedActivity()) != null) {
					if (DiscussGroupConversationActivity.class.getName().equals(started.getComponent().getClassName())) {
						chat[0] = started;
					}
				}
				return chat[0] != null;
			}
		}));
		assertTrue(picker.isFinishing());
		String group = chat[0].getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.discussionGroupUri,
				new String[] { "group_name" }, "group_uri=?", new String[] { group }, null);
		try {
			assertTrue(row.moveToFirst());
			assertEquals("Bob、Carol", row.getString(0));
		} finally {
			row.close();
		}
	}
}
