package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ImServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class PGroupInfoActivityTest {

	private static final String READERS = "sip:PG20002@prinofen.com.cn";
	private static final String HIKING = "sip:PG20001@prinofen.com.cn";
	private static final String CHESS = "sip:PG20003@prinofen.com.cn";
	private static final String SWAP = "sip:PG20004@prinofen.com.cn";

	private static Servers servers;

	private final ServiceDriver driver = new ServiceDriver();

	@BeforeClass
	public static void startServers() throws Exception {
		// a third group, open to all, of Alice's; Dave, a member of it who owns a fourth
		Harness.seedAccounts("pgroup 20003 13800000001 1 100 Chess club\nuser 13800000004 dave123 Dave\npmember 20003 13800000004\n"
				+ "pgroup 20004 13800000004 1 100 Book swap\n");
		ImServer.resetAccounts();
		servers = Servers.start(true);
	}

	@After
	public void stopService() {
		driver.stop();
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
		System.clearProperty("im.seed");
		ImServer.resetAccounts();
	}

	static String column(String uri, String column) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.pgGroupUri,
				new String[] { column }, "uri=?", new String[] { uri }, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** The approvals (system messages of type -4, result 1) of "Quiet readers", titled with its name. */
	private static int approvals() {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.systemMessageUri, null,
				"msg_type=-4 and msg_operation_result=1 and msg_sender_uri=? and msg_title=?",
				new String[] { READERS, "Quiet readers" }, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** The card of a group found by search, as PGroupSearchListActivity opens it. */
	private static Intent card(String uri, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), PGroupInfoActivity.class)
				.putExtra(PGroupInfoActivity.SHOW_INFO_BY_URI, uri).putExtra(PGroupInfoActivity.SHOW_INFO_NAME, name);
	}

	@Test
	public void ownerApprovesTheRequestToJoin() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000003", "carol123");

		final ActivityController<PGroupInfoActivity> card = Robolectric.buildActivity(PGroupInfoActivity.class,
				card(READERS, "Quiet readers")).setup();
		final PGroupInfoActivity info = card.get();
		// not a member yet: the card offers to join and nothing else
		assertEquals(View.GONE, info.findViewById(R.id.btn_pgroup_info_exit).getVisibility());
		info.findViewById(R.id.btn_pgroup_add_group).performClick();
		// the card, built again from the group's row, no longer offers to join once the member is in
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.getString(R.string.textview_pgroup_info_join_ok).equals(
						ShadowToast.getTextOfLatestToast()) && "3".equals(column(READERS, "identity")) && approvals() == 1
						&& card.get().findViewById(R.id.btn_pgroup_add_group).getVisibility() == View.GONE;
			}
		}));
	}

	/** The card of a group of mine, as my group list opens it. */
	private static PGroupInfoActivity mine(String uri) {
		return Robolectric.buildActivity(PGroupInfoActivity.class, new Intent().putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri)).setup().get();
	}

	/** Whether the groups of the login came, with my role in each. */
	private boolean groupsLoaded(final String... uris) throws Exception {
		return driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String uri : uris) {
					if (column(uri, "name") == null || column(uri, "identity") == null) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void receivePolicyIsChangedOnTheServer() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		assertTrue(groupsLoaded(HIKING));
		final PGroupInfoActivity info = mine(HIKING);
		info.findViewById(R.id.linear_pgroup_info_receive_massage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.listview_middle);
		shadowOf(choices).populateItems();
		// the second choice: show the count only
		shadowOf(choices).performItemClick(1);
		dialog.findViewById(R.id.button_right).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(column(HIKING, "msg_receive_policy"));
			}
		}));
		assertEquals(info.getResources().getStringArray(R.array.group_message_block_str)[1],
				((TextView) info.findViewById(R.id.pgroup_info_setting_massage_textview)).getText().toString());
	}

	@Test
	public void quitGroupAndDeletedGroupLeaveNoTrace() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000004", "dave123");
		assertTrue(groupsLoaded(CHESS, SWAP));
		final PGroupInfoActivity info = mine(CHESS);
		info.findViewById(R.id.btn_pgroup_info_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.isFinishing() && column(CHESS, "name") == null;
			}
		}));

		// Dave deletes his own group on its web page
		assertTrue(servers.im.pgDelete(20004));
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return column(SWAP, "name") == null;
			}
		}));
	}

	@Test
	public void cardShowsWhatTheRoleAllowsAndTheLimitOffersMembership() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000002", "bob123");
		assertTrue(groupsLoaded(HIKING, READERS));
		// the owner neither joins nor quits; a member may quit
		PGroupInfoActivity owned = mine(READERS);
		assertEquals(View.GONE, owned.findViewById(R.id.btn_pgroup_info_exit).getVisibility());
		assertEquals(View.GONE, owned.findViewById(R.id.btn_pgroup_add_group).getVisibility());
		PGroupInfoActivity member = mine(HIKING);
		assertEquals(View.VISIBLE, member.findViewById(R.id.btn_pgroup_info_exit).getVisibility());
		assertEquals(View.GONE, member.findViewById(R.id.btn_pgroup_add_group).getVisibility());

		// Bob is in as many groups as one may be: a third one offers the membership
		final PGroupInfoActivity chess = Robolectric.buildActivity(PGroupInfoActivity.class,
				card(CHESS, "Chess club")).setup().get();
		chess.findViewById(R.id.btn_pgroup_add_group).performClick();
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog offer = ShadowDialog.getLatestDialog();
				return offer != null && offer.isShowing() && offer.findViewById(R.id.button_right) != null
						&& chess.getString(R.string.textview_pgroup_info_open_vip).equals(
								((TextView) offer.findViewById(R.id.button_right)).getText().toString());
			}
		}));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertEquals(AmsBrowserActivity.class.getName(), shadowOf(chess).getNextStartedActivity().getComponent()
				.getClassName());
	}
}
