package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The contact list: letter sections, index, group filter, shortcuts, search, opening a friend. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

	private Harness h;
	private ContactListActivity screen;
	private ListView list;

	@BeforeClass
	public static void seed() throws Exception {
		// Dave's list: Bob in "Family", Carol in no group, Erin blocked; he follows Book Club
		Harness.seedAccounts("user 13800000009 dave123 Dave\nuser 13800000008 erin123 Erin\nbuddy 13800000009 13800000002\n"
				+ "buddy 13800000009 13800000003\nbuddy 13800000009 13800000008\ncgroup 13800000009 1 Family\n"
				+ "ingroup 13800000009 13800000002 1\nblock 13800000009 13800000008\nfollow 13800000009 900000002\n");
	}

	@AfterClass
	public static void unseed() {
		System.clearProperty("im.seed");
	}

	@Before
	public void setUp() throws Exception {
		h = new Harness();
		h.login("13800000009", "dave123");
		screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.pinnedheaderlistview_contact);
		assertTrue(h.pumpUntil(() -> rows() == 2));
		shadowOf(list).populateItems();
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private int rows() {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private String text(int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private String started() {
		return shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void contactsShowInLetterSectionsWithAnIndexAndAGroupFilter() throws Exception {
		assertEquals("Bob", text(1, R.id.textview_contact_nickname));
		assertEquals("B", text(1, R.id.separatorTextView));
		assertEquals("C", text(2, R.id.separatorTextView));

		// the index letter C jumps past the one contact under B (and the header row)
		View index = screen.findViewById(R.id.fastLetterIndexView);
		String[] letters = screen.getResources().getStringArray(R.array.fast_letter_index_letters);
		float y = (Arrays.asList(letters).indexOf("C") + 0.5f) * index.getHeight() / letters.length;
		long now = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
		assertEquals(2, list.getSelectedItemPosition());

		// the title offers all contacts, the default group and Family
		screen.findViewById(R.id.linearlayout_middle).performClick();
		ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_contact_group);
		shadowOf(groups).populateItems();
		groups.getChildAt(2).findViewById(R.id.group_item).performClick();
		assertTrue(h.pumpUntil(() -> rows() == 1));
		shadowOf(list).populateItems();
		assertEquals("Bob", text(1, R.id.textview_contact_nickname));
		assertEquals("Family", screen.getTitle().toString());
	}

	@Test
	public void shortcutsOpenGroupsBulkSmsPublicAccountsAndRecommendations() {
		screen.findViewById(R.id.item_header_view_pgdg_group).performClick();
		assertEquals(".activity.PgDgListActivity", started());
		screen.findViewById(R.id.item_header_view_message).performClick();
		assertEquals(".activity.BulkSMSListActivity", started());
		screen.findViewById(R.id.item_header_view_publicplatform).performClick();
		assertEquals(".activity.PublicPlatformShowActivity", started());
		screen.findViewById(R.id.item_header_view_recommend_friends).performClick();
		assertEquals(".activity.RecommendFriendsActivity", started());
	}

	@Test
	public void searchFindsFriendsPublicAccountsAndPhoneContacts() throws Exception {
		// a phone contact as the address book upload stores it, and the followed accounts as the
		// login screen asks for them
		ContentValues phone = new ContentValues();
		phone.put("_id", 7);
		phone.put("name", "Bonnie");
		phone.put("sort_key", "Bonnie");
		phone.put("phone", "13900000077");
		phone.put("isfriend", 0);
		h.app.getContentResolver().insert(ProviderUris.systemContactUri, phone);
		h.request(new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBPLATFORM"));

		((EditText) screen.findViewById(R.id.edittext_search)).setText("bo");
		assertTrue(h.pumpUntil(() -> screen.mQueryAllList.size() == 3));
		shadowOf(list).populateItems();
		assertEquals(screen.getString(R.string.mis_fection_friend), text(1, R.id.tv_item_contact_header));
		assertEquals("Bob", text(1, R.id.textview_contact_nickname));
		assertEquals(screen.getString(R.string.mis_public_friend), text(2, R.id.tv_item_contact_header));
		assertEquals("Book Club", text(2, R.id.textview_contact_nickname));
		assertEquals(screen.getString(R.string.mis_contacts), text(3, R.id.tv_item_contact_header));
		assertEquals("Bonnie", text(3, R.id.textview_contact_nickname));
	}

	@Test
	public void voiceSearchThatHearsNothingLeavesTheListAsItWas() throws Exception {
		screen.findViewById(R.id.imageview_audio_search).performClick();
		Intent listen = shadowOf(screen).getNextStartedActivity();
		assertEquals(AudioToTextDialogActivity.class.getName(), listen.getComponent().getClassName());
		AudioToTextDialogActivity dialog = Robolectric.buildActivity(AudioToTextDialogActivity.class, listen).setup().get();
		dialog.findViewById(R.id.ok_button).performClick();
		// the speech stand-in recognises nothing: the dialog gives up after its 10 s wait
		h.advance(Duration.ofSeconds(11));
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(dialog).getResultIntent());
		shadowOf(screen).receiveResult(listen, shadowOf(dialog).getResultCode(), null);
		assertEquals("", ((EditText) screen.findViewById(R.id.edittext_search)).getText().toString());
		assertEquals(2, rows());
	}

	@Test
	public void aFriendOpensTheirDetails() {
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContactInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1002", details.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
	}
}
