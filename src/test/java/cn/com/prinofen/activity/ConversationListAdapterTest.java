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
import cn.com.prinofen.view.PrinofenEditText;

import java.time.Duration;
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

/**
 * A message Bob sent while Alice was away: after her login it is a row of the conversation list
 * (ConversationListActivity with ConversationListAdapter), and the row opens the chat that shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListAdapterTest {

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

	/** The position of the list's row that shows this text, or -1. */
	private static int rowShowing(ListView list, int textId, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView shown = (TextView) row.findViewById(textId);
			if (shown != null && text.equals(shown.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void receivedMessageShowsInTheListAndItsChat() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		ServiceDriver bob = new ServiceDriver();

		// Bob writes to Alice, then logs out
		bob.login("13800000002", "bob123");
		String alice = String.valueOf(ImServer.accounts().find("13800000001").userId);
		ActivityController<ConversationActivity> chatScreen = Robolectric.buildActivity(ConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", alice)).setup();
		ConversationActivity bobChat = chatScreen.get();
		((PrinofenEditText) bobChat.findViewById(R.id.mMessageContentEditText)).setText("Are you there?");
		bobChat.findViewById(R.id.sendMessageButton).performClick();
		final ListView bobList = (ListView) bobChat.findViewById(R.id.mConversationListView);
		assertTrue(bob.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sentStatus(bobList, "Are you there?") == 1;
			}
		}));
		chatScreen.pause().stop();
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		final SettingActivity setting = settings.get();
		setting.findViewById(R.id.btn_settinglogout).performClick();
		assertTrue(bob.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return setting.isFinishing();
			}
		}));
		// the logout closed Bob's screens
		assertTrue(bobChat.isFinishing());
		chatScreen.destroy();
		settings.pause().stop().destroy();
		bob.stop();

		// Alice logs in and finds it
		driver.login("13800000001", "alice123");
		final ConversationListActivity recent = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		final ListView list = (ListView) recent.findViewById(R.id.conversationListListView);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowShowing(list, R.id.textview_msg_content, "Are you there?") >= 0;
			}
		}));
		int row = rowShowing(list, R.id.textview_msg_content, "Are you there?");
		assertEquals("Bob", ((TextView) list.getAdapter().getView(row, null, list)
				.findViewById(R.id.textview_user_name)).getText().toString());

		// item taps are taken 500 ms after the list opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
		Intent open;
		do {
			open = shadowOf(recent).getNextStartedActivity();
		} while (!ConversationActivity.class.getName().equals(open.getComponent().getClassName()));
		ConversationActivity aliceChat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
		final ListView chatList = (ListView) aliceChat.findViewById(R.id.mConversationListView);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sentStatus(chatList, "Are you there?") != -1;
			}
		}));
	}

	/** The send status of the chat row with this text, or -1 while there is none. */
	private static int sentStatus(ListView list, String text) {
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
}
