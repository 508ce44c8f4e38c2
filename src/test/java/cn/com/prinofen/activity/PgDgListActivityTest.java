package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

import standin.ImServer;

/** Alice's groups screen: Bob's discussion group "Weekend" and the public group "Hiking friends". */
@RunWith(RobolectricTestRunner.class)
public class PgDgListActivityTest {

	private Harness h;
	private Harness.Device bob;
	/** made once: the stand-in servers stay up for all the tests of the class */
	private static String group;
	private PgDgListActivity screen;
	private ExpandableListView list;

	@Before
	public void openTheGroups() throws Exception {
		h = new Harness();
		bob = new Harness.Device(ImServer.accounts().find("13800000002").userId, "bob123", "PC");
		if (group == null) {
			group = bob.discussionGroup("Weekend", ImServer.accounts().find("13800000001").userId);
		}
		h.login("13800000001", "alice123");
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(ProviderUris.discussionGroupUri) > 0 && rows(ProviderUris.pgGroupUri) > 0;
			}
		}));
		screen = Robolectric.buildActivity(PgDgListActivity.class).setup().get();
		list = (ExpandableListView) screen.findViewById(R.id.lv_pgdg_group);
	}

	@After
	public void tearDown() throws Exception {
		bob.close();
		h.close();
	}

	private int rows(android.net.Uri table) {
		Cursor rows = h.app.getContentResolver().query(table, null, null, null, null);
		try {
			return rows.getCount();
		} finally {
			rows.close();
		}
	}

	/** The row of a section (0 discussion groups, 1 public groups). */
	private View row(int section, int child) {
		return list.getExpandableListAdapter().getChildView(section, child, false, null, list);
	}

	/** The names a section lists, each followed by ';'. */
	private String names(int section) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder names = new StringBuilder();
		for (int child = 0; child < adapter.getChildrenCount(section); child++) {
			names.append(((TextView) row(section, child).findViewById(R.id.textview_pgdg_name)).getText()).append(';');
		}
		return names.toString();
	}

	@Test
	public void bothKindsAreListedAndOpenTheirChatsAndInfo() {
		assertEquals("Weekend;", names(0));
		assertEquals("Hiking friends;", names(1));

		row(0, 0).findViewById(R.id.relativelayout_contact_info).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(DiscussGroupConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(group, chat.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		row(0, 0).findViewById(R.id.view_layer).performClick();
		assertEquals(DiscussGroupInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		row(1, 0).findViewById(R.id.relativelayout_contact_info).performClick();
		assertEquals(PGGroupConversationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		row(1, 0).findViewById(R.id.view_layer).performClick();
		assertEquals(PGroupInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void typedAndSpokenTextFilterBothSections() {
		EditText search = (EditText) screen.findViewById(R.id.edittext_search);
		search.setText("WEEK");
		assertEquals("Weekend;", names(0));
		assertEquals("", names(1));
		screen.findViewById(R.id.button_clear_search).performClick();
		assertEquals("Weekend;", names(0));
		assertEquals("Hiking friends;", names(1));

		screen.findViewById(R.id.imageview_audio_search).performClick();
		Intent listen = shadowOf(screen).getNextStartedActivity();
		assertEquals(AudioToTextDialogActivity.class.getName(), listen.getComponent().getClassName());
		shadowOf(screen).receiveResult(listen, Activity.RESULT_OK, new Intent().putExtra("audio_search_result", "hiking"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", names(0));
		assertEquals("Hiking friends;", names(1));
		assertEquals("hiking", search.getText().toString());
	}

	@Test
	public void theMenuCreatesADiscussionGroupOrSearchesPublicGroups() {
		ViewGroup title = (ViewGroup) screen.findViewById(R.id.linearlayout_right);
		title.getChildAt(0).performClick();
		PopupWindow menu = shadowOf(h.app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.create_group).performClick();
		assertTrue(!menu.isShowing());
		Intent create = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectContactsActivity.class.getName(), create.getComponent().getClassName());
		assertEquals(SelectContactsActivity.FROM_DGLIST_ACTIVITY, create.getIntExtra(SelectContactsActivity.EXTRA_SOURCE_ACTIVITY, -1));
		assertEquals(SelectContactsActivity.SELECTED_MODE_MULTISELECT, create.getIntExtra(SelectContactsActivity.SELECTED_MODE, -1));

		title.getChildAt(0).performClick();
		menu.getContentView().findViewById(R.id.search_group).performClick();
		assertEquals(PGroupSearchListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
