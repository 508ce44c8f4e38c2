package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.media.RsaCrypto;
import cn.com.prinofen.store.PrinofenStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		PrinofenStore.UserPreferences.putInt2("USER_ID", 5);
		PrinofenStore.UserPreferences.putString2("USER_ENCRYPTED_PASSWORD", RsaCrypto.encrypt("secret"));
		assertEquals(MainActivity.class.getName(), routeAfterSplash());
	}
}
