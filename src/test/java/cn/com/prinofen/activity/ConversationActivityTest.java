package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.view.PrinofenEditText;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

	private static Servers servers;

	@BeforeClass
	public static void startServers() throws Exception {
		servers = Servers.start(true);
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
	}

	/** The status of the list's row with this text, or -1 while it has none. */
	private static int sendStatusOf(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			if (row instanceof Cursor) {
				Cursor cursor = (Cursor) row;
				if (text.equals(cursor.getString(cursor.getColumnIndex("content")))) {
					return cursor.getInt(cursor.getColumnIndex("send_status"));
				}
			}
		}
		return -1;
	}

	@Test
	public void typedTextIsSentAndShownInTheList() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		ServiceDriver driver = new ServiceDriver();
		driver.login("13800000001", "alice123");

		String bob = String.valueOf(ImServer.accounts().find("13800000002").userId);
		final ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", bob)).setup().get();
		((PrinofenEditText) activity.findViewById(R.id.mMessageContentEditText)).setText("Lunch at noon?");
		activity.findViewById(R.id.sendMessageButton).performClick();

		// the field is emptied at once, the row shows while it is sent and is marked sent (1)
		assertEquals("", ((PrinofenEditText) activity.findViewById(R.id.mMessageContentEditText)).getText().toString());
		final ListView list = (ListView) activity.findViewById(R.id.mConversationListView);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sendStatusOf(list, "Lunch at noon?") == 1;
			}
		}));
	}
}
