package cn.com.prinofen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.http.SocketPacket;
import cn.com.prinofen.logic.ReceiverLogic;
import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.HttpStandIn;

/** The account notices NotifyReceiver turns into dialogs: logins elsewhere, kicks, updates. */
@RunWith(RobolectricTestRunner.class)
public class NotifyReceiverTest {

	private static final String A = "cn.com.prinofen.logic.AccountLogic.";

	private Harness h;

	@Before
	public void setUp() throws Exception {
		h = new Harness();
	}

	@After
	public void tearDown() throws Exception {
		Harness.servers().http.release = null;
		h.close();
	}

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString();
	}

	@Test
	public void kickedByALoginOnAnotherPhoneThenLogsInAgain() throws Exception {
		h.login("13800000001", "alice123");
		// a PC login is only told
		List<Intent> multi = h.listen("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN");
		Harness.Device pc = new Harness.Device(1001, "alice123", "PC");
		assertEquals("PC", h.first(multi).getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE"));
		assertEquals(h.app.getString(R.string.notification_multi_login_tip), title(ShadowDialog.getLatestDialog()));
		assertTrue(AccountSession.isOnline());

		// another phone takes the account
		List<Intent> registration = h.listen(A + "ACTION_REGISTRATION");
		Harness.Device phone = new Harness.Device(1001, "alice123", "ANDROID");
		assertTrue(BNRegistrationReqArgs.isKicked(h.first(registration)
				.getStringExtra(A + "EXTRA_REGISTRATION_EVENT_TYPE")));
		assertTrue(h.pumpUntil(Harness.online(false)));
		assertTrue(AccountSession.isKicked());
		Dialog kicked = ShadowDialog.getLatestDialog();
		assertEquals(h.app.getString(R.string.title_kicked), title(kicked));

		// "log in again" takes it back
		kicked.findViewById(R.id.button_right).performClick();
		assertTrue(h.pumpUntil(Harness.online(true)));
		assertFalse(AccountSession.isKicked());
		pc.close();
		phone.close();
	}

	@Test
	public void reRegistrationEndsTheSessionWhileAKickAsks() throws Exception {
		h.login("13800000001", "alice123");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		h.app.onActivityResumed(screen, false);
		ReceiverLogic receiver = new ReceiverLogic(h.service());
		BNRegistrationReqArgs event = new BNRegistrationReqArgs();
		Dialog before = ShadowDialog.getLatestDialog();

		// the account was cancelled: saved login gone, back to the login screen, no question asked
		event.setEventTypeValue("unsubscribed");
		receiver.onSocketResponse(new SocketPacket(90109, 7, event));
		assertTrue(h.pumpUntil(() -> screen.isFinishing()));
		assertEquals(LoginActivity.class.getName(), shadowOf(h.app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(AccountSession.isOnline());
		assertFalse(AccountSession.isKicked());
		assertFalse(PrinofenStore.UserPreferences.isLoggedIn());
		assertSame(before, ShadowDialog.getLatestDialog());

		// a kick keeps the saved login and asks
		PrinofenStore.UserPreferences.putString("USER_ENCRYPTED_PASSWORD", AccountSession.getEncryptedPassword());
		event.setEventTypeValue(BNRegistrationReqArgs.EVENT_KICKED);
		receiver.onSocketResponse(new SocketPacket(90109, 8, event));
		assertTrue(h.pumpUntil(() -> AccountSession.isKicked()));
		assertTrue(PrinofenStore.UserPreferences.isLoggedIn());
		assertEquals(h.app.getString(R.string.title_kicked), title(ShadowDialog.getLatestDialog()));
		// while kicked the screen coming on does not log in
		h.app.sendToService(new Intent(Intent.ACTION_SCREEN_ON));
		assertFalse(h.pumpUntil(Harness.online(true), 1000));
		// Cancel leaves the user logged out
		ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
		assertFalse(PrinofenStore.UserPreferences.isLoggedIn());
	}

	@Test
	public void updateOfferedAtLoginUntilDeclinedAndForcedBelowTheCompatibleVersion() throws Exception {
		Harness.servers().http.release = new HttpStandIn.Release("9.9", "0.5", "Faster login", new byte[] { 1 });
		h.login("13800000001", "alice123");
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(h.app.getString(R.string.dialog_updateinfo_title), title(offer));
		assertEquals("Faster login", ((TextView) offer.findViewById(R.id.textview_description)).getText().toString());
		// "don't remind me", then later
		((CheckBox) offer.findViewById(R.id.checkbox)).setChecked(true);
		offer.findViewById(R.id.button_left).performClick();
		assertFalse(offer.isShowing());
		h.login("13800000001", "alice123");
		assertSame(offer, ShadowDialog.getLatestDialog());

		// the check from Settings still finds it, with its download link
		Intent check = h.request(new Intent(A + "ACTION_CHECK_VERSION_UPDATE"));
		assertEquals("9.9", check.getStringExtra(A + "EXTRA_VERSION_INFO"));
		assertTrue(check.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL").endsWith("/client/Prinofen-9.9.apk"));

		// below the compatible version there is no way around it
		Harness.servers().http.release = new HttpStandIn.Release("9.9", "2.0", "Required", new byte[] { 1 });
		h.login("13800000001", "alice123");
		Dialog forced = ShadowDialog.getLatestDialog();
		assertNotSame(offer, forced);
		assertTrue(forced.isShowing());
		assertFalse(shadowOf(forced).isCancelable());
		forced.findViewById(R.id.button_right).performClick();
		Intent download = shadowOf(h.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/client/Prinofen-9.9.apk"));
	}
}
