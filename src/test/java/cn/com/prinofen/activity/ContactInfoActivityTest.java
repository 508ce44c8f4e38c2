package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.protobuf.user.PermissionRequestV5Req;
import cn.com.prinofen.protobuf.user.PermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5ReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ImServer;

/** A contact's page: profile and state, name and groups, the number, phoning, deleting. */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoActivityTest {

	private Harness h;

	@BeforeClass
	public static void seed() throws Exception {
		// Dave's contacts: Bob (who shows Dave his number), Carol, Erin, Frank; Gina is a stranger he
		// chats with; Hank has not answered Dave's request yet; Dave's list has the group "Family"
		Harness.seedAccounts("user 13800000009 dave123 Dave\nuser 13800000008 erin123 Erin\nuser 13800000007 frank123 Frank\n"
				+ "user 13800000006 gina123 Gina\nuser 13800000005 hank123 Hank\n"
				+ "buddy 13800000009 13800000002\nbuddy 13800000009 13800000003\nbuddy 13800000009 13800000008\n"
				+ "buddy 13800000009 13800000007\nchat 13800000009 13800000006\nasks 13800000009 13800000005\n"
				+ "shows 13800000002 13800000009\ncgroup 13800000009 1 Family\n");
	}

	@AfterClass
	public static void unseed() {
		System.clearProperty("im.seed");
	}

	@Before
	public void setUp() throws Exception {
		h = new Harness();
		h.login("13800000009", "dave123");
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private static int id(String mobile) {
		return ImServer.accounts().find(mobile).userId;
	}

	private static Intent page(String mobile) {
		return new Intent().putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(id(mobile)));
	}

	private static ContactInfoActivity open(String mobile) {
		return Robolectric.buildActivity(ContactInfoActivity.class, page(mobile)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int count(android.net.Uri uri, String selection, String... args) {
		Cursor c = h.app.getContentResolver().query(uri, null, selection, args, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** Opens the page's menu and taps one of its entries. */
	private static void menu(ContactInfoActivity page, int entry) {
		((ViewGroup) page.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** Taps entry which of the latest list dialog. */
	private static void pick(int which) {
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
		shadowOf(items).populateItems();
		shadowOf(items).performItemClick(which);
	}

	@Test
	public void detailsShowProfileAndStateLeadToAChatAndAddAStranger() throws Exception {
		Harness.Device bob = new Harness.Device(id("13800000002"), "bob123", "PC");
		ContactInfoActivity page = open("13800000002");
		TextView state = (TextView) page.findViewById(R.id.textview_online_status);
		String online = page.getResources().getStringArray(R.array.contact_online_status_str)[1];
		assertTrue(h.pumpUntil(() -> state.getVisibility() == View.VISIBLE && online.equals(state.getText().toString())));
		assertEquals("Bob", text(page, R.id.textview_nickname));
		assertEquals("700001002", text(page, R.id.textview_contact_info_fetionid));
		page.findViewById(R.id.send_message_text_button).performClick();
		assertEquals(ConversationActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		bob.close();

		// the page of someone not in the list comes from the server and offers to add them
		Harness.Device alice = new Harness.Device(id("13800000001"), "alice123", "PC");
		ContactInfoActivity stranger = open("13800000001");
		assertTrue(h.pumpUntil(() -> text(stranger, R.id.textview_nickname).equals("Alice")));
		stranger.findViewById(R.id.send_message_add_contact).performClick();
		assertTrue(h.pumpUntil(() -> stranger.isFinishing()));
		assertTrue(h.pumpUntil(() -> alice.pushed(90106) != null));
		alice.close();
	}

	@Test
	public void myUnansweredRequestCanBeSentAgain() throws Exception {
		ContactInfoActivity page = open("13800000005");
		page.findViewById(R.id.send_message_text_button).performClick();
		Intent again = shadowOf(page).getNextStartedActivity();
		assertEquals(AddContactActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(String.valueOf(ImServer.accounts().find("13800000005").sid), again.getStringExtra(AddContactActivity.ADDCONTACT_NO));
		assertEquals("Hank", again.getStringExtra(AddContactActivity.ADDCONTACT_NAME));
	}

	@Test
	public void displayNameAndGroupsAreSaved() throws Exception {
		ActivityController<ContactInfoActivity> controller = Robolectric.buildActivity(ContactInfoActivity.class,
				page("13800000003")).setup();
		ContactInfoActivity page = controller.get();
		menu(page, R.id.show_name);
		EditUserNameActivity editor = Robolectric.buildActivity(EditUserNameActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.edittext_id_username)).setText("Carrie");
		((ViewGroup) editor.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		assertTrue(h.pumpUntil(() -> editor.isFinishing()));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		assertEquals(page.getString(R.string.activity_contact_info_beizhu) + "Carrie", text(page, R.id.textview_localname));

		// moved into Family: the server keeps it and the list's group relation follows
		menu(page, R.id.move_to_group);
		Dialog groups = ShadowDialog.getLatestDialog();
		pick(0);
		groups.findViewById(R.id.button_right).performClick();
		String carol = String.valueOf(id("13800000003"));
		assertTrue(h.pumpUntil(() -> count(ProviderUris.contactGroupRelationUri, "user_id=? and group_id=1", carol) == 1));
		assertEquals(page.getString(R.string.activity_contact_info_move_to_group_success, "Family"),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNumberIsAskedForAndSuchARequestIsAnswered() throws Exception {
		Harness.Device erin = new Harness.Device(id("13800000008"), "erin123", "PC");
		ContactInfoActivity page = open("13800000008");
		page.findViewById(R.id.textview_contact_info_requst_number).performClick();
		assertTrue(h.pumpUntil(() -> page.getString(R.string.user_info_request_mobile_hint).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(h.pumpUntil(() -> erin.pushed(90104) != null));
		// Erin shows it: Dave is told, and her page shows the number
		PermissionResponseV5ReqArgs yes = new PermissionResponseV5ReqArgs();
		yes.setUserId(id("13800000009"));
		yes.setPermission("identity=1");
		erin.request(20111, yes);
		assertTrue(h.pumpUntil(() -> count(ProviderUris.systemMessageUri, "msg_type=-3 and msg_title=?", "Erin") == 1));
		ContactInfoActivity again = open("13800000008");
		assertTrue(h.pumpUntil(() -> text(again, R.id.textview_contact_info_mobilenumber).equals("13800000008")));

		// Erin asks for Dave's number; he shows it from the system messages
		PermissionRequestV5Req ask = new PermissionRequestV5Req();
		ask.setUserId(id("13800000009"));
		List<PermissionRequestV5Req> asks = new ArrayList<PermissionRequestV5Req>();
		asks.add(ask);
		PermissionRequestV5ReqArgs args = new PermissionRequestV5ReqArgs();
		args.setBuddies(asks);
		erin.request(20110, args);
		assertTrue(h.pumpUntil(() -> count(ProviderUris.systemMessageUri, "msg_type=-2") == 1));
		SystemMessageListActivity messages = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.listview_message_list);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(R.id.main_content_layout);
			if (Integer.valueOf(-2).equals(row.getTag(R.id.main_content_layout))) {
				assertEquals("asks to see your phone number",
						((TextView) list.getChildAt(i).findViewById(R.id.textview_msg_content)).getText().toString());
				row.performClick();
			}
		}
		pick(0);
		assertTrue(h.pumpUntil(() -> erin.pushed(90105) != null));
		erin.close();
	}

	@Test
	public void theNumberIsDialledDirectlyWithAnIpPrefixOrEdited() throws Exception {
		ContactInfoActivity page = open("13800000002");
		assertTrue(h.pumpUntil(() -> text(page, R.id.textview_contact_info_mobilenumber).equals("13800000002")));
		String[] dialled = { "tel:13800000002", "tel:1795113800000002", "tel:1259313800000002" };
		for (int way = 0; way < 3; way++) {
			page.findViewById(R.id.ll_contact_info_mobilenumber).performClick();
			pick(way);
			Intent call = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals(dialled[way], call.getDataString());
		}
		page.findViewById(R.id.ll_contact_info_mobilenumber).performClick();
		pick(3);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edittext_username_edit)).setText("013800000002");
		edit.findViewById(R.id.button_right).performClick();
		assertEquals("tel:013800000002", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void aContactIsDeletedOnBothSidesAndAStrangerChatToo() throws Exception {
		Harness.Device frank = new Harness.Device(id("13800000007"), "frank123", "PC");
		ContactInfoActivity page = open("13800000007");
		menu(page, R.id.delete_contact);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.checkbox).performClick();
		confirm.findViewById(R.id.button_right).performClick();
		assertTrue(h.pumpUntil(() -> page.isFinishing()));
		assertEquals(0, count(ProviderUris.contactUri, "user_id=?", String.valueOf(id("13800000007"))));
		// Frank's list loses Dave
		assertTrue(h.pumpUntil(() -> frank.pushed(90120) != null));
		frank.close();

		// Gina, a stranger Dave chats with, has the menu too; deleting her removes the chat friend
		ContactInfoActivity chat = open("13800000006");
		menu(chat, R.id.delete_contact);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.del_both_layout).getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertTrue(h.pumpUntil(() -> chat.isFinishing()));
		assertEquals(0, count(ProviderUris.contactUri, "user_id=?", String.valueOf(id("13800000006"))));
	}
}
