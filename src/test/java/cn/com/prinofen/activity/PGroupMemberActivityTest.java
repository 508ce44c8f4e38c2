package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import standin.ImServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class PGroupMemberActivityTest {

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
	public void memberFoundBySearchOpensTheProfile() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		PGroupMemberActivity members = Robolectric.buildActivity(PGroupMemberActivity.class, new Intent().putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "sip:PG20001@prinofen.com.cn")).setup().get();
		final ListView list = (ListView) members.findViewById(R.id.pinnedheaderlistview_groupmember);
		// the search box and the two members, Alice and Bob
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() == 3;
			}
		}));
		((EditText) list.findViewById(R.id.edittext_search)).setText("bo");
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() == 2;
			}
		}));
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(1);
		Intent profile = shadowOf(members).getNextStartedActivity();
		assertEquals(ContactInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(ImServer.accounts().find("13800000002").userId),
				profile.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
	}
}
