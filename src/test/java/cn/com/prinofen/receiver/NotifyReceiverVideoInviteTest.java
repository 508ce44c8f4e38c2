package cn.com.prinofen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import cn.com.fetionyh.R;
import cn.com.prinofen.activity.CallPeer;
import cn.com.prinofen.activity.VideoChatActivity;
import cn.com.prinofen.dialog.MediaInviteDialog;
import cn.com.prinofen.nat.UdpRelay;
import cn.com.prinofen.protobuf.receiver.BNAVAnswerV5ReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ImServer;

/** Bob (another client of the IM stand-in) calls Alice (the app): the invite rings, and is answered. */
@RunWith(RobolectricTestRunner.class)
public class NotifyReceiverVideoInviteTest {
	private Harness h;
	private CallPeer bob;
	private int alice;
	private ActivityController<VideoChatActivity> screen;

	@Before
	public void setUp() throws Exception {
		h = new Harness();
		ConnectivityManager cm = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		h.login("13800000001", "alice123");
		alice = ImServer.accounts().find("13800000001").userId;
		bob = new CallPeer(h, "13800000002", "bob123");
		// only a buddy's invite rings
		assertTrue(h.pumpUntil(() -> contactStatus(bob.account.userId) == 1));
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		bob.close();
		h.close();
	}

	private int contactStatus(int userId) {
		Cursor c = h.app.getContentResolver().query(ProviderUris.contactUri, new String[] { "contact_status" }, "user_id=?",
				new String[] { String.valueOf(userId) }, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	private MediaInviteDialog ringing() throws Exception {
		assertTrue("invite shown", h.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof MediaInviteDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		return (MediaInviteDialog) ShadowDialog.getLatestDialog();
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) h.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	private int answer() throws Exception {
		return ((BNAVAnswerV5ReqArgs) bob.await(50133).getEntity()).getStatusCode();
	}

	/** Accepts the ringing invite; returns the session key of Alice's answer. */
	private String accept() throws Exception {
		ringing().findViewById(R.id.dialog_bt_accpet).performClick();
		assertFalse(vibrating());
		Intent started = shadowOf(h.app).getNextStartedActivity();
		assertEquals(VideoChatActivity.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(VideoChatActivity.class, started).setup();
		assertEquals(183, answer());
		BNAVAnswerV5ReqArgs ok = (BNAVAnswerV5ReqArgs) bob.await(50133).getEntity();
		assertEquals(200, ok.getStatusCode());
		return ok.getSdpBody().replaceAll("(?s).*a=session:(\\w+).*", "$1");
	}

	/** Accepts the ringing invite; the call is connected through the relay (Bob binds to Alice's session). */
	private void acceptAndConnect() throws Exception {
		String key = accept();
		assertEquals(key, bob.relay(alice, key));
		assertEquals(200, bob.confirm(alice));
		assertTrue(h.pumpUntil(() -> screen.get().startTransport));
	}

	@Test
	public void inviteRingsAndTheAcceptedCallRunsUntilTheCallerHangsUp() throws Exception {
		assertEquals(200, bob.invite(alice, true));
		ringing();
		assertTrue(vibrating());
		acceptAndConnect();
		assertEquals(8, bob.receiveMedia());
		assertEquals(200, bob.bye(alice));
		assertTrue(h.pumpUntil(() -> screen.get().isFinishing()));
		assertTrue(bob.notes(), h.pumpUntil(() -> bob.notes().matches("(.*\\|)?Call ended, duration [0-9:]+ \\(1\\)")));
	}

	@Test
	public void refusedInviteIsAnswered603WithANote() throws Exception {
		bob.invite(alice, true);
		ringing().findViewById(R.id.dialog_bt_refuse).performClick();
		assertEquals(603, answer());
		assertFalse(vibrating());
		bob.assertNote("The video call was declined (1)");
	}

	@Test
	public void cancelledInviteStopsRingingWithANote() throws Exception {
		bob.invite(alice, true);
		Dialog ring = ringing();
		assertEquals(200, bob.cancel(alice));
		assertFalse(ring.isShowing());
		assertFalse(vibrating());
		bob.assertNote("The video call was cancelled (1)");
	}

	@Test
	public void audioOnlyAndBusyInvitesAreAnsweredWithoutRinging() throws Exception {
		bob.invite(alice, false);
		assertEquals(420, answer());
		bob.invite(alice, true);
		ringing();
		// a second invite while the first rings
		bob.invite(alice, true);
		assertEquals(444, answer());
	}

	@Test
	public void callerFailingToReachTheRelayEndsTheCallAndTheNextCallConnects() throws Exception {
		bob.invite(alice, true);
		accept();
		assertEquals(200, bob.bindFailed(alice));
		assertTrue(h.pumpUntil(() -> screen.get().isFinishing()));
		bob.assertNote("Connection failed (1)");
		// the screen closes while Alice's relay client is still binding; once it has let go, Bob calls again
		screen.pause().stop().destroy();
		screen = null;
		assertTrue(h.pumpUntil(() -> !UdpRelay.instance.running));
		bob.invite(alice, true);
		acceptAndConnect();
	}

	@Test
	public void lostMediaEndsTheCall() throws Exception {
		bob.invite(alice, true);
		acceptAndConnect();
		// Bob's media arrives, then stops: Alice's engine reports a period without any
		bob.sendMedia();
		bob.ack(bob.await(50137));
		assertTrue(h.pumpUntil(() -> screen.get().isFinishing()));
	}
}
