package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ImServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {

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

	private static void send(AddContactActivity activity, String number, String myName) {
		((EditText) activity.findViewById(R.id.edittext_number)).setText(number);
		((EditText) activity.findViewById(R.id.edittext_myname)).setText(myName);
		((ViewGroup) activity.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
	}

	@Test
	public void requestIsSentAndItsResultShown() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");

		final AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edittext_display_name)).setText("Carol");
		send(activity, "13800000003", "Alice here");
		assertTrue(activity.isFinishing());
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(R.string.toast_add_buddy_request_sucess).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}

	@Test
	public void aNumberPickedFromThePhoneBookOrAnIdIsAsked() throws Exception {
		PhoneBook.install().add(1, "Bob Mobile", "13800000002");
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000003", "carol123");

		// the phone book picker uploads the book and hands back the tapped contact
		AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		activity.findViewById(R.id.addContact_to_addressbook).performClick();
		android.content.Intent pick = shadowOf(activity).getNextStartedActivity();
		SystemContactActivity picker = Robolectric.buildActivity(SystemContactActivity.class, pick).setup().get();
		final ListView book = (ListView) picker.findViewById(R.id.pinnedheaderlistview_contact);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return book.getAdapter() != null && book.getCount() - book.getHeaderViewsCount() == 1;
			}
		}));
		shadowOf(book).populateItems();
		shadowOf(book).performItemClick(1);
		shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("13800000002", ((EditText) activity.findViewById(R.id.edittext_number)).getText().toString());
		assertEquals("Bob Mobile", ((EditText) activity.findViewById(R.id.edittext_display_name)).getText().toString());
		send(activity, "13800000002", "Carol here");
		waitForRequestSent(activity);

		// a Prinofen ID (Alice's) goes as a sid
		activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		ShadowToast.reset();
		send(activity, String.valueOf(ImServer.accounts().find("13800000001").sid), "Carol here");
		waitForRequestSent(activity);
	}

	private void waitForRequestSent(final AddContactActivity activity) throws Exception {
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(R.string.toast_add_buddy_request_sucess).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}

	@Test
	public void malformedOrOwnNumberShowsItsHintAndSendsNothing() {
		AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		send(activity, "", "me");
		assertEquals(activity.getString(R.string.add_contact_has_no_number), ShadowToast.getTextOfLatestToast());
		send(activity, "1234", "me");
		assertEquals(activity.getString(R.string.toast_add_buddy_error_404), ShadowToast.getTextOfLatestToast());
		send(activity, "12812345678", "me");
		assertEquals(activity.getString(R.string.toast_add_buddy_error_404), ShadowToast.getTextOfLatestToast());
		send(activity, "13800000002", " ");
		assertEquals(activity.getString(R.string.toast_entry_prinofen_desc_null), ShadowToast.getTextOfLatestToast());
		assertFalse(ServiceDriver.serviceStarted("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY"));
	}

	@Test
	public void aTwelveDigitIdGoesAsASid() {
		AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		send(activity, "133812345678", "me");
		android.content.Intent started;
		android.content.Intent add = null;
		while ((started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if ("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY".equals(started.getAction())) {
				add = started;
			}
		}
		assertEquals("133812345678", add.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_SID"));
	}
}
