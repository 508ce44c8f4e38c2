package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ImServer;

/**
 * Alice's bulk SMS: Bob, Carol and Dan take SMS, Erin's carrier does not; the server allows two
 * receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class BulkSMSConversationActivityTest {

	private Harness h;

	@BeforeClass
	public static void aliceHasFourContacts() throws Exception {
		Harness.seedAccounts("user 13800000004 dan123 Dan\nuser 13800000005 erin123 Erin\nbuddy 13800000001 13800000003\n"
				+ "buddy 13800000001 13800000004\nbuddy 13800000001 13800000005\n");
	}

	@Before
	public void login() throws Exception {
		h = new Harness();
		Harness.servers().http.parameters.put("batch-sms-max-receivers", "2");
		ImServer.accounts().find("13800000005").carrier = "CUCC";
		h.login("13800000001", "alice123");
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor rows = h.app.getContentResolver().query(ProviderUris.contactUri, null, null, null, null);
				try {
					return rows.getCount() == 4;
				} finally {
					rows.close();
				}
			}
		}));
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	static int id(String mobile) {
		return ImServer.accounts().find(mobile).userId;
	}

	/** The contact picker the composer opened, with its list filled. */
	private SelectContactsActivity picker(Intent pick, final int rows) throws Exception {
		assertEquals(SelectContactsActivity.class.getName(), pick.getComponent().getClassName());
		SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
		final ListView list = (ListView) picker.findViewById(R.id.pinnedheaderlistview_contactlist);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() - list.getHeaderViewsCount() == rows;
			}
		}));
		shadowOf(list).populateItems();
		return picker;
	}

	@Test
	public void aTextGoesToEachPickedContactThatTakesSms() throws Exception {
		BulkSMSConversationActivity composer = Robolectric.buildActivity(BulkSMSConversationActivity.class).setup().get();
		composer.findViewById(R.id.add_recipient).performClick();
		Intent pick = shadowOf(composer).getNextStartedActivity();
		// Erin is not offered
		SelectContactsActivity picker = picker(pick, 3);
		ListView list = (ListView) picker.findViewById(R.id.pinnedheaderlistview_contactlist);
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + 2);
		picker.findViewById(R.id.btn_multiselect_submit).performClick();
		shadowOf(composer).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(Arrays.asList("Bob", "Dan"), composer.mBulkTargetNames);

		// typed into the text box, which has the focus then
		EditText text = (EditText) composer.findViewById(R.id.edittext_sms_content);
		shadowOf(composer).setCurrentFocus(text);
		text.setText("Dinner at eight");
		composer.findViewById(R.id.button_sms_send).performClick();
		assertTrue(composer.isFinishing());
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor row = h.app.getContentResolver().query(ProviderUris.bulkSmsMessageUri,
						new String[] { "send_status", "target_name", "receiver_count" }, "content=?",
						new String[] { "Dinner at eight" }, null);
				try {
					return row.moveToFirst() && row.getInt(0) == 1 && "Bob;Dan".equals(row.getString(1))
							&& row.getInt(2) == 2;
				} finally {
					row.close();
				}
			}
		}));
		assertTrue(ImServer.accounts().sms("13800000002").contains("Dinner at eight"));
		assertTrue(ImServer.accounts().sms("13800000004").contains("Dinner at eight"));
		assertTrue(!ImServer.accounts().sms("13800000003").contains("Dinner at eight"));
	}

	@Test
	public void noMoreReceiversThanTheServerAllows() throws Exception {
		// at the limit the picker is not opened
		BulkSMSConversationActivity full = Robolectric.buildActivity(BulkSMSConversationActivity.class, new Intent()
				.putIntegerArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_ID,
						new ArrayList<Integer>(Arrays.asList(id("13800000002"), id("13800000003"))))).setup().get();
		full.findViewById(R.id.add_recipient).performClick();
		assertNull(shadowOf(full).getNextStartedActivity());
		assertEquals(full.getString(R.string.activity_multiselect_dg_toast_can_add_xxperson), ShadowToast.getTextOfLatestToast());

		// with one chosen, the picker takes one more and refuses the next
		BulkSMSConversationActivity composer = Robolectric.buildActivity(BulkSMSConversationActivity.class, new Intent()
				.putIntegerArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_ID,
						new ArrayList<Integer>(Arrays.asList(id("13800000002"))))).setup().get();
		composer.findViewById(R.id.add_recipient).performClick();
		Intent pick = shadowOf(composer).getNextStartedActivity();
		SelectContactsActivity picker = picker(pick, 2);
		ListView list = (ListView) picker.findViewById(R.id.pinnedheaderlistview_contactlist);
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
		assertEquals(picker.getString(R.string.activity_select_contacts_toast_limit_reched), ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.btn_multiselect_submit).performClick();
		shadowOf(composer).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(Arrays.asList("Bob", "Carol"), composer.mBulkTargetNames);
	}

	@Test
	public void aServerConfigWithoutAReceiverLimitSetsNone() throws Exception {
		// the stored config loses the key (and gets it back for the next test)
		ContentValues key = new ContentValues();
		key.put("nav_key", "batch-sms-max-receivers-");
		h.app.getContentResolver().update(ProviderUris.navInfoUri, key, "nav_key = ?", new String[] { "batch-sms-max-receivers" });
		try {
			BulkSMSConversationActivity composer = Robolectric.buildActivity(BulkSMSConversationActivity.class, new Intent()
					.putIntegerArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_ID,
							new ArrayList<Integer>(Arrays.asList(id("13800000002"), id("13800000003"))))).setup().get();
			composer.findViewById(R.id.add_recipient).performClick();
			Intent pick = shadowOf(composer).getNextStartedActivity();
			SelectContactsActivity picker = picker(pick, 1);
			ListView list = (ListView) picker.findViewById(R.id.pinnedheaderlistview_contactlist);
			shadowOf(list).performItemClick(list.getHeaderViewsCount());
			picker.findViewById(R.id.btn_multiselect_submit).performClick();
			shadowOf(composer).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			assertEquals(Arrays.asList("Bob", "Carol", "Dan"), composer.mBulkTargetNames);
		} finally {
			key.put("nav_key", "batch-sms-max-receivers");
			h.app.getContentResolver().update(ProviderUris.navInfoUri, key, "nav_key = ?", new String[] { "batch-sms-max-receivers-" });
		}
	}

	@Test
	public void anEmptyPickLeavesNoReceivers() throws Exception {
		BulkSMSConversationActivity composer = Robolectric.buildActivity(BulkSMSConversationActivity.class, new Intent()
				.putIntegerArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_ID, new ArrayList<Integer>())).setup().get();
		assertEquals(new ArrayList<String>(), composer.mBulkTargetNames);
	}
}
