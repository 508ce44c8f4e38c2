package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowActivity;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class DiscussGroupNameActivityTest {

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

	private static String groupName(String uri) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.discussionGroupUri,
				new String[] { "group_name" }, "group_uri=?", new String[] { uri }, null);
		try {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Test
	public void renamedGroupNameIsReturnedToTheInfoScreen() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000002", "bob123");

		// a group of the user's own, as the group screens create one
		((cn.com.prinofen.App) RuntimeEnvironment.getApplication()).sendToService(
				new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_CREATE")
						.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME", "Weekend"));
		final String[] uri = new String[1];
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
						ProviderUris.discussionGroupUri, new String[] { "group_uri" }, "group_name=?",
						new String[] { "Weekend" }, null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						uri[0] = cursor.getString(0);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return uri[0] != null;
			}
		}));

		final DiscussGroupNameActivity activity = Robolectric.buildActivity(DiscussGroupNameActivity.class,
				new Intent().putExtra("dg_name", "Weekend").putExtra("dg_uri", uri[0])).setup().get();
		((EditText) activity.findViewById(R.id.et_id_dg_name)).setText("Weekend hikes");
		((ViewGroup) activity.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		}));
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("Weekend hikes", shadow.getResultIntent().getStringExtra("dg_name"));
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Weekend hikes".equals(groupName(uri[0]));
			}
		}));
	}
}
