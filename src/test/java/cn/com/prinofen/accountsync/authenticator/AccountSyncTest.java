package cn.com.prinofen.accountsync.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import cn.com.prinofen.accountsync.syncadapter.SyncService;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.service.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device account the app adds at login, its authenticator and its sync adapter. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

	private static final String TYPE = "cn.com.prinofen.accountsync";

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
	public void accountAddedOnceAtLoginWithContactSyncAndItsServicesBind() throws Exception {
		Intent login = h.login("13800000001", "alice123");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LoginActivity.showHint(screen, login);
		LoginActivity.showHint(screen, login);
		Account[] accounts = AccountManager.get(h.app).getAccountsByType(TYPE);
		assertEquals(1, accounts.length);
		assertTrue(ContentResolver.getSyncAutomatically(accounts[0], ContactsContract.AUTHORITY));

		// the system reaches the authenticator and the sync adapter by binding their services
		assertNotNull(Robolectric.buildService(AuthenticationService.class).create().get()
				.onBind(new Intent("android.accounts.AccountAuthenticator")));
		assertNotNull(Robolectric.buildService(SyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter")));

		// a token is handed out only after the password is confirmed on AuthenticatorActivity
		AccountAuthenticatorImpl authenticator = new AccountAuthenticatorImpl(h.app);
		Intent ask = authenticator.getAuthToken(null, accounts[0], TYPE, null).getParcelable(AccountManager.KEY_INTENT);
		assertEquals(AuthenticatorActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(accounts[0].name, ask.getStringExtra("username"));
		Bundle refused = authenticator.getAuthToken(null, accounts[0], "other", null);
		assertNotNull(refused.getString(AccountManager.KEY_ERROR_MESSAGE));
	}
}
