package cn.com.prinofen.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import cn.com.fetionyh.R;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app's service for screen tests: every Intent a screen hands to App.sendToService is
 * started on one PrinofenService, and the main looper is idled so the replies reach the screens.
 */
final class ServiceDriver {

	private PrinofenService service;

	ServiceDriver() {
		// the session is static; each test starts logged out
		AccountSession.clearSession();
	}

	/** Whether the screens handed the service this action. */
	static boolean serviceStarted(String action) {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (action.equals(started.getAction())) {
				return true;
			}
		}
		return false;
	}

	/** Logs in through the login form, as a user does, and waits for the session to be online. */
	void login(String name, String password) throws Exception {
		PrinofenStore.UserPreferences.putBoolean("IS_SHOWED_NEW_GUIDE", true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		if (!pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AccountSession.isOnline();
			}
		})) {
			throw new AssertionError("login of " + name + " failed");
		}
		// the login screen opened the home screen; the test starts from its own screen
		while (shadowOf(login).getNextStartedActivity() != null) {
			// drained
		}
		// the user's own row is stored (the rows of the user's data refer to it)
		pumpUntil(userStored());
	}

	/** Whether the logged-in user's own row is stored. */
	static Callable<Boolean> userStored() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor user = RuntimeEnvironment.getApplication().getContentResolver().query(
						ContentUris.withAppendedId(ProviderUris.userUri, PrinofenStore.getUserId()), null, null, null, null);
				try {
					return user != null && user.moveToFirst();
				} finally {
					if (user != null) {
						user.close();
					}
				}
			}
		};
	}

	/** Ends the service and the session, so that the next test class starts logged out. */
	void stop() {
		if (service != null) {
			service.onDestroy();
			Harness.awaitEnd(service);
			service = null;
		}
		AccountSession.clearSession();
	}

	/** Delivers the started service Intents, idles the main looper, until done or 20 s pass. */
	boolean pumpUntil(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			Intent started;
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (started.getComponent() != null
						&& PrinofenService.class.getName().equals(started.getComponent().getClassName())) {
					if (service == null) {
						service = Robolectric.buildService(PrinofenService.class, started).create().get();
					}
					service.onStartCommand(started, 0, 1);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
