package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ImServer;

/** The phone's contacts: uploaded, the ones not yet friends listed, added or invited. */
@RunWith(RobolectricTestRunner.class)
public class SystemContactActivityTest {

	private Harness h;

	@BeforeClass
	public static void seed() throws Exception {
		// Dave and Bob are contacts and Bob shows Dave his number
		Harness.seedAccounts("user 13800000009 dave123 Dave\nbuddy 13800000009 13800000002\nshows 13800000002 13800000009\n");
	}

	@AfterClass
	public static void unseed() {
		System.clearProperty("im.seed");
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	/** The add or invite button of the listed phone contact of this name. */
	private static View option(ListView list, String name) {
		shadowOf(list).populateItems();
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.textview_contact_nickname)).getText().toString())) {
				return row.findViewById(R.id.imageview_contact_option);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void phoneContactsAreUploadedListedAndAddedOrInvited() throws Exception {
		PhoneBook book = PhoneBook.install();
		book.add(1, "Bob", "13800000002");
		book.add(2, "Carol Mobile", "+86 138-0000-0003");
		book.add(3, "Zoe", "13900000077");
		h = new Harness();
		h.login("13800000009", "dave123");

		SystemContactActivity screen = Robolectric.buildActivity(SystemContactActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.pinnedheaderlistview_contact);
		// Bob is a friend already; Carol has an account, Zoe none
		assertTrue(h.pumpUntil(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() == 2));
		Harness.Device carol = new Harness.Device(1003, "carol123", "PC");
		option(list, "Carol Mobile").performClick();
		assertTrue(h.pumpUntil(() -> carol.pushed(90106) != null));
		carol.close();
		option(list, "Zoe").performClick();
		assertTrue(h.pumpUntil(() -> screen.getString(R.string.toast_add_buddy_invite_sucess).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, ImServer.accounts().sms("13900000077").size());
	}
}
