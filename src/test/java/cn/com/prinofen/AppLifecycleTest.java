package cn.com.prinofen;

import static cn.com.prinofen.service.Harness.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.CheckBox;

import cn.com.fetionyh.R;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ImServer;

/** Leaving the app (logout, exit) and crashing out of it, as App and the service carry them out. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {

	private static final String A = "cn.com.prinofen.logic.AccountLogic.";

	private Harness h;
	private Activity screen;
	/**
	 * The crash handlers of the app and of the service (each process has its own; here they share
	 * one JVM, so each is taken when it is the newest, the store's being made in between).
	 */
	private Thread.UncaughtExceptionHandler appCrash, serviceCrash;

	@Before
	public void setUp() throws Exception {
		h = new Harness();
		appCrash = Thread.getDefaultUncaughtExceptionHandler();
		h.app.getContentResolver().query(ProviderUris.userUri, null, null, null, null).close();
		h.login("13800000001", "alice123");
		serviceCrash = Thread.getDefaultUncaughtExceptionHandler();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		h.app.onActivityResumed(screen, false);
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private void assertLoginShown() {
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertFalse(AccountSession.isOnline());
		assertFalse(PrinofenStore.UserPreferences.isLoggedIn());
	}

	@Test
	public void logoutUnregistersForgetsTheSavedLoginAndShowsLogin() throws Exception {
		List<Intent> logout = h.listen(A + "ACTION_LOGOUT");
		h.app.requestLogout();
		assertEquals(200, status(h.first(logout)));
		assertTrue(h.pumpUntil(() -> screen.isFinishing()));
		assertLoginShown();
		assertEquals(PrinofenService.class.getName(), shadowOf(h.app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void logoutUnansweredEndsAfterFiveSeconds() throws Exception {
		synchronized (ImServer.accounts()) {
			h.app.requestLogout();
			h.pumpUntil(() -> false, 500);
			h.advance(Duration.ofSeconds(4));
			assertFalse(screen.isFinishing());
			h.advance(Duration.ofSeconds(1));
			assertTrue(screen.isFinishing());
		}
		assertLoginShown();
	}

	private CheckBox exitDialog() {
		h.app.requestExit(true);
		return (CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox);
	}

	private int receiveAfterExit() {
		Cursor cursor = h.app.getContentResolver().query(ProviderUris.userUri, new String[] { "exit_is_receive_fetionmessage" },
				"_id=?", new String[] { "1001" }, null);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	@Test
	public void exitGoesToTheBackgroundOrUnregistersAndClosesEverything() throws Exception {
		// keep receiving messages: only to the background
		exitDialog().setChecked(false);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertEquals(1, receiveAfterExit());
		assertFalse(screen.isFinishing());
		assertTrue(AccountSession.isOnline());

		// the choice is offered as last made; quitting unregisters and closes every screen
		CheckBox quit = exitDialog();
		assertFalse(quit.isChecked());
		quit.setChecked(true);
		List<Intent> exit = h.listen(A + "ACTION_EXIT", "cn.com.prinofen.exit");
		Harness.ExitTrap trap = Harness.ExitTrap.install();
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
			assertTrue(h.pumpUntil(() -> trap.status != null));
		} finally {
			trap.remove();
		}
		assertEquals(0, receiveAfterExit());
		assertEquals(200, status(exit.get(0)));
		assertEquals("cn.com.prinofen.exit", exit.get(1).getAction());
		assertTrue(screen.isFinishing());
		assertFalse(AccountSession.isOnline());
		assertEquals(Integer.valueOf(0), trap.status);
	}

	private static boolean reported(String message) {
		for (String[] report : Harness.servers().http.errorReports) {
			if (report[0].equals("1001") && report[2].contains(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void crashesAreSavedAndReportedAndEndTheApp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Harness.ExitTrap trap = Harness.ExitTrap.install();
		try {
			// the service's process goes down: the app is told and closes
			serviceCrash.uncaughtException(new Thread("worker"), new IllegalStateException("service boom"));
			assertTrue(h.pumpUntil(() -> trap.status != null));
			assertTrue(screen.isFinishing());
			assertTrue(h.pumpUntil(() -> reported("service boom")));

			// the app's own crash
			trap.status = null;
			try {
				appCrash.uncaughtException(Thread.currentThread(), new IllegalStateException("app boom"));
				fail();
			} catch (SecurityException exit) {
				assertNotNull(trap.status);
			}
			assertTrue(reported("app boom"));
		} finally {
			trap.remove();
		}
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(PrinofenStore.rootDir), "1001/Crash").listFiles();
		assertEquals(2, saved.length);
	}
}
