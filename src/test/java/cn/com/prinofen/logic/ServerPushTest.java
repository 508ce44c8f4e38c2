package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import cn.com.prinofen.http.SocketPacket;
import cn.com.prinofen.protobuf.message.SendOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5RspArgs;
import cn.com.prinofen.protobuf.receiver.BNNotifyCollectionReqArgs;
import cn.com.prinofen.protobuf.receiver.Buddy;
import cn.com.prinofen.protobuf.receiver.ContactListInfo01;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;

/** A push from the IM server, as the link hands it to ReceiverLogic: parsed, routed, acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class ServerPushTest {

	private Harness h;

	@Before
	public void setUp() throws Exception {
		h = new Harness();
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	@Test
	public void messageFromAnotherUserIsStoredAnnouncedAndAcknowledged() throws Exception {
		h.login("13800000001", "alice123");
		List<Intent> notes = h.listen("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		Harness.Device bob = new Harness.Device(1002, "bob123", "PC");
		SendOfflineV5ReqArgs message = new SendOfflineV5ReqArgs();
		message.setUserId(1001);
		message.setMessageId("m-129");
		message.setContentType("text/plain");
		message.setContent("hi Alice");
		assertEquals(200, ((SendOfflineV5RspArgs) bob.request(30101, message)).getStatusCode());

		assertEquals("1002", h.first(notes).getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID"));
		Cursor cursor = h.app.getContentResolver().query(ProviderUris.messageUri, new String[] { "content" }, "msg_id=?",
				new String[] { "m-129" }, null);
		try {
			assertTrue(cursor.moveToFirst());
			assertEquals("hi Alice", cursor.getString(0));
		} finally {
			cursor.close();
		}
		// acknowledged: the server keeps nothing back for a later login
		assertTrue(h.pumpUntil(() -> ImServer.accounts().queued(1001) == 0));
		bob.close();
	}

	private int contacts() {
		Cursor cursor = h.app.getContentResolver().query(ProviderUris.contactUri, null, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void contactListWithNobodyLeftClearsTheStoredContacts() throws Exception {
		h.login("13800000001", "alice123");
		assertTrue(h.pumpUntil(() -> contacts() > 0));
		ContactListInfo01 list = new ContactListInfo01();
		list.setVersion("99");
		list.setPageIndex(1);
		list.setPageCount(1);
		list.setBuddies(new ArrayList<Buddy>());
		BNNotifyCollectionReqArgs push = new BNNotifyCollectionReqArgs();
		push.setType("ContactList");
		push.setContactList(list);
		new ReceiverLogic(h.service()).onSocketResponse(new SocketPacket(90120, 9, push));
		assertEquals(0, contacts());
	}
}
