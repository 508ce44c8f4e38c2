package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ImServer;

/** Alice's sent bulk SMS: one that went to Bob, one the server could deliver to no one. */
@RunWith(RobolectricTestRunner.class)
public class BulkSMSListActivityTest {

	private Harness h;
	private BulkSMSListActivity screen;
	private ListView list;

	/** (the app's database outlives a test in this JVM: rows of an earlier test may be there too) */
	@Before
	public void twoBulkSmsAreKept() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		send("See you at eight", ImServer.accounts().find("13800000002").userId, "Bob");
		send("Lost in transit", 99999, "Nobody");
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows("send_status=1") == 1 && rows("send_status=3") == 1;
			}
		}));
		screen = Robolectric.buildActivity(BulkSMSListActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.multiSmsListView);
		shadowOf(list).populateItems();
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	/** As the composer hands a bulk SMS to the service. */
	private void send(String text, int userId, String name) {
		h.app.sendToService(new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_BULK_SMS")
				.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", text)
				.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_BULK_USERIDS", new ArrayList<Integer>(Arrays.asList(userId)))
				.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_BULK_USERNAMES", new ArrayList<String>(Arrays.asList(name))));
	}

	private int rows(String where) {
		Cursor rows = h.app.getContentResolver().query(ProviderUris.bulkSmsMessageUri, null, where, null, null);
		try {
			return rows.getCount();
		} finally {
			rows.close();
		}
	}

	/** The list row showing this text. */
	private int position(String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.textview_multisms_content)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void aRowReopensTheComposerWithItsReceiversAndAFailedOnesText() {
		View sent = list.getChildAt(position("See you at eight"));
		assertEquals("Bob", ((TextView) sent.findViewById(R.id.textview_multisms_sender)).getText().toString());
		assertEquals(screen.getString(R.string.activity_bulksms_send_success),
				((TextView) sent.findViewById(R.id.textview_bulk_sms_status)).getText().toString());
		list.performItemClick(sent, position("See you at eight"), 0);
		Intent again = shadowOf(screen).getNextStartedActivity();
		assertEquals(BulkSMSConversationActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(Arrays.asList(ImServer.accounts().find("13800000002").userId),
				again.getIntegerArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_ID));
		assertNull(again.getStringExtra(BulkSMSConversationActivity.SEND_CONTENT));

		View failed = list.getChildAt(position("Lost in transit"));
		assertEquals(screen.getString(R.string.activity_bulksms_send_failed),
				((TextView) failed.findViewById(R.id.textview_bulk_sms_status)).getText().toString());
		list.performItemClick(failed, position("Lost in transit"), 0);
		again = shadowOf(screen).getNextStartedActivity();
		assertEquals(Arrays.asList(99999), again.getIntegerArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_ID));
		assertEquals("Lost in transit", again.getStringExtra(BulkSMSConversationActivity.SEND_CONTENT));
	}

	@Test
	public void theMenuDeletesOneRowOrAfterAskingAll() {
		int row = position("Lost in transit");
		long id = list.getItemIdAtPosition(row);
		int before = rows(null);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, id);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
		shadowOf(menu).populateItems();
		shadowOf(menu).performItemClick(2);
		assertEquals(0, rows("_id=" + id));
		assertEquals(before - 1, rows(null));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		assertEquals(before - 1, list.getCount());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
		shadowOf(menu).populateItems();
		shadowOf(menu).performItemClick(3);
		// only after the question is answered
		assertEquals(before - 1, rows(null));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertEquals(0, rows(null));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(list.isShown());
		assertTrue(screen.findViewById(R.id.bulksms_list_empty_layout).isShown());
	}
}
