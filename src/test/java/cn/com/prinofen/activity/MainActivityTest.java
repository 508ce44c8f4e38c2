package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import cn.com.fetionyh.R;
import cn.com.prinofen.protobuf.message.SendOfflineV5ReqArgs;
import cn.com.prinofen.service.Harness;

import com.obvalin.beside.ui.activity.BesidePersonBroadcastListActivity;
import com.obvalin.beside.utils.prinofen.UISwitch;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ImServer;

import start.RealTabs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The screen the shown tab holds, as Android resolves the tab's intent. */
	private static String shownScreen(MainActivity main) {
		TabHost tabs = main.getTabHost();
		Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
		ResolveInfo info = main.getPackageManager().resolveActivity(content, 0);
		return info.activityInfo.name;
	}

	@Test
	public void tabsOpenTheirScreensAndSwitch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(ConversationListActivity.class.getName(), shownScreen(main));
		main.findViewById(R.id.tab_ll_firend).performClick();
		assertEquals(ContactListActivity.class.getName(), shownScreen(main));
		main.findViewById(R.id.tab_ll_beside).performClick();
		assertEquals(BesidePersonBroadcastListActivity.class.getName(), shownScreen(main));
		main.findViewById(R.id.tab_ll_more).performClick();
		assertEquals(AmsActivity.class.getName(), shownScreen(main));
		main.findViewById(R.id.tab_ll_conversation).performClick();
		assertEquals(ConversationListActivity.class.getName(), shownScreen(main));
	}

	@Test
	public void unreadMessageShowsTheDotAndNearbyIsMarkedNewUntilVisited() throws Exception {
		Harness h = new Harness();
		try {
			h.login("13800000001", "alice123");
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = controller.get();
			final View dot = main.findViewById(R.id.tab_iv_conversation_tip);
			View nearby = main.findViewById(R.id.tab_iv_beside_tip);
			assertEquals(View.GONE, dot.getVisibility());
			assertEquals(View.VISIBLE, nearby.getVisibility());

			Harness.Device bob = new Harness.Device(ImServer.accounts().find("13800000002").userId, "bob123", "PC");
			SendOfflineV5ReqArgs message = new SendOfflineV5ReqArgs();
			message.setUserId(ImServer.accounts().find("13800000001").userId);
			message.setMessageId("home-dot-1");
			message.setContentType("text/plain");
			message.setContent("lunch?");
			bob.request(30101, message);
			bob.close();
			assertTrue(h.pumpUntil(() -> dot.getVisibility() == View.VISIBLE));
			// the conversation list tells home when nothing is left unread
			main.sendBroadcast(new Intent("cn.com.prinofen.activity.ConversationListActivity.ACTION_LOGIN_FOR_CACHE"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, dot.getVisibility());

			main.findViewById(R.id.tab_ll_beside).performClick();
			assertEquals(View.GONE, nearby.getVisibility());
			main.findViewById(R.id.tab_ll_conversation).performClick();
			assertEquals(View.GONE, nearby.getVisibility());
			controller.pause().stop().destroy();
		} finally {
			h.close();
		}
	}

	@Test
	public void settingsFromTheNearbyTabOpenTheSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		new UISwitch().showSettingActivity(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingActivity.class.getName(),
				shadowOf((android.app.Activity) main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(shadows = { RealTabs.RealActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabActivity.class,
			RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class })
	public void menuKeyInATabOffersSettingsAndExit() throws Exception {
		// Robolectric's SDK 35 ActivityThread starts a tab's activity only with the SDK-sandbox
		// activity flag off (as start.Run does)
		Class<?> flagsType = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Field flags = Class.forName("com.android.sdksandbox.flags.Flags").getDeclaredField("FEATURE_FLAGS");
		flags.setAccessible(true);
		flags.set(null, Proxy.newProxyInstance(flagsType.getClassLoader(), new Class<?>[] { flagsType }, (p, m, a) -> false));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the key goes to the shown tab's screen, which hands its menu to home
		View tab = main.getCurrentActivity().getWindow().getDecorView();
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		assertEquals(main.getString(R.string.activity_base_menu_exit),
				((android.widget.TextView) menu.findViewById(R.id.popomenu_base_exit)).getText().toString());
		menu.findViewById(R.id.popomenu_base_option).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf((android.app.Activity) main).getNextStartedActivity().getComponent().getClassName());
	}
}
