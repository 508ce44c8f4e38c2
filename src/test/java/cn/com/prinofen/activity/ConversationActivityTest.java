package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.LinkClickableSpan;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ImServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

	private static Servers servers;

	private final ServiceDriver driver = new ServiceDriver();

	@BeforeClass
	public static void startServers() throws Exception {
		// Alice has Carol as a contact too, to invite into a group with Bob
		Harness.seedAccounts("buddy 13800000001 13800000003\n");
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

	/** Logs Alice in and opens her chat with Bob. */
	private ConversationActivity openChatWithBob() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		return Robolectric.buildActivity(ConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", bob())).setup().get();
	}

	static String bob() {
		return String.valueOf(ImServer.accounts().find("13800000002").userId);
	}

	/** The message rows the chat's list holds (its pull-down header left out). */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	static String contentAt(ListView list, int row) {
		Cursor cursor = (Cursor) list.getAdapter().getItem(row + list.getHeaderViewsCount());
		return cursor.getString(cursor.getColumnIndex("content"));
	}

	@Test
	public void historyComesFiftyAPullAndOpeningTheChatMarksItRead() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// the store outlives a test of this class: the chat starts empty
		resolver.delete(ProviderUris.messageUri, "target=?", new String[] { bob() });
		for (int i = 0; i < 120; i++) {
			ContentValues message = new ContentValues();
			message.put("target", bob());
			message.put("content", "note " + i);
			message.put("send_sort_key", 1000 + i);
			message.put("send_flag", "1");
			message.put("message_type", 1);
			message.put("message_category", 1);
			message.put("content_type", "text/plain");
			resolver.insert(ProviderUris.messageUri, message);
		}
		ContentValues conversation = new ContentValues();
		conversation.put("target", bob());
		conversation.put("message_category", 1);
		conversation.put("unread_count", 3);
		resolver.insert(ProviderUris.recentConversationUri, conversation);

		final ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", bob())).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == 50;
			}
		}));
		assertEquals("note 70", contentAt(list, 0));
		assertEquals("note 119", contentAt(list, 49));
		Cursor read = resolver.query(ProviderUris.recentConversationUri, new String[] { "unread_count" }, "target=?",
				new String[] { bob() }, null);
		assertTrue(read.moveToFirst());
		assertEquals(0, read.getInt(0));
		read.close();

		// each pull brings 50 older ones, the last pull what is left
		for (final int expected : new int[] { 100, 120 }) {
			chat.onRefresh();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(driver.pumpUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return rows(list) == expected;
				}
			}));
		}
		assertEquals("note 0", contentAt(list, 0));
		assertEquals("note 119", contentAt(list, 119));
	}

	/** Whether the message row with this text has this send status (1 sent, 2 sending, 3 failed). */
	static Callable<Boolean> sendStatus(final String content, final int status) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return String.valueOf(status).equals(column(content, "send_status"));
			}
		};
	}

	/** A column of the message row with this text, or null while there is none. */
	static String column(String content, String column) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.messageUri,
				new String[] { column }, "content=?", new String[] { content }, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void typedTextAndAPickedEmoticonGoOutAsOneMessageWithinTheLengthLimit() throws Exception {
		ConversationActivity chat = openChatWithBob();
		PrinofenEditText field = (PrinofenEditText) chat.findViewById(R.id.mMessageContentEditText);
		// the server's config sets the limit (500)
		field.setText(new String(new char[501]).replace('\0', 'a'));
		assertEquals(500, field.getText().length());

		field.setText("See you");
		field.setSelection(field.getText().length());
		chat.findViewById(R.id.mediaViewButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		GridView panel = (GridView) chat.findViewById(R.id.conversation_openapi_gridview);
		shadowOf(panel).populateItems();
		shadowOf(panel).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GridView faces = (GridView) chat.findViewById(R.id.expression_gridview_default);
		shadowOf(faces).populateItems();
		shadowOf(faces).performItemClick(0);
		assertEquals("See you /smile", field.getText().toString());
		chat.findViewById(R.id.sendMessageButton).performClick();

		assertTrue(driver.pumpUntil(sendStatus("See you /smile", 1)));
		assertEquals("text/html-fragment", column("See you /smile", "content_type"));
		assertEquals("See you <OBJECT TYPE=\"CE\" NAME=\"smile\" ID=\"001\">/smile</OBJECT>",
				column("See you /smile", "formated_content"));
	}

	@Test
	public void smsPageSendsToTheContactsPhoneAndOffersVipWhenTheFreeOnesAreUsedUp() throws Exception {
		ConversationActivity chat = openChatWithBob();
		((ViewPager) chat.findViewById(R.id.viewpager_message_changer)).setCurrentItem(1);
		EditText sms = (EditText) chat.findViewById(R.id.edittext_sms_content);
		assertTrue(sms.isEnabled());
		// the SMS length limit (350 unless the server sets one)
		sms.setText(new String(new char[351]).replace('\0', 'b'));
		assertEquals(350, sms.getText().length());
		sms.setText("Call me back");
		chat.findViewById(R.id.button_sms_send).performClick();

		assertEquals("", sms.getText().toString());
		assertTrue(driver.pumpUntil(sendStatus("Call me back", 1)));
		assertEquals("text/sms", column("Call me back", "content_type"));
		assertEquals("Call me back", ImServer.accounts().sms("13800000002").get(ImServer.accounts().sms("13800000002").size() - 1));

		// the server refuses once the day's free texts are used up: the screen offers VIP
		ImServer.accounts().freeSmsPerDay = 0;
		try {
			sms.setText("And again");
			chat.findViewById(R.id.button_sms_send).performClick();
			assertTrue(driver.pumpUntil(sendStatus("And again", 3)));
			Dialog offer = ShadowDialog.getLatestDialog();
			assertTrue(offer.isShowing());
			offer.findViewById(R.id.button_right).performClick();
			assertEquals(AmsBrowserActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		} finally {
			ImServer.accounts().freeSmsPerDay = 10;
		}
	}

	/** The view the chat's list shows for the row with this text. */
	static View rowView(ListView list, String content) {
		for (int row = 0; row < rows(list); row++) {
			if (content.equals(contentAt(list, row))) {
				return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
			}
		}
		throw new AssertionError("no row " + content);
	}

	@Test
	public void aMessageThatFailedWithoutNetworkIsResentFromItsBubble() throws Exception {
		ConversationActivity chat = openChatWithBob();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		((PrinofenEditText) chat.findViewById(R.id.mMessageContentEditText)).setText("Are you in?");
		chat.findViewById(R.id.sendMessageButton).performClick();
		// what waits for the network fails 5 s after it went
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(driver.pumpUntil(sendStatus("Are you in?", 3)));

		// the network returns, the app logs in again by itself
		shadowOf(connectivity).setActiveNetworkInfo(network);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AccountSession.isOnline();
			}
		}));
		ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		View failed = rowView(list, "Are you in?").findViewById(R.id.imageview_msg_send_failed);
		assertEquals(View.VISIBLE, failed.getVisibility());
		failed.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertTrue(driver.pumpUntil(sendStatus("Are you in?", 1)));
	}

	static ActivityController<ConversationActivity> chatWith(String target) {
		return Robolectric.buildActivity(ConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target)).setup();
	}

	@Test
	public void unsentTextAndSmsStayWithTheirConversation() throws Exception {
		openChatWithBob().finish();
		String carol = String.valueOf(ImServer.accounts().find("13800000003").userId);
		ActivityController<ConversationActivity> screen = chatWith(bob());
		((PrinofenEditText) screen.get().findViewById(R.id.mMessageContentEditText)).setText("half a thought");
		screen.pause().stop().destroy();
		screen = chatWith(carol);
		assertEquals("", ((PrinofenEditText) screen.get().findViewById(R.id.mMessageContentEditText)).getText().toString());
		screen.pause().stop().destroy();
		screen = chatWith(bob());
		assertEquals("half a thought",
				((PrinofenEditText) screen.get().findViewById(R.id.mMessageContentEditText)).getText().toString());

		// an SMS draft brings the chat back on the SMS page
		((PrinofenEditText) screen.get().findViewById(R.id.mMessageContentEditText)).setText("");
		((ViewPager) screen.get().findViewById(R.id.viewpager_message_changer)).setCurrentItem(1);
		((EditText) screen.get().findViewById(R.id.edittext_sms_content)).setText("text me later");
		screen.pause().stop().destroy();
		screen = chatWith(bob());
		assertEquals(1, ((ViewPager) screen.get().findViewById(R.id.viewpager_message_changer)).getCurrentItem());
		assertEquals("text me later", ((EditText) screen.get().findViewById(R.id.edittext_sms_content)).getText().toString());
	}

	/** Stores a text Bob sent, as ReceiverLogic does. */
	private static void receivedFromBob(String content, long sortKey) {
		ContentValues message = new ContentValues();
		message.put("target", bob());
		message.put("content", content);
		message.put("send_sort_key", sortKey);
		message.put("send_flag", "1");
		message.put("message_type", 1);
		message.put("message_category", 1);
		message.put("content_type", "text/plain");
		RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderUris.messageUri, message);
	}

	/** Long-presses the row's bubble and picks the menu entry with this text. */
	private static void pickFromMenu(View row, int entry) {
		row.findViewById(R.id.linearlayout_msg_content).performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.listview_middle);
		shadowOf(items).populateItems();
		String wanted = RuntimeEnvironment.getApplication().getString(entry);
		for (int i = 0; i < items.getCount(); i++) {
			if (wanted.equals(String.valueOf(items.getItemAtPosition(i)))) {
				shadowOf(items).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no entry " + wanted);
	}

	@Test
	public void messageLinksOpenAndTheBubbleMenuCopiesAndDeletes() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		RuntimeEnvironment.getApplication().getContentResolver().delete(ProviderUris.messageUri, "target=?",
				new String[] { bob() });
		receivedFromBob("See www.example.com, call 13912345678 or mail bob@example.com", 1);
		receivedFromBob("Second note", 2);
		receivedFromBob("Third note", 3);
		ConversationActivity chat = chatWith(bob()).get();
		final ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == 3;
			}
		}));

		TextView text = (TextView) rowView(list, "See www.example.com, call 13912345678 or mail bob@example.com")
				.findViewById(R.id.textview_msg_text);
		Spanned shown = (Spanned) text.getText();
		LinkClickableSpan[] links = shown.getSpans(0, shown.length(), LinkClickableSpan.class);
		assertEquals(3, links.length);
		Intent web = null, dial = null, mail = null;
		for (LinkClickableSpan link : links) {
			link.onClick(text);
			Intent started = shadowOf(chat).getNextStartedActivity();
			if (started.getComponent() != null && AmsBrowserActivity.class.getName().equals(started.getComponent().getClassName())) {
				web = started;
			} else if (Intent.ACTION_DIAL.equals(started.getAction())) {
				dial = started;
			} else if (Intent.ACTION_SENDTO.equals(started.getAction())) {
				mail = started;
			}
		}
		assertEquals("http://www.example.com", web.getStringExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG"));
		assertEquals("tel:13912345678", dial.getDataString());
		assertEquals("mailto:bob@example.com", mail.getDataString());

		pickFromMenu(rowView(list, "Second note"), R.string.activity_conversation_copy_msg);
		assertEquals("Second note", ((android.text.ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		pickFromMenu(rowView(list, "Second note"), R.string.activity_contact_info_delete_msg);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == 2;
			}
		}));
		pickFromMenu(rowView(list, "Third note"), R.string.activity_conversation_delete_allmsg);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == 0;
			}
		}));
	}

	/** Opens the title bar's menu and taps its item. */
	private static void chatMenu(ConversationActivity chat, int item) {
		((ViewGroup) chat.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(item).performClick();
	}

	@Test
	public void chatMenuCallsAndInvitesTheContactIntoANewGroup() throws Exception {
		final ConversationActivity chat = openChatWithBob();

		// a video call, confirmed off Wi-Fi
		chatMenu(chat, R.id.tv_video_chat);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(VideoChatActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(bob(), call.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));

		// a phone call needs Bob's number, which he keeps to himself: Alice asks him to show it
		chatMenu(chat, R.id.tv_audio_chat);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(chat.getString(R.string.call_open_phone), ((TextView) ask.findViewById(R.id.textview_middle)).getText().toString());
		ask.findViewById(R.id.button_right).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chat.getString(R.string.user_info_request_mobile_hint).equals(ShadowToast.getTextOfLatestToast());
			}
		}));

		// Bob and a picked contact make a new discussion group
		chatMenu(chat, R.id.validateFriendConversationLayout);
		Intent pick = shadowOf(chat).getNextStartedActivity();
		final SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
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
		final Intent[] group = new Intent[1];
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent started = shadowOf(picker).getNextStartedActivity();
				if (started != null && DiscussGroupConversationActivity.class.getName().equals(started.getComponent().getClassName())) {
					group[0] = started;
				}
				return group[0] != null;
			}
		}));
		Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.discussionGroupUri,
				new String[] { "group_name" }, "group_uri=?",
				new String[] { group[0].getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET") }, null);
		try {
			assertTrue(row.moveToFirst());
			assertEquals("Bob、Carol", row.getString(0));
		} finally {
			row.close();
		}
	}
}
