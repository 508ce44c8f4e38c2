package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {

	private Harness h;

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	/** Taps the row of the list that shows this name. */
	private static void tap(SelectLocationActivity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.listview_id_provincelist);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView row = (TextView) list.getChildAt(i).findViewById(R.id.textview_selectprovince_listitem_provincename);
			if (name.equals(row.getText().toString())) {
				list.performItemClick(list.getChildAt(i), i, i);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void countryProvinceAndCityAreSavedAsTheRegion() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
		profile.get().findViewById(R.id.imageview_edit_userinfo_province_id).performClick();
		Intent pick = shadowOf(profile.get()).getNextStartedActivity();

		final SelectLocationActivity screen = Robolectric.buildActivity(SelectLocationActivity.class, pick).setup().get();
		tap(screen, "China");
		tap(screen, "Guangdong");
		tap(screen, "Shenzhen");
		assertTrue(screen.isFinishing());
		assertTrue(h.pumpUntil(() -> "CN.gd.755.".equals(ImServer.accounts().find("13800000001").userRegion)));

		shadowOf(profile.get()).receiveResult(pick, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertEquals("Guangdong Shenzhen",
				((TextView) profile.get().findViewById(R.id.textview_userinfo_province)).getText().toString());
	}

	@Test
	public void aCountryWithoutProvincesListsItsCitiesAndOneWithoutCitiesIsPickedAtOnce() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		SelectLocationActivity screen = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
		tap(screen, "Japan");
		tap(screen, "Osaka");
		assertEquals("JP.JP.27.", shadowOf(screen).getResultIntent().getStringExtra("ACTIVITY_RESULT_LOCATION_CODE"));

		screen = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
		tap(screen, "Singapore");
		assertTrue(screen.isFinishing());
		assertEquals("SG.", shadowOf(screen).getResultIntent().getStringExtra("ACTIVITY_RESULT_LOCATION_CODE"));
	}
}
