package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;

import com.android.internal.telephony.GsmAlphabet;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ImServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static Servers servers;

	private final ServiceDriver driver = new ServiceDriver();
	private LoginActivity activity;

	@BeforeClass
	public static void startServers() throws Exception {
		servers = Servers.start(true);
	}

	@After
	public void stopService() {
		driver.stop();
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
	}

	@Before
	public void openLoginForm() {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		PrinofenStore.UserPreferences.putBoolean("IS_SHOWED_NEW_GUIDE", true);
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void type(String name, String password) {
		((EditText) activity.findViewById(R.id.username)).setText(name);
		((EditText) activity.findViewById(R.id.password)).setText(password);
	}

	private Callable<Boolean> started(final Class<?> screen) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(activity).peekNextStartedActivity();
				return next != null && screen.getName().equals(next.getComponent().getClassName());
			}
		};
	}

	private Callable<Boolean> toast(final int resId) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(resId).equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void typedPasswordLogsInAndOpensMain() throws Exception {
		type("13800000001", "alice123");
		activity.findViewById(R.id.btn_login).performClick();
		assertTrue(driver.pumpUntil(started(MainActivity.class)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersHint() throws Exception {
		type("13800000001", "wrong-pass");
		activity.findViewById(R.id.btn_login).performClick();
		assertTrue(driver.pumpUntil(toast(R.string.activity_login_password_error)));
	}

	@Test
	public void emptyOrMalformedNameShowsItsHintAndSendsNothing() {
		type("", "alice123");
		activity.findViewById(R.id.btn_login).performClick();
		assertEquals(activity.getString(R.string.activity_login_please_input_name), ShadowToast.getTextOfLatestToast());

		type("alice", "alice123");
		activity.findViewById(R.id.btn_login).performClick();
		assertEquals(activity.getString(R.string.activity_login_name_error), ShadowToast.getTextOfLatestToast());

		type("13800000001", "12 34");
		activity.findViewById(R.id.btn_login).performClick();
		assertEquals(activity.getString(R.string.activity_login_name_or_password_format_error),
				ShadowToast.getTextOfLatestToast());
		assertFalse(ServiceDriver.serviceStarted("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO"));
	}

	@Test
	public void smsLoginOnlyForNumbersInTheServersRangesWithTheCodeTheSmsBrings() throws Exception {
		ImServer.accounts().create("13012345678", "other123");
		type("13012345678", "");
		activity.findViewById(R.id.forget_password).performClick();
		assertTrue(driver.pumpUntil(toast(R.string.activity_login_sms_iscmcc_hint)));

		type("13800000002", "");
		activity.findViewById(R.id.forget_password).performClick();
		assertTrue(driver.pumpUntil(started(LoginSmsActivity.class)));

		// the server's SMS arrives from the service number, as the device delivers it
		Intent smsForm = shadowOf(activity).getNextStartedActivity();
		LoginSmsActivity form = Robolectric.buildActivity(LoginSmsActivity.class, smsForm).setup().get();
		List<String> sms = ImServer.accounts().sms("13800000002");
		String text = sms.get(sms.size() - 1);
		// an SMS-DELIVER PDU: no SMSC, sender 12520, 7-bit text
		byte[] head = { 0, 4, 5, (byte) 0x81, 0x21, 0x25, (byte) 0xf0, 0, 0, 0x42, 0x10, 0x10, 0, 0, 0, 0 };
		byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
		byte[] pdu = Arrays.copyOf(head, head.length + body.length);
		System.arraycopy(body, 0, pdu, head.length, body.length);
		form.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text.substring(0, 6), ((EditText) form.findViewById(R.id.smspassword)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		shadowOf(activity).receiveResult(smsForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(driver.pumpUntil(started(MainActivity.class)));
	}
}
