package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.fetionyh.R;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.view.PrinofenSwitch;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.HttpStandIn;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static Servers servers;

	private final ServiceDriver driver = new ServiceDriver();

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

	@Test
	public void logoutEndsTheSessionAndShowsLogin() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");

		final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btn_settinglogout).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent started;
				while ((started = shadowOf(setting).getNextStartedActivity()) != null) {
					if (LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
						return true;
					}
				}
				return false;
			}
		}));
		assertTrue(setting.isFinishing());
		assertFalse(AccountSession.isOnline());
	}

	@Test
	public void rowsOpenHelpAboutFeedbackAndNotificationsAndThePcSwitchIsKept() {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		// the preferences are the logged-in user's
		AccountSession.setStoredUserId(5);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.settinghelplayout).performClick();
		Intent help = shadowOf(setting).getNextStartedActivity();
		assertEquals(AmsBrowserActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(servers.http.base() + "/pages/fettion_help_url.html", help.getStringExtra(AmsBrowserActivity.ACTION_URL));
		int[] rows = { R.id.aboutfetion, R.id.feedback_settinglogout, R.id.nmnofity };
		Class<?>[] screens = { AboutActivity.class, FeedBackActivity.class, NmNotifyActivity.class };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}

		PrinofenSwitch pc = (PrinofenSwitch) setting.findViewById(R.id.switch_online_with_other);
		assertTrue(pc.isChecked());
		pc.performClick();
		assertFalse(PrinofenStore.UserPreferences.getBoolean("IS_ONLINE_WITH_COMPUTER", true));
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((PrinofenSwitch) setting.findViewById(R.id.switch_online_with_other)).isChecked());
	}

	@Test
	public void aServerVersionWithATwoDigitPartIsOfferedAsAnUpdate() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
		servers.http.release = new HttpStandIn.Release("1.10", "0.5", "Faster login", new byte[] { 1 });
		try {
			final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
			setting.findViewById(R.id.settingcheckupdatelayout).performClick();
			final String latest = setting.getString(R.string.notification_latest_version);
			assertTrue(driver.pumpUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return latest.equals(ShadowToast.getTextOfLatestToast()) || updateSent();
				}
			}));
			assertTrue(updateSent());
		} finally {
			servers.http.release = null;
		}
	}

	private static boolean updateSent() {
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("cn.com.prinofen.logic.AccountLogic.ACTION_UPDATE".equals(sent.getAction())
					&& "1.10".equals(sent.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST"))) {
				return true;
			}
		}
		return false;
	}
}
