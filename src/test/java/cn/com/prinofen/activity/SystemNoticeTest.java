package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import java.time.Duration;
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

/** The operator's notices: web notices among the system messages, community notices as a conversation. */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {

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

	private static String pageOf(Intent browser) {
		assertEquals(AmsBrowserActivity.class.getName(), browser.getComponent().getClassName());
		return browser.getStringExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG");
	}

	@Test
	public void webNoticeOpensItsPageAndIsDeleted() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000003", "carol123");
		final String page = servers.http.base() + "/notice/1.html";
		assertTrue(servers.im.systemMessage("13800000003", "1", "Service works tonight", page));
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(ProviderUris.recentConversationUri, "target=?", "system_target") == 1;
			}
		}));

		SystemMessageListActivity messages = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.listview_message_list);
		shadowOf(list).populateItems();
		View row = list.getChildAt(0).findViewById(R.id.main_content_layout);
		row.performClick();
		assertEquals(page, pageOf(shadowOf(messages).getNextStartedActivity()));

		// a long press offers to delete it; the last one gone, its conversation goes too
		row.performLongClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
		shadowOf(items).populateItems();
		shadowOf(items).performItemClick(0);
		assertEquals(0, count(ProviderUris.systemMessageUri, "msg_type=?", "1"));
		assertEquals(0, count(ProviderUris.recentConversationUri, "target=?", "system_target"));
		assertTrue(messages.isFinishing());
	}

	/** The position of the list's row with this title, or -1. */
	private static int rowTitled(ListView list, String title) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView shown = (TextView) adapter.getView(i, null, list).findViewById(R.id.textview_user_name);
			if (shown != null && title.equals(shown.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void communityNoticeIsAConversationOpeningItsPage() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000002", "bob123");
		final ConversationListActivity recent = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		final ListView list = (ListView) recent.findViewById(R.id.conversationListListView);
		final String page = servers.http.base() + "/space/feed.html";
		assertTrue(servers.im.systemMessage("13800000002", "5", "Carol shared a photo", page));
		final String title = recent.getString(R.string.textview_recent_space_msg);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowTitled(list, title) >= 0;
			}
		}));
		// item taps are taken 500 ms after the list opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(rowTitled(list, title));
		Intent open;
		do {
			open = shadowOf(recent).getNextStartedActivity();
		} while (!AmsBrowserActivity.class.getName().equals(open.getComponent().getClassName()));
		assertTrue(pageOf(open).startsWith(page));
	}
}
