package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.service.Harness;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** People the user may know, from the server: with phone-book names; added; opened. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFriendsActivityTest {

	private Harness h;

	@BeforeClass
	public static void seed() throws Exception {
		// Dave's contact Bob knows Alice; Carol is in Dave's phone book
		Harness.seedAccounts("user 13800000009 dave123 Dave\nbuddy 13800000009 13800000002\n");
	}

	@AfterClass
	public static void unseed() {
		System.clearProperty("im.seed");
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void peopleIMayKnowAreListedWithPhoneBookNamesAddedAndOpened() throws Exception {
		PhoneBook.install().add(1, "Carol Mobile", "13800000003");
		h = new Harness();
		h.login("13800000009", "dave123");
		h.request(new Intent("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT"));

		RecommendFriendsActivity screen = Robolectric.buildActivity(RecommendFriendsActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.pinnedheaderlistview_recommend);
		assertTrue(h.pumpUntil(() -> list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == 2));
		shadowOf(list).populateItems();
		assertEquals("Alice", text(list, 0, R.id.textview_contact_nickname));
		assertEquals(screen.getString(R.string.recommend_activity_space), text(list, 0, R.id.textview_contact_relationship));
		assertEquals("Carol", text(list, 1, R.id.textview_contact_nickname));
		assertEquals(screen.getString(R.string.recommend_activity_addressbook) + "Carol Mobile",
				text(list, 1, R.id.textview_contact_relationship));

		shadowOf(list).performItemClick(1);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContactInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1003", details.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
		assertEquals("addressbook", details.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE"));

		// added: once Carol accepts she is no longer recommended
		Harness.Device carol = new Harness.Device(1003, "carol123", "PC");
		list.getChildAt(1).findViewById(R.id.imageview_contact_option).performClick();
		assertTrue(h.pumpUntil(() -> carol.pushed(90106) != null));
		ContactRequestV5ReqArgs yes = new ContactRequestV5ReqArgs();
		yes.setUserId(1004);
		yes.setResult(1);
		carol.request(20107, yes);
		carol.close();
		ListView again = (ListView) Robolectric.buildActivity(RecommendFriendsActivity.class).setup().get()
				.findViewById(R.id.pinnedheaderlistview_recommend);
		assertTrue(h.pumpUntil(() -> again.getAdapter() != null && again.getCount() - again.getFooterViewsCount() == 1));
		shadowOf(again).populateItems();
		assertEquals("Alice", text(again, 0, R.id.textview_contact_nickname));
	}
}
