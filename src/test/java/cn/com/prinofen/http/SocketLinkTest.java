package cn.com.prinofen.http;

import static cn.com.prinofen.service.Harness.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import cn.com.prinofen.logic.UserLogic;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;

/** The IM link NetworkManager keeps: requests matched to answers, and what a failed one reports. */
@RunWith(RobolectricTestRunner.class)
public class SocketLinkTest {

	private static final String A = "cn.com.prinofen.logic.AccountLogic.";
	private static final String SET_CONTACT = "cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO";

	private Harness h;

	@Before
	public void setUp() throws Exception {
		h = new Harness();
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private static Intent rename(int userId, String name) {
		return new Intent(SET_CONTACT).putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(userId))
				.putExtra(UserLogic.EXTRA_SETCONTACT_INFO_LOCALNAME, name);
	}

	private String localName(int userId) {
		Cursor cursor = h.app.getContentResolver().query(ProviderUris.contactUri, new String[] { "local_name" }, "user_id=?",
				new String[] { String.valueOf(userId) }, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void answersReachTheirRequestAndALateOneIsDropped() throws Exception {
		h.login("13800000001", "alice123");
		List<Intent> replies = h.listen(SET_CONTACT);
		synchronized (ImServer.accounts()) {
			h.app.sendToService(rename(1002, "Slow"));
			h.pumpUntil(() -> false, 300);
			h.advance(Duration.ofSeconds(15));
			assertEquals(-100, status(h.first(replies)));
		}
		// the answer to the timed-out request comes now and is dropped; the next gets its own
		h.app.sendToService(rename(1002, "Bobby"));
		assertTrue(h.pumpUntil(() -> replies.size() == 2));
		h.pumpUntil(() -> false, 300);
		assertEquals(2, replies.size());
		assertEquals(200, status(replies.get(1)));
		assertEquals("Bobby", localName(1002));
	}

	@Test
	public void requestsFailWith102WhenTheServerIsAwayAnd104WhenTooManyWait() throws Exception {
		Intent nav = h.request(new Intent(A + "ACTION_GET_NAV_INFO").putExtra(A + "EXTRA_USER_NAME", "13800000001"));
		Harness.imDown();
		Intent login = h.request(new Intent(A + "ACTION_LOGIN").putExtra(A + "EXTRA_USER_NAME", "13800000001")
				.putExtra(A + "EXTRA_USERID", nav.getIntExtra(A + "EXTRA_USERID", -1))
				.putExtra(A + "EXTRA_USER_PASSWORD", "alice123"));
		assertEquals(-102, status(login));

		// not logged in, requests wait; the 513th is refused at once
		List<Intent> replies = h.listen(SET_CONTACT);
		for (int i = 0; i < 513; i++) {
			h.app.sendToService(rename(1002, "n" + i));
		}
		assertEquals(-104, status(h.first(replies)));
		assertEquals("n512", replies.get(0).getStringExtra(UserLogic.EXTRA_SETCONTACT_INFO_LOCALNAME));
	}
}
