package cn.com.prinofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import cn.com.fetionyh.R;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.activity.MainActivity;
import cn.com.prinofen.activity.PGroupInfoActivity;
import cn.com.prinofen.protobuf.message.SendOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUACMsgV5ReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ImServer;

/**
 * The status-bar notice of unread messages (App.updateUnreadNotification after
 * ReceiverLogic's ACTION_NEWMESSAGE_NOTIFY): whether a message makes one, what it opens, when it
 * is quiet.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadNotificationTest {

	private static final String HIKING = "sip:PG20001@prinofen.com.cn";

	private Harness h;

	@Before
	public void setUp() throws Exception {
		h = new Harness();
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private static int userId(String mobile) {
		return ImServer.accounts().find(mobile).userId;
	}

	private Notification notice() {
		return shadowOf((NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	private void clearNotice() {
		((NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private String column(android.net.Uri uri, String column, String selection, String arg) {
		Cursor c = h.app.getContentResolver().query(uri, new String[] { column }, selection, new String[] { arg }, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private boolean stored(final String text) throws Exception {
		return h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return column(ProviderUris.messageUri, "_id", "content=?", text) != null;
			}
		});
	}

	private static void toGroup(Harness.Device member, String text) throws Exception {
		PGUACMsgV5ReqArgs msg = new PGUACMsgV5ReqArgs();
		msg.setTargetUri(HIKING);
		msg.setMessageId(UUID.randomUUID().toString());
		msg.setContentType("text/plain");
		msg.setContent(text);
		member.request(60106, msg);
	}

	private static void toUser(Harness.Device from, int userId, String text) throws Exception {
		SendOfflineV5ReqArgs msg = new SendOfflineV5ReqArgs();
		msg.setUserId(userId);
		msg.setMessageId(UUID.randomUUID().toString());
		msg.setContentType("text/plain");
		msg.setContent(text);
		from.request(30101, msg);
	}

	/** Picks row `which` of the receive policy on the group's card, as the user does. */
	private void choosePolicy(int which) throws Exception {
		PGroupInfoActivity card = Robolectric.buildActivity(PGroupInfoActivity.class, new Intent().putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", HIKING)).setup().get();
		card.findViewById(R.id.linear_pgroup_info_receive_massage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.listview_middle);
		shadowOf(choices).populateItems();
		shadowOf(choices).performItemClick(which);
		dialog.findViewById(R.id.button_right).performClick();
		final String policy = String.valueOf(which + 1);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return policy.equals(column(ProviderUris.pgGroupUri, "msg_receive_policy", "uri=?", HIKING));
			}
		}));
	}

	@Test
	public void groupReceivePolicyDecidesNoticeAndDelivery() throws Exception {
		h.login("13800000002", "bob123");
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return column(ProviderUris.pgGroupUri, "identity", "uri=?", HIKING) != null;
			}
		}));
		Harness.Device alice = new Harness.Device(userId("13800000001"), "alice123", "ANDROID");

		// receive and notify
		toGroup(alice, "Trail at eight");
		assertTrue(stored("Trail at eight"));
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notice() != null
						&& "1".equals(column(ProviderUris.recentConversationUri, "unread_count", "target=?", HIKING));
			}
		}));

		// show the count only: counted, no notice
		choosePolicy(1);
		clearNotice();
		toGroup(alice, "Bring water");
		assertTrue(stored("Bring water"));
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(column(ProviderUris.recentConversationUri, "unread_count", "target=?", HIKING));
			}
		}));
		assertFalse(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notice() != null;
			}
		}, 1000));

		// block: the group's messages no longer come; the rename after it does
		choosePolicy(2);
		toGroup(alice, "Rain moved it");
		Harness.servers().im.pgRename(20001, "Hill walkers");
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Hill walkers".equals(column(ProviderUris.pgGroupUri, "name", "uri=?", HIKING));
			}
		}));
		assertNull(column(ProviderUris.messageUri, "_id", "content=?", "Rain moved it"));
		alice.close();
	}

	@Test
	public void noticeOpensTheChatAndIsQuietWhileAPcIsOn() throws Exception {
		h.login("13800000003", "carol123");
		Harness.Device alice = new Harness.Device(userId("13800000001"), "alice123", "ANDROID");
		Harness.Device bob = new Harness.Device(userId("13800000002"), "bob123", "ANDROID");
		int carol = userId("13800000003");

		// one unread chat: the notice opens it, with lights (and sound and vibration)
		toUser(alice, carol, "Hi Carol");
		assertTrue(stored("Hi Carol"));
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notice() != null;
			}
		}));
		Intent open = shadowOf(notice().contentIntent).getSavedIntent();
		assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(String.valueOf(userId("13800000001")),
				open.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		assertTrue((notice().flags & Notification.FLAG_SHOW_LIGHTS) != 0);

		// Carol's PC logs in: a second unread chat opens the main screen, quietly
		Harness.Device pc = new Harness.Device(carol, "carol123", "PC");
		clearNotice();
		toUser(bob, carol, "Lunch?");
		assertTrue(stored("Lunch?"));
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notice() != null;
			}
		}));
		assertEquals(MainActivity.class.getName(), shadowOf(notice().contentIntent).getSavedIntent().getComponent()
				.getClassName());
		assertEquals(0, notice().flags & Notification.FLAG_SHOW_LIGHTS);

		// the PC logs out: notices make themselves known again
		pc.close();
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "0".equals(cn.com.prinofen.store.PrinofenStore.UserPreferences.getString("PCACTIVE", null));
			}
		}));
		clearNotice();
		toUser(bob, carol, "Still there?");
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notice() != null;
			}
		}));
		assertNotNull(notice());
		assertTrue((notice().flags & Notification.FLAG_SHOW_LIGHTS) != 0);
		alice.close();
		bob.close();
	}
}
