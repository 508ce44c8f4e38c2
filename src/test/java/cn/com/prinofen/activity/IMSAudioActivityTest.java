package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import com.huawei.rcs.login.LoginApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ImAccounts;
import standin.ImServer;

/** Alice (the app) calls Bob's phone number through the IMS (the RCS SDK stand-in). */
@RunWith(RobolectricTestRunner.class)
public class IMSAudioActivityTest {
	private Harness h;
	private ImAccounts.Account alice;
	private ImAccounts.Account bob;
	private ActivityController<IMSAudioActivity> screen;

	@Before
	public void setUp() throws Exception {
		h = new Harness();
		network(true);
		h.login("13800000001", "alice123");
		alice = ImServer.accounts().find("13800000001");
		bob = ImServer.accounts().find("13800000002");
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		h.close();
	}

	private void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Opens the call screen as the chat and contact screens do once the user may call. */
	private IMSAudioActivity call() {
		screen = Robolectric.buildActivity(IMSAudioActivity.class, new Intent()
				.putExtra("callee_number", bob.mobile)
				.putExtra("callee_name", bob.mobile)
				.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(bob.userId))
				.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", String.valueOf(bob.sid))).setup();
		return screen.get();
	}

	private String text(int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	/** The call notes (text/viop) in the chat with Bob, oldest first, joined by '|'. */
	private String notes() {
		Cursor c = h.app.getContentResolver().query(ProviderUris.messageUri, new String[] { "content" },
				"target=? and message_type=8", new String[] { String.valueOf(bob.userId) }, "_id");
		StringBuilder notes = new StringBuilder();
		try {
			while (c.moveToNext()) {
				notes.append(notes.length() == 0 ? "" : "|").append(c.getString(0));
			}
		} finally {
			c.close();
		}
		return notes.toString();
	}

	private void assertLeftForTheChatWith(String note) throws Exception {
		assertTrue(notes(), h.pumpUntil(() -> notes().endsWith(note)));
		assertLeftForTheChat();
	}

	private void assertLeftForTheChat() {
		assertTrue(screen.get().isFinishing());
		Intent chat = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(bob.userId), chat.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
	}

	@Test
	public void callLogsInWithTheImsPasswordConnectsAndLeavesANoteWhenHungUp() throws Exception {
		call();
		String inCall = screen.get().getString(R.string.voip_calling);
		assertTrue(h.pumpUntil(() -> inCall.equals(text(R.id.tv_audio_prompt))));
		// logged in as the user's IMS identity with the password the IM server keeps for it
		assertEquals("12520" + alice.sid + "_f", LoginApi.getCurUserName());
		assertEquals(alice.imsPassword, LoginApi.getUserInfo(LoginApi.getCurUserName()).password);
		// the call timer runs
		assertTrue(h.pumpUntil(() -> text(R.id.tv_audio_time).startsWith("00:0")));

		screen.get().findViewById(R.id.ll_hang_up).performClick();
		assertTrue(notes(), h.pumpUntil(() -> notes().matches("(.*\\|)?Call duration 00:0\\d")));
		assertLeftForTheChat();
		assertEquals(LoginApi.STATUS_DISCONNECTED, LoginApi.getStatus());
	}

	@Test
	public void lowBalanceStopsTheCallBeforeLogin() throws Exception {
		alice.balances.put("102", 4);
		try {
			call();
			assertTrue(h.pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
			assertEquals(screen.get().getString(R.string.voip_allow_useless),
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_middle)).getText().toString());
			ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
			assertLeftForTheChatWith("Call cancelled");
		} finally {
			alice.balances.put("102", 30);
		}
	}

	@Test
	public void loginWithoutANetworkEndsOnTheNetworkErrorNote() throws Exception {
		network(false);
		call();
		assertLeftForTheChatWith("The call failed because of a network error");
	}

	@Test
	public void callFromTheContactScreenIsForMembersOnly() throws Exception {
		ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, new Intent()
				.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(bob.userId))).setup().get();
		info.findViewById(R.id.imageview_phone_number).performClick();
		assertEquals(info.getString(R.string.voip_allow_vip),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_middle)).getText().toString());
		assertEquals(null, shadowOf(info).getNextStartedActivity());
	}
}
