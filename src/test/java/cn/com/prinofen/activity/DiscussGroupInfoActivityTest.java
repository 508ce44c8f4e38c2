package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.group.DGGetGroupMembers;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersRspArgs;
import cn.com.prinofen.protobuf.receiver.BNDGExitGroupReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;

/** The info screen of Bob's discussion group, as Alice (who has Carol as a contact too) sees it. */
@RunWith(RobolectricTestRunner.class)
public class DiscussGroupInfoActivityTest {

	private Harness h;
	private Harness.Device bob;
	private String group;
	private DiscussGroupInfoActivity info;

	@BeforeClass
	public static void aliceKnowsCarol() throws Exception {
		Harness.seedAccounts("buddy 13800000001 13800000003\n");
	}

	@Before
	public void openTheGroupsInfo() throws Exception {
		h = new Harness();
		bob = new Harness.Device(ImServer.accounts().find("13800000002").userId, "bob123", "PC");
		group = bob.discussionGroup("Weekend", ImServer.accounts().find("13800000001").userId);
		h.login("13800000001", "alice123");
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.discussionGroupUri, "group_uri=?", group)));
		info = Robolectric.buildActivity(DiscussGroupInfoActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", group)).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		bob.close();
		h.close();
	}

	/** The names in the member grid, the add cell last. */
	private String members() {
		GridView grid = (GridView) info.findViewById(R.id.gridview_dg_members);
		if (grid.getAdapter() == null) {
			return "";
		}
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textview_dg_membername)).getText())
					.append(';');
		}
		return names.toString();
	}

	/** The group's members as the server has them (asked by Bob's client). */
	private String onTheServer() throws Exception {
		DGGetGroupMembersReqArgs ask = new DGGetGroupMembersReqArgs();
		ask.setUri(group);
		TreeSet<String> ids = new TreeSet<String>();
		for (DGGetGroupMembers member : ((DGGetGroupMembersRspArgs) bob.request(40105, ask)).getMembers()) {
			ids.add(ImServer.accounts().find(String.valueOf(member.getUserId())).nickname);
		}
		return ids.toString();
	}

	@Test
	public void membersAreShownAndMoreContactsAreInvited() throws Exception {
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return members().contains("Alice;") && members().contains("Bob;");
			}
		}));
		// the name row opens the rename screen; its answer is shown
		TextView name = (TextView) info.findViewById(R.id.textview_dg_name);
		assertEquals("Weekend", name.getText().toString());
		info.findViewById(R.id.relatevitelayout_dg_name).performClick();
		Intent rename = shadowOf(info).getNextStartedActivity();
		assertEquals(group, rename.getStringExtra("dg_uri"));
		assertEquals("Weekend", rename.getStringExtra("dg_name"));
		shadowOf(info).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("dg_name", "Weekend hikes"));
		assertEquals("Weekend hikes", name.getText().toString());

		GridView grid = (GridView) info.findViewById(R.id.gridview_dg_members);
		int add = grid.getAdapter().getCount() - 1;
		grid.getAdapter().getView(add, null, grid).findViewById(R.id.view_layer).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(SelectContactsActivity.class.getName(), pick.getComponent().getClassName());

		// the picker offers the contacts not in the group yet: Carol
		final SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
		final ListView list = (ListView) picker.findViewById(R.id.pinnedheaderlistview_contactlist);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() - list.getHeaderViewsCount() == 1;
			}
		}));
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		picker.findViewById(R.id.btn_multiselect_submit).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return members().contains("Carol;");
			}
		}));
		assertEquals("[Alice, Bob, Carol]", onTheServer());
	}

	/**
	 * The dialog the screen asked for with showDialog; Android builds it with onCreateDialog(id,
	 * args), which Robolectric's showDialog passes by, so it is built here the same way.
	 */
	private Dialog shownDialog() {
		Dialog dialog = info.onCreateDialog(shadowOf(info).getLastShownDialogId(), null);
		dialog.show();
		return dialog;
	}

	@Test
	public void historyIsClearedAndLeavingTakesAliceOutOfTheGroup() throws Exception {
		android.content.ContentValues said = new android.content.ContentValues();
		said.put("target", group);
		said.put("content", "See you there");
		said.put("message_type", 1);
		h.app.getContentResolver().insert(ProviderUris.messageUri, said);

		assertEquals("Clear chat history", ((TextView) info.findViewById(R.id.btn_dg_clear_record)).getText().toString());
		info.findViewById(R.id.btn_dg_clear_record).performClick();
		shownDialog().findViewById(R.id.button_right).performClick();
		Cursor rows = h.app.getContentResolver().query(ProviderUris.messageUri, null, "target=?", new String[] { group }, null);
		assertEquals(0, rows.getCount());
		rows.close();

		info.findViewById(R.id.btn_dg_exit).performClick();
		shownDialog().findViewById(R.id.button_right).performClick();
		assertTrue(info.isFinishing());
		// Bob is told that Alice left
		final PBObject[] left = new PBObject[1];
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				left[0] = bob.pushed(90151);
				return left[0] != null;
			}
		}));
		assertEquals(String.valueOf(ImServer.accounts().find("13800000001").userId),
				((BNDGExitGroupReqArgs) left[0].getEntity()).getGroupExitMemberId());
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor row = h.app.getContentResolver().query(ProviderUris.discussionGroupUri, null, "group_uri=?",
						new String[] { group }, null);
				try {
					return row.getCount() == 0;
				} finally {
					row.close();
				}
			}
		}));
	}
}
