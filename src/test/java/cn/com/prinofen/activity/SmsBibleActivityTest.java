package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SMS bible's categories, fetched from the server, and my favourites above them. */
@RunWith(RobolectricTestRunner.class)
public class SmsBibleActivityTest {

	private Harness h;

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private static View row(ListView list, String name) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.textview_smsbible_name);
			if (title != null && name.equals(title.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void tabsNewToTheStoredOnesAreKept() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		h.app.getContentResolver().delete(ProviderUris.smsbibleTabUri, null, null);
		ContentValues greetings = new ContentValues();
		greetings.put("tab_id", 1);
		greetings.put("name", "Greetings");
		greetings.put("msgcount", 15);
		h.app.getContentResolver().insert(ProviderUris.smsbibleTabUri, greetings);

		h.request(new Intent("cn.com.prinofen.logic.SmsBibleLogic.ACTION_UPDATE_SMSBIBLETAB"));
		assertTrue(h.rowOf(ProviderUris.smsbibleTabUri, "tab_id=3 and name='Thanks'").call());
	}

	@Test
	public void categoriesComeFromTheServerAndOpenTheirTextsAsDoMyFavourites() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		ContentValues kept = new ContentValues();
		kept.put("message", "Thank you so much.");
		kept.put("code", "3-1");
		kept.put("create_time", 1L);
		h.app.getContentResolver().insert(ProviderUris.smsbibleMessageUri, kept);

		final SmsBibleActivity screen = Robolectric.buildActivity(SmsBibleActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview_smsbible);
		assertTrue(h.pumpUntil(() -> row(list, "Holidays") != null));
		assertEquals("(13)", ((TextView) row(list, "Holidays").findViewById(R.id.textview_smsbible_number)).getText().toString());
		assertEquals("(1)", ((TextView) row(list, screen.getString(R.string.activity_smsbible_favorite))
				.findViewById(R.id.textview_smsbible_number)).getText().toString());

		View holidays = row(list, "Holidays");
		list.performItemClick(holidays, list.indexOfChild(holidays), 0);
		Intent texts = shadowOf(screen).getNextStartedActivity();
		assertEquals(SmsBibleListActivity.class.getName(), texts.getComponent().getClassName());
		assertEquals(2, texts.getIntExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_TABID", -1));
		assertEquals(13, texts.getIntExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGCOUNT", -1));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent favourites = shadowOf(screen).getNextStartedActivity();
		assertEquals(0, favourites.getIntExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_TABID", -1));
		SmsBibleListActivity mine = Robolectric.buildActivity(SmsBibleListActivity.class, favourites).setup().get();
		ListView kept2 = (ListView) mine.findViewById(R.id.listview_smsbiblelist);
		shadowOf(kept2).populateItems();
		assertEquals(1, kept2.getAdapter().getCount());
	}
}
