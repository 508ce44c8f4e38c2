package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class PublicPlatformContactInfoActivityTest {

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

	/** Whether the followed accounts screen, opened anew, comes to list these names. */
	private boolean followed(final String names) throws Exception {
		final ListView list = (ListView) Robolectric.buildActivity(PublicPlatformShowActivity.class).setup().get()
				.findViewById(R.id.pubfriend_list_view);
		return driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names.equals(PublicPlatformShowActivityTest.names(list));
			}
		});
	}

	@Test
	public void followedAccountIsListedUntilUnfollowed() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		// Bob follows no public account
		driver.login("13800000002", "bob123");
		// the card of Book Club, as the recommended list opens it
		final PublicPlatformContactInfoActivity card = Robolectric.buildActivity(PublicPlatformContactInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PublicPlatformContactInfoActivity.class)
						.putExtra("public_platform_contact_nickname", "Book Club")
						.putExtra("public_platform_contact_open_show_id", "900000002")
						.putExtra("public_platform_contact_isfriend", "0")
						.putExtra("public_platform_contact_open_sid", "900000002")).setup().get();
		assertEquals(View.VISIBLE, card.findViewById(R.id.button_public_platform_info_action_attention).getVisibility());
		card.findViewById(R.id.button_public_platform_info_action_attention).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return card.getString(R.string.activity_public_platform_contact_info_attention_success).equals(
						ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(followed("Book Club;"));

		final PublicPlatformContactInfoActivity again = Robolectric.buildActivity(PublicPlatformContactInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PublicPlatformContactInfoActivity.class)
						.putExtra("public_platform_contact_open_sid", "900000002")).setup().get();
		again.findViewById(R.id.button_public_platform_info_cancel_attention).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.isFinishing();
			}
		}));
		assertTrue(followed(""));
	}
}
