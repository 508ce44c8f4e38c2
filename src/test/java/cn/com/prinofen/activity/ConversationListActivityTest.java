package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ImServer;
import standin.Servers;

/**
 * The recent conversations of every kind, as the logic stores them, in ConversationListActivity:
 * each row opens its screen; pin, delete and clear all from the row's menu; a new chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListActivityTest {

	private static Servers servers;

	private final ServiceDriver driver = new ServiceDriver();

	private ConversationListActivity recent;

	private ListView list;

	@BeforeClass
	public static void startServers() throws Exception {
		servers = Servers.start(true);
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
	}

	@Before
	public void openTheList() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.delete(ProviderUris.recentConversationUri, null, null);
		conversation(1, bob(), "Bob", "See you", 2, "2024-01-05 10:00:00");
		conversation(2, "sip:dg-1@groups", "Trip", "Who brings the tent?", 1, "2024-01-04 10:00:00");
		conversation(3, "system", null, "Carol wants to add you", 1, "2024-01-03 10:00:00");
		conversation(4, "sip:pg-20001@groups", "Hiking friends", "Saturday?", 0, "2024-01-02 10:00:00");
		conversation(5, "5001", "Weather Desk", "<p>Sunny</p>", 0, "2024-01-01 10:00:00");
		recent = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		list = (ListView) recent.findViewById(R.id.conversationListListView);
		// item taps are taken 500 ms after the list opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		shadowOf(list).populateItems();
	}

	@After
	public void stopService() {
		driver.stop();
	}

	private static String bob() {
		return String.valueOf(ImServer.accounts().find("13800000002").userId);
	}

	private static void conversation(int category, String target, String title, String content, int unread, String date) {
		ContentValues row = new ContentValues();
		row.put("message_category", category);
		row.put("message_type", 1);
		row.put("target", target);
		row.put("display_title", title);
		row.put("content", content);
		row.put("unread_count", unread);
		row.put("last_active_date", date);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderUris.recentConversationUri, row);
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	/** Long-presses the row and picks the menu entry. */
	private void pickFromMenu(int position, int entry) {
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, 0);
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.listview_middle);
		shadowOf(items).populateItems();
		for (int i = 0; i < items.getCount(); i++) {
			if (recent.getString(entry).equals(String.valueOf(items.getItemAtPosition(i)))) {
				shadowOf(items).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no entry " + recent.getString(entry));
	}

	private String opened(int position) {
		shadowOf(list).performItemClick(position);
		return shadowOf(recent).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void everyKindOfChatShowsItsLastMessageAndOpensItsScreen() {
		assertEquals(5, list.getCount());
		assertEquals("Bob", text(0, R.id.textview_user_name));
		assertEquals("See you", text(0, R.id.textview_msg_content));
		assertEquals("2", text(0, R.id.textview_msg_count));
		assertEquals(recent.getString(R.string.textview_recent_system_msg), text(2, R.id.textview_user_name));
		assertEquals("Sunny", text(4, R.id.textview_msg_content).trim());

		Intent chat = null;
		shadowOf(list).performItemClick(0);
		chat = shadowOf(recent).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob(), chat.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		assertEquals(DiscussGroupConversationActivity.class.getName(), opened(1));
		assertEquals(SystemMessageListActivity.class.getName(), opened(2));
		assertEquals(PGGroupConversationActivity.class.getName(), opened(3));
		assertEquals(PublicPlatformConversationActivity.class.getName(), opened(4));

		// the portrait opens the contact's profile
		row(0).findViewById(R.id.view_layer).performClick();
		Intent profile = shadowOf(recent).getNextStartedActivity();
		assertEquals(ContactInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(bob(), profile.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
	}

	@Test
	public void rowMenuPinsDeletesAndClearsAndTheTitleMenuStartsANewChat() throws Exception {
		pickFromMenu(3, R.string.textview_recent_top);
		assertEquals("Hiking friends", text(0, R.id.textview_user_name));
		pickFromMenu(0, R.string.textview_recent_top_cancel);
		assertEquals("Bob", text(0, R.id.textview_user_name));

		pickFromMenu(1, R.string.textview_recent_delete);
		assertEquals(4, list.getCount());
		assertEquals(recent.getString(R.string.textview_recent_system_msg), text(1, R.id.textview_user_name));

		pickFromMenu(0, R.string.textview_clear_all_session);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, recent.findViewById(R.id.noConversationListLayout).getVisibility());

		// a new chat with a picked contact
		((ViewGroup) recent.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.startConversationLayout).performClick();
		final SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class,
				shadowOf(recent).getNextStartedActivity()).setup().get();
		final ListView contacts = (ListView) picker.findViewById(R.id.pinnedheaderlistview_contactlist);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return contacts.getCount() - contacts.getHeaderViewsCount() == 1;
			}
		}));
		shadowOf(contacts).populateItems();
		shadowOf(contacts).performItemClick(contacts.getHeaderViewsCount());
		picker.findViewById(R.id.btn_multiselect_submit).performClick();
		Intent chat = shadowOf(picker).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob(), chat.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
	}
}
