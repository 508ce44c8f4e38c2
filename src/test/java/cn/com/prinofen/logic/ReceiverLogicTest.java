package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import cn.com.prinofen.App;
import cn.com.prinofen.http.SocketPacket;
import cn.com.prinofen.protobuf.receiver.BNAVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveMessageReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGReceiveMessageV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNReceiveOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemMessageReqArgs;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.PresenceInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * Server pushes of each family, handed to ReceiverLogic as NetworkManager hands them
 * (onSocketResponse with the frame's cmd and seq), are stored and broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverLogicTest.ServiceProcessApp.class)
public class ReceiverLogicTest {

	/** The service process of logged-in user 9. */
	public static class ServiceProcessApp extends App {
		@Override
		public void onCreate() {
			ShadowApplication.setProcessName("cn.com.prinofen:remote");
			shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
					new ActivityManager.RunningAppProcessInfo("cn.com.prinofen:remote", Process.myPid(), null)));
			getSharedPreferences("prinofen", MODE_PRIVATE).edit().putInt("CURRENT_USER_ID", 9).commit();
			getSharedPreferences("9", MODE_PRIVATE).edit().putInt("USER_ID", 9).commit();
			super.onCreate();
		}
	}

	private ReceiverLogic logic;

	@Before
	public void setUp() {
		PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
		logic = new ReceiverLogic(service);
		// the user's own row, as login stores it (the store is kept between tests)
		if (count(ProviderUris.userUri, "_id=?", "9") == 0) {
			ContentValues user = new ContentValues();
			user.put("_id", 9);
			service.getContentResolver().insert(ProviderUris.userUri, user);
		}
	}

	private Intent push(int cmd, ProtoEntity entity, String action) {
		logic.onSocketResponse(new SocketPacket(cmd, 7, entity));
		shadowOf(Looper.getMainLooper()).idle();
		Intent found = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found = intent;
			}
		}
		return found;
	}

	private static String first(Uri uri, String column, String selection, String arg) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { column },
				selection, new String[] { arg }, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static int count(Uri uri, String selection, String arg) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection,
				new String[] { arg }, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void offlineMessageIsStoredOnceAndAnnounced() {
		BNReceiveOfflineV5ReqArgs msg = new BNReceiveOfflineV5ReqArgs();
		msg.setUserId(12);
		msg.setMessageId("m-1");
		msg.setContentType("text/plain");
		msg.setContext("hello");
		Intent notify = push(90108, msg, "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");

		assertEquals("hello", first(ProviderUris.messageUri, "content", "msg_id=?", "m-1"));
		assertEquals("12", notify.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID"));
		// the same message pushed again is not stored twice
		push(90108, msg, "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		assertEquals(1, count(ProviderUris.messageUri, "msg_id=?", "m-1"));
	}

	@Test
	public void discussionGroupMessageIsStoredAndAnnounced() {
		BNDGReceiveMessageReqArgs msg = new BNDGReceiveMessageReqArgs();
		msg.setMessageId("dg-1");
		msg.setFromGroupUri("sip:dg1@groups.example");
		msg.setSenderUri("sip:0012345@example");
		msg.setSenderUserId(12345);
		msg.setNickName("ann");
		msg.setContentType("text/plain");
		msg.setMessageContent("hi group");
		Intent notify = push(90159, msg, "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");

		assertEquals("hi group", first(ProviderUris.messageUri, "content", "msg_id=?", "dg-1"));
		assertEquals(2, notify.getIntExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 0));
	}

	@Test
	public void publicGroupMessageIsStoredAndAnnounced() {
		BNPGReceiveMessageV5ReqArgs msg = new BNPGReceiveMessageV5ReqArgs();
		msg.setMessageId("pg-1");
		msg.setFromGroupUri("sip:PG1234@groups.example");
		msg.setSenderUri("sip:0012345@example");
		msg.setSenderUserId(12345);
		msg.setSenderNickname("bob");
		msg.setContentType("text/plain");
		msg.setMessageContent("hi public group");
		Intent notify = push(90189, msg, "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");

		assertEquals("hi public group", first(ProviderUris.messageUri, "content", "msg_id=?", "pg-1"));
		assertEquals(4, notify.getIntExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 0));
		assertEquals("bob:hi public group",
				first(ProviderUris.recentConversationUri, "content", "target=?", "sip:PG1234@groups.example"));
	}

	@Test
	public void callInviteAndTheCallersAckReachTheCallScreen() {
		BNAVInviteV5ReqArgs invite = new BNAVInviteV5ReqArgs();
		invite.setCallID("call-1");
		invite.setCallSeq(1);
		invite.setFromUserId(12);
		invite.setMessageID("msg-1");
		invite.setSdpBody("v=0");
		Intent ring = push(50131, invite, "cn.com.prinofen.logic.AVLogic.ACTION_BNAVINVITE");

		assertEquals("call-1", ring.getStringExtra("callID"));
		assertEquals("call-1", AvLogic.lastCallId);
		assertNotNull(push(50135, null, "cn.com.prinofen.logic.AVLogic.ACTION_AV_BN_ACK"));
	}

	@Test
	public void systemMessageIsStoredAndAnnounced() {
		BNSystemMessageReqArgs msg = new BNSystemMessageReqArgs();
		msg.setMsgId("sys-1");
		msg.setMsgType("1");
		msg.setMsgContent("maintenance tonight");
		Intent notify = push(90114, msg, "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");

		assertEquals("maintenance tonight", first(ProviderUris.systemMessageUri, "msg_content", "msg_id=?", "sys-1"));
		assertEquals(3, notify.getIntExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 0));
	}

	@Test
	public void nextCommunityNoticeKeepsItsConversation() {
		BNSystemMessageReqArgs msg = new BNSystemMessageReqArgs();
		msg.setMsgType("5");
		msg.setMsgContent("Carol shared a photo");
		push(90114, msg, "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		msg.setMsgContent("Bob shared a walk");
		push(90114, msg, "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");

		assertEquals("Bob shared a walk", first(ProviderUris.recentConversationUri, "content", "target=?", "space_target"));
	}

	@Test
	public void onlineStatusIsStoredAndToldToTheContactAndChatScreens() {
		ContentValues contact = new ContentValues();
		contact.put("user_id", 12);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderUris.contactUri, contact);
		PresenceInfo info = new PresenceInfo();
		info.setUserId(12);
		info.setSmsOnlineStatus("0.0:0:0");
		info.setBase("400");
		List<PresenceInfo> infos = new ArrayList<PresenceInfo>();
		infos.add(info);
		ContactOnlineStatusNotifyV5ReqArgs notify = new ContactOnlineStatusNotifyV5ReqArgs();
		notify.setPresenceinfos(infos);
		Intent contactScreen = push(90126, notify, "cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS");

		assertEquals("0.0:0:0", first(ProviderUris.contactUri, "sms_online_status", "user_id=?", "12"));
		ContactOnlineStatusNotifyV5ReqArgs told = (ContactOnlineStatusNotifyV5ReqArgs) contactScreen
				.getSerializableExtra("contactonline");
		assertEquals("400", told.getPresenceinfos().get(0).getBase());
		assertNotNull(push(90126, notify, "cn.com.prinofen.logic.MessageLogic.EXTRA_UPDATE_ONLINE_STATUS"));
	}
}
