package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.avchat.AVAckV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVCancelReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVInviteV5ReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.NetworkUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.webrtc.videoengine.AVControlLogic;

import standin.ImAccounts;
import standin.ImServer;

/** Alice (the app) calls Bob (another client of the IM stand-in) from his contact screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatActivityTest {
	private Harness h;
	private CallPeer bob;
	private ActivityController<VideoChatActivity> screen;

	@Before
	public void setUp() throws Exception {
		h = new Harness();
		network(ConnectivityManager.TYPE_WIFI);
		h.login("13800000001", "alice123");
		bob = new CallPeer(h, "13800000002", "bob123");
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		bob.close();
		h.close();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** Taps the video button on Bob's contact screen and opens the call screen it starts; returns Bob's invite. */
	private BNAVInviteV5ReqArgs call() throws Exception {
		ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, new Intent()
				.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(bob.account.userId))).setup().get();
		info.findViewById(R.id.send_message_audio_video_button).performClick();
		if (!NetworkUtils.isWifi(h.app)) {
			// not on Wi-Fi: the user is asked first
			assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialogF);
			ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		}
		Intent started = shadowOf(info).getNextStartedActivity();
		assertEquals(VideoChatActivity.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(VideoChatActivity.class, started).setup();
		return (BNAVInviteV5ReqArgs) bob.await(50131).getEntity();
	}

	private String state() {
		return ((TextView) screen.get().findViewById(R.id.call_state_tv)).getText().toString();
	}

	private Callable<Boolean> closed() {
		return () -> screen.get().isFinishing();
	}

	@Test
	public void answeredCallIsConnectedThroughTheRelayUntilHungUp() throws Exception {
		BNAVInviteV5ReqArgs invite = call();
		assertEquals(ImServer.accounts().find("13800000001").userId, invite.getFromUserId());
		assertTrue(invite.getSdpBody(), invite.getSdpBody().contains("m=video"));

		// ringing
		bob.reply(invite, 183, bob.sdp(null, true));
		String ringing = screen.get().getString(R.string.video_create_connection_inviter);
		assertTrue(h.pumpUntil(() -> ringing.equals(state())));
		assertEquals(View.GONE, screen.get().findViewById(R.id.videoTime).getVisibility());

		// answered: Bob reached the relay first, Alice binds to his session and confirms
		String key = bob.relay(invite.getFromUserId(), null);
		bob.reply(invite, 200, bob.sdp(key, true));
		AVAckV5ReqArgs ack = (AVAckV5ReqArgs) bob.await(50135).getEntity();
		assertEquals(invite.getCallID(), ack.getCallID());
		bob.ack(bob.await(50141));
		assertTrue(h.pumpUntil(() -> screen.get().startTransport));
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.videoTime).getVisibility());
		// Alice's engine sends through the relay to Bob
		assertEquals(8, bob.receiveMedia());

		// the call starts on the loudspeaker; the speaker button moves it to the earpiece and back
		AudioManager audio = (AudioManager) h.app.getSystemService(Context.AUDIO_SERVICE);
		screen.get().findViewById(R.id.bottom_layout1).performClick();
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		screen.get().findViewById(R.id.bottom_layout1).performClick();
		assertTrue(audio.isSpeakerphoneOn());

		// leaving the screen puts up a notice that leads back to the call
		screen.get().onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		Notification notice = shadowOf((NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(VideoChatActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		screen.get().findViewById(R.id.hangup_bt).performClick();
		bob.ack(bob.await(50137));
		assertTrue(h.pumpUntil(closed()));
		assertTrue(bob.notes(), h.pumpUntil(() -> bob.notes().matches("(.*\\|)?Call ended, duration [0-9:]+ \\(0\\)")));
	}

	@Test
	public void callScreenFetchesAndShowsAPortraitNotStoredYet() throws Exception {
		Harness.servers().http.files.portraits.put(String.valueOf(bob.account.sid),
				Files.readAllBytes(Paths.get("src/main/res/drawable/default_icon_contact.png")));
		// as the chat screen starts a call to Bob
		AVControlLogic.getInstance(h.app).startAVSession("sip:" + bob.account.sid + "@" + ImAccounts.DOMAIN, true);
		AVControlLogic.getInstance(h.app).setmIsCaller(true);
		screen = Robolectric.buildActivity(VideoChatActivity.class, new Intent()
				.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(bob.account.userId))).setup();
		File portrait = new File(PrinofenStore.getPublicDir(PrinofenStore.portraitDir), bob.account.userId + PrinofenStore.pngSuffix);
		assertTrue(h.pumpUntil(() -> portrait.exists()));
		ImageView icon = (ImageView) screen.get().findViewById(R.id.friend_icon_iv);
		assertTrue(h.pumpUntil(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64));
	}

	@Test
	public void missedCallNoteInTheChatCallsBack() throws Exception {
		// the note the app leaves when Bob's call rang out unanswered
		h.app.sendToService(new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE")
				.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", "Bob missed your video call-")
				.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(bob.account.userId))
				.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/video")
				.putExtra("SEND_FLAG", "1"));
		bob.assertNote("Bob missed your video call- (1)");
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent()
				.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(bob.account.userId))).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		assertTrue(h.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("Bob missed your video call", ((TextView) row.findViewById(R.id.video_message)).getText().toString());
		row.findViewById(R.id.message_video_and_chat).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertTrue(h.pumpUntil(() -> {
			Intent started = shadowOf(chat).peekNextStartedActivity();
			return started != null && VideoChatActivity.class.getName().equals(started.getComponent().getClassName());
		}));
		assertEquals(String.valueOf(bob.account.userId),
				shadowOf(chat).getNextStartedActivity().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
	}

	@Test
	public void refusedCallClosesTheScreenWithANote() throws Exception {
		BNAVInviteV5ReqArgs invite = call();
		bob.reply(invite, 603, bob.sdp(null, true));
		assertTrue(h.pumpUntil(closed()));
		bob.assertNote("The other side declined the video call (0)");
	}

	@Test
	public void callOffWifiIsConfirmedFirstAndCancelledBeforeTheAnswer() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		BNAVInviteV5ReqArgs invite = call();
		screen.get().findViewById(R.id.end_video_btn).performClick();
		PBObject cancel = bob.await(50139);
		assertEquals(invite.getCallID(), ((UASAVCancelReqArgs) cancel.getEntity()).getCallID());
		bob.ack(cancel);
		assertTrue(h.pumpUntil(closed()));
		bob.assertNote("You cancelled the video call (0)");
	}

	@Test
	public void relayBindFailureIsToldToTheCalleeAndEndsTheCall() throws Exception {
		BNAVInviteV5ReqArgs invite = call();
		// a session key the relay never gave out
		bob.reply(invite, 200, bob.sdp("00112233445566778899AABBCCDDEEFF", true));
		bob.ack(bob.await(50143));
		assertTrue(h.pumpUntil(closed()));
		bob.assertNote("Connection failed (0)");
	}

	@Test
	public void phoneCallDuringTheVideoCallHangsItUp() throws Exception {
		BNAVInviteV5ReqArgs invite = call();
		bob.reply(invite, 200, bob.sdp(bob.relay(invite.getFromUserId(), null), true));
		bob.await(50135);
		assertTrue(h.pumpUntil(() -> screen.get().startTransport));
		TelephonyManager phone = (TelephonyManager) h.app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		bob.ack(bob.await(50137));
		assertTrue(h.pumpUntil(closed()));
	}
}
