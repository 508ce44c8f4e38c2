package cn.com.prinofen.logic;

import static cn.com.prinofen.service.Harness.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.activity.RegisterActivity;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.FileMd5Util;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.ImServer;

/** The account jobs of AccountLogic, AccountActions and SmsPasswordLogic, run through the service. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogicTest {

	private static final String A = "cn.com.prinofen.logic.AccountLogic.";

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
	public void registerByPhoneThenLogIn() throws Exception {
		String mobile = "13900000017";
		Intent nav = h.request(new Intent(A + "ACTION_GET_NAV_INFO").putExtra(A + "EXTRA_USER_NAME", mobile)
				.putExtra("cn.com.prinofen.activity.RegisterActivity.EXTRA_SOURCE", 9999));
		assertEquals(200, status(nav));
		Intent order = h.request(new Intent(A + "ACTION_ORDER_STATUS").putExtra(A + "EXTRA_MOBILE_NUMBER", mobile));
		assertEquals(200, status(order));
		assertFalse(order.getStringExtra(A + "EXTRA_ERROR_MESSAGE").contains("101"));

		String picCode = "4321";
		String session = RegisterActivity.toUUID(FileMd5Util.computeStringMd5(
				mobile + "%" + new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + "$" + picCode));
		Intent code = h.request(new Intent(A + "ACTION_GETSMSCODE").putExtra(A + "EXTRA_MOBILE_NUMBER", mobile)
				.putExtra(A + "EXTRA_PICCODE", picCode).putExtra(A + "EXTRA_PICSESSIONID", session));
		assertEquals(200, status(code));

		Intent register = h.request(new Intent(A + "ACTION_REGISTER").putExtra(A + "EXTRA_MOBILE_NUMBER", mobile)
				.putExtra(A + "EXTRA_INPUTPASSWORD", "newpass1")
				.putExtra(A + "EXTRA_SMSCODE", Harness.servers().http.smsCode(mobile)));
		assertEquals(200, status(register));
		assertTrue(register.getStringExtra(A + "EXTRA_ERROR_MESSAGE").contains("user sid"));
		// the number check chose the user whose preferences RegisterActivity saves the login in
		assertEquals(ImServer.accounts().find(mobile).userId, AccountSession.getStoredUserId());

		assertEquals(200, status(h.login(mobile, "newpass1")));
	}

	@Test
	public void loginByIdThenCancel() throws Exception {
		String sid = String.valueOf(ImServer.accounts().find("13800000001").sid);
		assertEquals(200, status(h.login(sid, "alice123")));
		assertTrue(h.pumpUntil(() -> h.loginStatus() == 2));

		List<Intent> cancel = h.listen(A + "ACTION_CANCEL_LOGIN");
		h.app.sendToService(new Intent(A + "ACTION_CANCEL_LOGIN"));
		h.pumpUntil(() -> cancel.size() == 2);
		// the unregistration answered; the saved password is gone, so nothing logs in again
		assertEquals(200, status(cancel.get(1)));
		assertEquals(3, h.loginStatus());
		assertFalse(AccountSession.isOnline());
		assertFalse(PrinofenStore.UserPreferences.isLoggedIn());
	}

	@Test
	public void smsLoginWithTheTextedCodeThenLoginByTheExchangedKey() throws Exception {
		String mobile = "13800000002";
		Intent nav = h.request(new Intent(A + "ACTION_GET_NAV_INFO").putExtra(A + "EXTRA_USER_NAME", mobile));
		Intent order = h.request(new Intent(A + "ACTION_ORDER_STATUS").putExtra(A + "EXTRA_MOBILE_NUMBER", mobile));
		assertTrue(order.getStringExtra(A + "EXTRA_ERROR_MESSAGE").contains("101"));
		Intent code = h.request(new Intent(SmsPasswordLogic.ACTION_GET_SMS_VERIFYCODE)
				.putExtra(SmsPasswordLogic.EXTRA_MOBILE_NUMBER, mobile));
		assertEquals(285, status(code));
		List<String> sms = ImServer.accounts().sms(mobile);
		String text = sms.get(sms.size() - 1);

		Intent login = h.request(new Intent(A + "ACTION_LOGIN").putExtra(A + "EXTRA_USER_NAME", mobile)
				.putExtra(A + "EXTRA_USERID", nav.getIntExtra(A + "EXTRA_USERID", -1))
				.putExtra(A + "EXTRA_USER_PASSWORD", text.substring(0, 6))
				.putExtra(A + "EXTRA_USER_LOGIN_TYPE", 1)
				.putExtra(SmsPasswordLogic.EXTRA_SMS_LOGIN_KA, code.getStringExtra(SmsPasswordLogic.EXTRA_SMS_LOGIN_KA)));
		assertEquals(200, status(login));
		assertTrue(h.pumpUntil(() -> PrinofenStore.UserPreferences.getString("USER_ENCRYPTED_SMS_PASSWORD", null) != null));

		// the saved login goes by the key both sides agreed, with no new code
		AccountSession.setOnline(false);
		Intent cached = h.request(new Intent(A + "ACTION_LOGIN_FOR_CACHE"));
		assertEquals(200, status(cached));
		assertEquals(1, ImServer.accounts().sms(mobile).size());
	}

	@Test
	public void smsPasswordOrderStatusCarriesTheReplyText() throws Exception {
		h.request(new Intent(A + "ACTION_GET_NAV_INFO").putExtra(A + "EXTRA_USER_NAME", "13800000002"));
		Intent order = h.request(new Intent(SmsPasswordLogic.ACTION_ORDER_STATUS)
				.putExtra(SmsPasswordLogic.EXTRA_MOBILE_NUMBER, "13800000002"));
		assertTrue(order.getStringExtra(A + "EXTRA_ERROR_MESSAGE").contains("101"));
	}

	/** How many login attempts failed, by the "failed" banner state each one sets. */
	private static int failures(List<Intent> statuses) {
		int n = 0;
		for (Intent status : new ArrayList<Intent>(statuses)) {
			n += status.getIntExtra(A + "EXTRA_LOGIN_STATUS", 0) == 3 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void savedLoginAtStartAndWhenTheNetworkReturns() throws Exception {
		h.login("13800000001", "alice123");
		// the next start of the app: a fresh service, the saved login, a screen comes up
		h.close();
		AccountSession.clearSession();
		List<Intent> cached = h.listen(A + "ACTION_LOGIN_FOR_CACHE");
		h.app.onActivityResumed(Robolectric.buildActivity(Activity.class).setup().get(), true);
		assertEquals(200, status(h.first(cached)));
		assertTrue(AccountSession.isOnline());

		ConnectivityManager connectivity = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(h.pumpUntil(Harness.online(false)));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(h.pumpUntil(Harness.online(true)));
		assertTrue(h.pumpUntil(() -> h.loginStatus() == 2));
	}

	@Test
	public void retriesAt0And15And30And45SecondsThenEvery180() throws Exception {
		h.login("13800000001", "alice123");
		List<Intent> statuses = h.listen(A + "ACTION_LOGIN_STATUS");
		for (int episode = 0; episode < 2; episode++) {
			statuses.clear();
			Harness.imDown();
			// the drop itself and the retry at 0 s
			h.pumpUntil(() -> failures(statuses) == 2);
			h.advance(Duration.ofSeconds(14));
			assertEquals(2, failures(statuses));
			long[] waits = { 1, 30, 45, 180 };
			for (int i = 0; i < waits.length; i++) {
				h.advance(Duration.ofSeconds(waits[i]));
				final int n = 3 + i;
				assertTrue("retry " + n, h.pumpUntil(() -> failures(statuses) == n));
			}
			h.advance(Duration.ofSeconds(179));
			assertEquals(6, failures(statuses));
			Harness.imUp();
			h.advance(Duration.ofSeconds(1));
			assertTrue(h.pumpUntil(Harness.online(true)));
		}
	}

	@Test
	public void keepAliveByAlarmRenewsTheCredentialAndUploadsTheTraceLog() throws Exception {
		h.login("13800000001", "alice123");
		String credential = AccountSession.getCredential();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// due 10 s before the 240 s the server granted
		assertEquals(230000, alarm.triggerAtTime - System.currentTimeMillis(), 5000);

		ActionStatistics.record(418040003);
		List<Intent> replies = h.listen("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE");
		alarms.fireAlarm(alarm);
		Intent reply = h.first(replies);
		assertEquals(200, status(reply));
		assertTrue(AccountSession.isOnline());
		assertFalse(credential.equals(AccountSession.getCredential()));
		assertEquals(AccountSession.getCredential(), PrinofenStore.UserPreferences.getString("ENCRYPT_CREDENTIAL", null));
		assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > alarm.triggerAtTime);
		final Map<String, Map<String, Integer>> behaviour = Harness.servers().http.behaviour;
		assertTrue(h.pumpUntil(() -> behaviour.containsKey("1001") && behaviour.get("1001").containsKey("418040003")));
	}

	@Test
	public void keepAliveUnansweredLogsInAgain() throws Exception {
		h.login("13800000001", "alice123");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE));
		List<Intent> replies = h.listen("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE");
		List<Intent> cached = h.listen(A + "ACTION_LOGIN_FOR_CACHE");
		// the server stalls: nothing is answered for the 90 s the keep-alive waits
		synchronized (ImServer.accounts()) {
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			h.pumpUntil(() -> false, 500);
			h.advance(Duration.ofSeconds(90));
			assertEquals(-100, status(h.first(replies)));
			assertFalse(AccountSession.isOnline());
		}
		assertEquals(200, status(h.first(cached)));
		assertTrue(AccountSession.isOnline());
	}

	@Test
	public void bannerStatesFollowTheLoginAndItsRetryLogsInAtOnce() throws Exception {
		h.login("13800000001", "alice123");
		List<Intent> statuses = h.listen(A + "ACTION_LOGIN_STATUS");
		Harness.imDown();
		// logging in, failed (the drop and the retry at 0 s)
		assertTrue(h.pumpUntil(() -> failures(statuses) == 2));
		assertEquals(1, statuses.get(1).getIntExtra(A + "EXTRA_LOGIN_STATUS", 0));
		assertEquals(3, statuses.get(2).getIntExtra(A + "EXTRA_LOGIN_STATUS", 0));
		assertEquals(3, h.loginStatus());

		// the banner's retry does not wait for the next scheduled one
		Harness.imUp();
		h.pumpUntil(() -> false, 300);
		statuses.clear();
		h.app.sendToService(new Intent(A + "ACTION_LOGIN_FOR_CACHE"));
		assertTrue(h.pumpUntil(Harness.online(true)));
		assertEquals(1, statuses.get(0).getIntExtra(A + "EXTRA_LOGIN_STATUS", 0));
		assertTrue(h.pumpUntil(() -> h.loginStatus() == 2));
	}
}
