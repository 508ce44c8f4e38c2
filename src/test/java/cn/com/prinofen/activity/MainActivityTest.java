package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TabHost;

import cn.com.fetionyh.R;

import com.obvalin.beside.ui.activity.BesidePersonBroadcastListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
