package cn.com.prinofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;

import cn.com.prinofen.receiver.NotifyReceiver;
import cn.com.prinofen.store.PrinofenStore;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** Starts as the service process ("cn.com.prinofen:remote") of a user whose login name is stored. */
	public static class ServiceProcessApp extends App {
		@Override
		public void onCreate() {
			ShadowApplication.setProcessName("cn.com.prinofen:remote");
			shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
					new ActivityManager.RunningAppProcessInfo("cn.com.prinofen:remote", Process.myPid(), null)));
			getSharedPreferences("prinofen", MODE_PRIVATE).edit().putInt("CURRENT_USER_ID", 9).commit();
			getSharedPreferences("9", MODE_PRIVATE).edit().putString("USER_LONIN_NAME", "13800000009").commit();
			super.onCreate();
		}
	}

	private static boolean hasNotifyReceiver(App app) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof NotifyReceiver) {
				return true;
			}
		}
		return false;
	}

	private static Intent navInfo(int userId, String loginName) {
		return new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO")
				.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 200)
				.putExtra("cn.com.prinofen.Account.EXTRA_USER_ID", userId)
				.putExtra("cn.com.prinofen.Account.EXTRA_LOGIN_NAME", loginName);
	}

	@Test
	public void mainProcessStartsStoreSessionNotifyReceiverAndNearby() {
		App app = (App) RuntimeEnvironment.getApplication();

		// the store announced the current user id
		Intent userId = app.registerReceiver(null, new IntentFilter("cn.com.prinofen.store.PrinofenProvider.ACTION_SET_USER_ID"));
		assertNotNull(userId);
		assertTrue(hasNotifyReceiver(app));

		// the session follows the account broadcasts of the service
		app.sendBroadcast(navInfo(7, "13800000007"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13800000007", AccountSession.getLoginName());
		assertEquals(7, PrinofenStore.getUserId());

		Intent nearby = shadowOf(app).getNextStartedService();
		assertEquals("com.obvalin.beside.prinofen.Prinofen2BesideService", nearby.getComponent().getClassName());
		assertEquals("extra_service_init_beside", nearby.getStringExtra("extra_key"));
	}

	@Test
	@Config(application = ServiceProcessApp.class)
	public void serviceProcessLoadsStoreAndSessionOnly() {
		App app = (App) RuntimeEnvironment.getApplication();
		assertEquals(9, PrinofenStore.getUserId());
		assertEquals("13800000009", AccountSession.getLoginName());
		assertFalse(hasNotifyReceiver(app));
		assertNull(shadowOf(app).getNextStartedService());

		// only the main process follows the account broadcasts
		app.sendBroadcast(navInfo(7, "13800000007"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13800000009", AccountSession.getLoginName());
	}
}
