package cn.com.prinofen.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.view.PrinofenEditText;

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
public class PGGroupConversationActivityTest {

	private static final String HIKING = "sip:PG20001@prinofen.com.cn";

	private static Servers servers;

	private ServiceDriver driver = new ServiceDriver();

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

	/** The send status of the list's row with this text, or -1 while it has none. */
	private static int statusOf(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			Cursor cursor = row instanceof Cursor ? (Cursor) row : null;
			if (cursor != null && text.equals(cursor.getString(cursor.getColumnIndex("content")))) {
				return cursor.getInt(cursor.getColumnIndex("send_status"));
			}
		}
		return -1;
	}

	private static PGGroupConversationActivity open() {
		return Robolectric.buildActivity(PGGroupConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", HIKING)).setup().get();
	}

	@Test
	public void textSentToTheGroupReachesTheOtherMember() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		// the group's row comes with the lists after login
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PGroupInfoActivityTest.column(HIKING, "name") != null;
			}
		}));
		PGGroupConversationActivity alice = open();
		((PrinofenEditText) alice.findViewById(R.id.mMessageContentEditText)).setText("Trail at eight");
		alice.findViewById(R.id.sendMessageButton).performClick();
		final ListView sent = (ListView) alice.findViewById(R.id.mConversationListView);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return statusOf(sent, "Trail at eight") == 1;
			}
		}));
		driver.stop();

		// Bob was away; the message waits for his login
		driver = new ServiceDriver();
		driver.login("13800000002", "bob123");
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PGroupInfoActivityTest.column(HIKING, "name") != null;
			}
		}));
		final ListView received = (ListView) open().findViewById(R.id.mConversationListView);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return statusOf(received, "Trail at eight") >= 0;
			}
		}));
	}
}
