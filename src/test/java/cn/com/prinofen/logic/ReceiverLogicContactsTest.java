package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import cn.com.fetionyh.R;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5ReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contact list the server pushes: at login, when a request is accepted, presence and profiles. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverLogicContactsTest {

	private Harness h;

	@BeforeClass
	public static void seed() throws Exception {
		// Dave's list: Bob in "Family", Carol and Gwen in no group, Erin blocked; Frank is not a
		// contact yet
		Harness.seedAccounts("user 13800000009 dave123 Dave\nuser 13800000008 erin123 Erin\nuser 13800000007 frank123 Frank\n"
				+ "user 13800000006 gwen123 Gwen\nbuddy 13800000009 13800000006\nbuddy 13800000009 13800000002\n"
				+ "buddy 13800000009 13800000003\nbuddy 13800000009 13800000008\n"
				+ "cgroup 13800000009 1 Family\ningroup 13800000009 13800000002 1\nblock 13800000009 13800000008\n");
	}

	@AfterClass
	public static void unseed() {
		System.clearProperty("im.seed");
	}

	@Before
	public void setUp() throws Exception {
		h = new Harness();
		h.login("13800000009", "dave123");
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private int count(Uri uri, String selection, String... args) {
		Cursor c = h.app.getContentResolver().query(uri, null, selection, args, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	private String nickName(String userId) {
		Cursor c = h.app.getContentResolver().query(ProviderUris.contactUri, new String[] { "nick_name" }, "user_id=?",
				new String[] { userId }, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void contactsGroupsAndBlockedListAreLoadedAtLogin() throws Exception {
		assertTrue(h.pumpUntil(() -> count(ProviderUris.contactUri, "user_id in (1002,1003) and contact_status=1") == 2));
		assertEquals("Bob", nickName("1002"));
		assertEquals("Carol", nickName("1003"));
		// Erin, whom Dave blocked, is left out
		assertEquals(0, count(ProviderUris.contactUri, "user_id=1005"));
		assertEquals(1, count(ProviderUris.contactGroupUri, "group_id=1 and group_name=?", "Family"));
		assertEquals(1, count(ProviderUris.contactGroupRelationUri, "user_id=1002 and group_id=1"));
		assertEquals(1, count(ProviderUris.contactGroupRelationUri, "user_id=1003 and group_id=0"));
	}

	@Test
	public void anAcceptedRequestAddsTheContactOnceAndSaysSo() throws Exception {
		h.request(new Intent("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY")
				.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_MOBILE", "13800000007")
				.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", "Dave here"));
		Harness.Device frank = new Harness.Device(1006, "frank123", "PC");
		ContactRequestV5ReqArgs yes = new ContactRequestV5ReqArgs();
		yes.setUserId(1004);
		yes.setResult(1);
		frank.request(20107, yes);
		frank.close();
		String added = h.app.getString(R.string.toast_add_buddy_sucess);
		assertTrue(h.pumpUntil(() -> added.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, count(ProviderUris.contactUri, "user_id=1006 and contact_status=1"));
	}

	@Test
	public void presenceAndProfileChangesOfAContactKeepItCurrent() throws Exception {
		List<Intent> states = h.listen("cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS");
		Harness.Device gwen = new Harness.Device(1007, "gwen123", "PC");
		ContactOnlineStatusNotifyV5ReqArgs online = (ContactOnlineStatusNotifyV5ReqArgs) h.first(states)
				.getSerializableExtra("contactonline");
		assertEquals(1007, online.getPresenceinfos().get(0).getUserId());
		assertEquals("400", online.getPresenceinfos().get(0).getBase());

		SetUserInfoV5ReqArgs nick = new SetUserInfoV5ReqArgs();
		nick.setNickname("Gwendolyn");
		gwen.request(20105, nick);
		assertTrue(h.pumpUntil(() -> "Gwendolyn".equals(nickName("1007"))));

		states.clear();
		gwen.close();
		ContactOnlineStatusNotifyV5ReqArgs offline = (ContactOnlineStatusNotifyV5ReqArgs) h.first(states)
				.getSerializableExtra("contactonline");
		assertEquals("0", offline.getPresenceinfos().get(0).getBase());
	}
}
