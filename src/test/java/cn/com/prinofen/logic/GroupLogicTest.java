package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.receiver.BNDGInviteJoinGroupReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;

/** Alice makes a discussion group and invites Bob, as the contact picker asks the service to. */
@RunWith(RobolectricTestRunner.class)
public class GroupLogicTest {

	private Harness h;
	private Harness.Device bob;

	@Before
	public void login() throws Exception {
		h = new Harness();
		bob = new Harness.Device(ImServer.accounts().find("13800000002").userId, "bob123", "PC");
		h.login("13800000001", "alice123");
		// Bob's row among the contacts (the invitations are built from it)
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.contactUri, "user_id=?", "" + ImServer.accounts().find("13800000002").userId)));
	}

	@After
	public void tearDown() throws Exception {
		bob.close();
		h.close();
	}

	@Test
	public void theInvitedContactIsToldAndBothAreMembers() throws Exception {
		Intent created = h.request(new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_CREATE")
				.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME", "Alice、Bob"));
		assertEquals(200, created.getIntExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE", -1));
		String group = created.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		int bobId = ImServer.accounts().find("13800000002").userId;
		Intent invited = inviteAfterCreate(group, bobId);
		assertTrue(invited.getBooleanExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_FIRST_CREATE_SUCCESS", false));
		assertEquals("Bob", invited.getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_RESPONSE_RESAULT"));

		PBObject push = bob.pushed(90153);
		assertEquals(group, ((BNDGInviteJoinGroupReqArgs) push.getEntity()).getInviteGroupUri());
		assertEquals("Alice、Bob", ((BNDGInviteJoinGroupReqArgs) push.getEntity()).getInviteGroupName());
		assertEquals(2, ((BNDGInviteJoinGroupReqArgs) push.getEntity()).getInviteGroupCurrentMemberCount());

		TreeSet<String> members = new TreeSet<String>();
		Cursor rows = h.app.getContentResolver().query(ProviderUris.discussionGroupRelationshipUri, new String[] { "user_id" },
				"group_uri=?", new String[] { group }, null);
		while (rows.moveToNext()) {
			members.add(rows.getString(0));
		}
		rows.close();
		assertEquals(new TreeSet<String>(Arrays.asList("" + ImServer.accounts().find("13800000001").userId, "" + bobId)), members);
	}

	@Test
	public void invitingAContactAlreadyRecordedAsMemberStillAnswers() throws Exception {
		Intent created = h.request(new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_CREATE")
				.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME", "Alice、Bob"));
		String group = created.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		int bobId = ImServer.accounts().find("13800000002").userId;
		// Bob is already recorded locally as a member of the group
		ContentValues bobRow = new ContentValues();
		bobRow.put("group_uri", group);
		bobRow.put("user_id", bobId);
		bobRow.put("ower_id", ImServer.accounts().find("13800000001").userId);
		h.app.getContentResolver().insert(ProviderUris.discussionGroupRelationshipUri, bobRow);

		Intent invited = inviteAfterCreate(group, bobId);
		assertTrue(invited.getBooleanExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_FIRST_CREATE_SUCCESS", false));
		assertNull(invited.getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_RESPONSE_RESAULT"));
	}

	private Intent inviteAfterCreate(String group, int userId) throws Exception {
		return h.request(new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_INVITEJOINGROUP")
				.putIntegerArrayListExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_SELECT_FRIENDS",
						new ArrayList<Integer>(Arrays.asList(userId)))
				.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_URI", group)
				.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG", true));
	}
}
