package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.view.PrinofenDatePicker;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ImAccounts;
import standin.ImServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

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
	public void nicknameEditedFromTheProfileIsSavedAndShown() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");

		ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
		profile.get().findViewById(R.id.imageview_edit_userinfo_nickname_id).performClick();
		Intent edit = shadowOf(profile.get()).getNextStartedActivity();
		assertEquals(EditUserNameActivity.class.getName(), edit.getComponent().getClassName());
		profile.pause().stop();

		final EditUserNameActivity editor = Robolectric.buildActivity(EditUserNameActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.edittext_id_username)).setText("Alice W");
		((ViewGroup) editor.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return editor.isFinishing();
			}
		}));
		assertEquals("Alice W", ImServer.accounts().find("13800000001").nickname);

		// back on the profile
		profile.restart().start().resume();
		assertEquals("Alice W",
				((TextView) profile.get().findViewById(R.id.textview_userinfo_nickname)).getText().toString());
	}

	private static String text(UserInfoActivity profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	private static PrinofenDatePicker picker(View view) {
		if (view instanceof PrinofenDatePicker) {
			return (PrinofenDatePicker) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			PrinofenDatePicker found = picker(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void profileShowsMyDetailsAndOpensMyNearbyPage() throws Exception {
		ImAccounts.Account alice = ImServer.accounts().find("13800000001");
		alice.gender = "2";
		alice.birthDate = "1990-05-04";
		alice.userRegion = "CN.gd.755.";
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");

		final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// my details come with the login, maybe after the screen opens
		assertTrue(driver.pumpUntil(() -> "Female".equals(text(profile, R.id.textview_userinfo_gender))));
		assertEquals(String.valueOf(alice.sid), text(profile, R.id.textview_userinfo_fetionid));
		assertEquals("13800000001", text(profile, R.id.textview_userinfo_mobilenumber));
		assertEquals("1990-05-04", text(profile, R.id.textview_userinfo_birthday));
		assertEquals("Guangdong Shenzhen", text(profile, R.id.textview_userinfo_province));

		profile.findViewById(R.id.item_myself_trends).performClick();
		Intent page = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.prinofen.beside.personal.page", page.getAction());
		assertEquals(alice.userId, page.getLongExtra("extra_userid", -1));
	}

	@Test
	public void genderAndBirthdayPickedInDialogsAreSaved() throws Exception {
		final ImAccounts.Account alice = ImServer.accounts().find("13800000001");
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		final ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
		final UserInfoActivity profile = controller.get();

		profile.findViewById(R.id.imageview_edit_userinfo_gender_id).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.listview_middle);
		shadowOf(choices).populateItems();
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		dialog.findViewById(R.id.button_right).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				controller.pause().resume();
				return "1".equals(alice.gender) && "Male".equals(text(profile, R.id.textview_userinfo_gender));
			}
		}));

		profile.findViewById(R.id.imageview_edit_userinfo_birthday_id).performClick();
		dialog = ShadowDialog.getLatestDialog();
		final PrinofenDatePicker date = picker(dialog.getWindow().getDecorView());
		date.setDate("2001-02-03");
		dialog.findViewById(R.id.button_right).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return date.getDate().equals(alice.birthDate) && date.getDate().equals(text(profile, R.id.textview_userinfo_birthday));
			}
		}));
	}
}
