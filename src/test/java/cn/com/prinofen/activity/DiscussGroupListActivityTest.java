package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ImServer;

/** Alice's list of discussion groups, with the server allowing her two. */
@RunWith(RobolectricTestRunner.class)
public class DiscussGroupListActivityTest {

	private Harness h;
	private Harness.Device bob;
	/** made once: the stand-in servers stay up for all the tests of the class */
	private static String group;
	private DiscussGroupListActivity screen;
	private ListView list;

	@Before
	public void openTheList() throws Exception {
		h = new Harness();
		Harness.servers().http.parameters.put("max-join-discussgroup-count", "2");
		bob = new Harness.Device(ImServer.accounts().find("13800000002").userId, "bob123", "PC");
		if (group == null) {
			group = bob.discussionGroup("Weekend", ImServer.accounts().find("13800000001").userId);
		}
		h.login("13800000001", "alice123");
		assertTrue(h.pumpUntil(needInit(group, 1)));
		screen = Robolectric.buildActivity(DiscussGroupListActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.listview_discussgroup);
		shadowOf(list).populateItems();
	}

	@After
	public void tearDown() throws Exception {
		bob.close();
		h.close();
	}

	private Callable<Boolean> needInit(final String uri, final int needInit) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor row = h.app.getContentResolver().query(ProviderUris.discussionGroupUri, new String[] { "need_init" },
						"group_uri=?", new String[] { uri }, null);
				try {
					return row.moveToFirst() && row.getInt(0) == needInit;
				} finally {
					row.close();
				}
			}
		};
	}

	@Test
	public void aGroupOpensItsChatAndItsInfoAfterTheSessionIsSetUp() throws Exception {
		assertEquals(View.GONE, screen.findViewById(R.id.guide_textview).getVisibility());
		int position = 0;
		while (!group.equals(list.getChildAt(position).getTag(R.id.tag_dg_uri))) {
			position++;
		}
		View row = list.getChildAt(position);
		list.performItemClick(row, position, 0);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(DiscussGroupConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(group, chat.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));

		row.findViewById(R.id.view_layer).performClick();
		Intent info = shadowOf(screen).getNextStartedActivity();
		assertEquals(DiscussGroupInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(group, info.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		assertTrue(h.pumpUntil(needInit(group, 0)));
		// set up once: the next time the info opens at once
		row.findViewById(R.id.view_layer).performClick();
		assertFalse(ServiceDriver.serviceStarted("cn.com.prinofen.logic.GroupLogic.ACTION_DG_INIT_SESSION"));
	}

	@Test
	public void aNewGroupIsStartedOnlyWithinTheLimit() throws Exception {
		assertEquals(1, list.getAdapter().getCount());
		View create = ((ViewGroup) screen.findViewById(R.id.linearlayout_right)).getChildAt(0);
		create.performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectContactsActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(SelectContactsActivity.FROM_DGLIST_ACTIVITY, pick.getIntExtra(SelectContactsActivity.EXTRA_SOURCE_ACTIVITY, -1));

		// Bob puts Alice into a second group: the list shows it, and she is at the limit
		bob.discussionGroup("Book swap", ImServer.accounts().find("13800000001").userId);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		}));
		create.performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(screen.getString(R.string.dg_toast_more_than_group_limit), ShadowToast.getTextOfLatestToast());
	}
}
