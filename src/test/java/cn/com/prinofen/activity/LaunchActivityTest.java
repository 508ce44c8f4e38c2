package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import cn.com.fetionyh.R;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.media.RsaCrypto;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	private static String routeAfterSplash() {
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void routesToLoginWhenLoggedOut() {
		assertEquals(LoginActivity.class.getName(), routeAfterSplash());
	}

	@Test
	public void routesToMainWhenUserAndPasswordAreStored() {
		AccountSession.setStoredUserId(5);
		PrinofenStore.UserPreferences.putInt("USER_ID", 5);
		PrinofenStore.UserPreferences.putString("USER_ENCRYPTED_PASSWORD", RsaCrypto.encrypt("secret"));
		assertEquals(MainActivity.class.getName(), routeAfterSplash());
	}

	@Test
	public void homeScreenShortcutIsAddedOnlyOnce() {
		routeAfterSplash();
		routeAfterSplash();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		int shortcuts = 0;
		for (Intent intent : sent) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				shortcuts++;
				Intent launch = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
				assertEquals("Prinofen", intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			}
		}
		assertEquals(1, shortcuts);
	}

	/** Opens the contact's data row from the phone book; returns the screen it leads to. */
	private static Intent viewContact(Harness h, int contact) throws Exception {
		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/data/" + contact))).setup().get();
		assertTrue(h.pumpUntil(launch::isFinishing));
		return lastStarted(launch);
	}

	private static Intent lastStarted(Activity activity) {
		Intent last = null;
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			last = next;
		}
		return last;
	}

	@Test
	public void aFriendFromThePhoneBookOpensTheChatOthersAddContactAfterLoggingIn() throws Exception {
		// Bob lets Alice see his number
		Harness.seedAccounts("shows 13800000002 13800000001\n");
		Harness h = new Harness();
		System.clearProperty("im.seed");
		try {
			PhoneBook book = PhoneBook.install();
			book.add(1, "Bobby", "13800000002");
			book.add(2, "Dan", "+8613900000009");

			// logged out: the login screen comes first, then the contact opens
			final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/data/1"))).setup().get();
			ShadowActivity.IntentForResult asked = shadowOf(launch).getNextStartedActivityForResult();
			assertEquals("ACTION_NEED_LOGIN", asked.intent.getAction());
			final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
			((EditText) login.findViewById(R.id.username)).setText("13800000001");
			((EditText) login.findViewById(R.id.password)).setText("alice123");
			login.findViewById(R.id.btn_login).performClick();
			assertTrue(h.pumpUntil(login::isFinishing));
			assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
			lastStarted(launch);
			// the contact list that comes after the login
			assertTrue(h.pumpUntil(() -> {
				Cursor bob = h.app.getContentResolver().query(ProviderUris.contactUri, null, "mobile_no=?",
						new String[] { "13800000002" }, null);
				try {
					return bob.getCount() > 0;
				} finally {
					bob.close();
				}
			}));
			shadowOf(launch).receiveResult(asked.intent, Activity.RESULT_OK, null);
			assertTrue(h.pumpUntil(() -> shadowOf(launch).peekNextStartedActivity() != null));
			Intent chat = lastStarted(launch);
			assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
			assertEquals(String.valueOf(ImServer.accounts().find("13800000002").userId),
					chat.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));

			Intent add = viewContact(h, 2);
			assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
			assertEquals("Dan", add.getStringExtra("addcontact_name"));
			assertEquals("13900000009", add.getStringExtra("addcontact_no"));
		} finally {
			h.close();
		}
	}
}
