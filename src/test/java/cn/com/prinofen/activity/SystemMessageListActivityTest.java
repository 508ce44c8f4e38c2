package cn.com.prinofen.activity;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import standin.ImServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageListActivityTest {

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

	/** Whether the user is a contact whose request was accepted. */
	private static boolean isContact(int userId) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.contactUri,
				new String[] { "contact_status" }, "user_id=?", new String[] { String.valueOf(userId) }, null);
		try {
			return c.moveToFirst() && c.getInt(0) == 1;
		} finally {
			c.close();
		}
	}

	@Test
	public void addRequestIsAccepted() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		final int carol = ImServer.accounts().find("13800000003").userId;

		// Carol asks Alice, who is away, to be her contact, then logs out
		ServiceDriver carolDriver = new ServiceDriver();
		carolDriver.login("13800000003", "carol123");
		final AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		((EditText) add.findViewById(R.id.edittext_number)).setText("13800000001");
		((EditText) add.findViewById(R.id.edittext_myname)).setText("Carol here");
		((ViewGroup) add.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		assertTrue(carolDriver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add.getString(R.string.toast_add_buddy_request_sucess).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		final SettingActivity setting = settings.get();
		setting.findViewById(R.id.btn_settinglogout).performClick();
		assertTrue(carolDriver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return setting.isFinishing();
			}
		}));
		settings.pause().stop().destroy();
		carolDriver.stop();

		// Alice finds the request among her system messages and accepts it
		driver.login("13800000001", "alice123");
		final SystemMessageListActivity messages = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
		final ListView list = (ListView) messages.findViewById(R.id.listview_message_list);
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		}));
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.btn_agreen).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return isContact(carol);
			}
		}));
	}
}
