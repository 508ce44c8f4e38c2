package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.store.PrinofenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheVersionAndOpensTheOfficialPage() {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", "http://127.0.0.1:8099");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(ClientInfo.getVersion(about), ((TextView) about.findViewById(R.id.prinofen_version)).getText().toString());
		about.findViewById(R.id.about_prinofen_url).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(AmsBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8099/pages/activity_about_prinofen_url.html",
				page.getStringExtra(AmsBrowserActivity.ACTION_URL));
		assertEquals(about.getString(R.string.aboutfetion), page.getStringExtra(AmsBrowserActivity.ACTION_TITLE));
	}
}
