package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.PrinofenSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupMessageSettingActivityTest {

	private Harness h;

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private static String firstGroup(GroupMessageSettingActivity screen, int list) {
		View row = ((LinearLayout) screen.findViewById(list)).getChildAt(0);
		TextView name = (TextView) row.findViewById(R.id.group_name_textview);
		return name == null ? null : name.getText().toString();
	}

	private int policy(String name) {
		Cursor c = h.app.getContentResolver().query(ProviderUris.pgGroupUri, new String[] { "msg_receive_policy" }, "name=?",
				new String[] { name }, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void aGroupMovedToBlockedIsSetOnTheServerAndTheSwitchTurnsAllOff() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		assertTrue(h.pumpUntil(() -> policy("Hiking friends") == 1));
		final GroupMessageSettingActivity screen = Robolectric.buildActivity(GroupMessageSettingActivity.class).setup().get();
		assertEquals("Hiking friends", firstGroup(screen, R.id.default_group_list));

		((LinearLayout) screen.findViewById(R.id.default_group_list)).getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.listview_middle);
		shadowOf(choices).populateItems();
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		dialog.findViewById(R.id.button_right).performClick();
		assertTrue(h.pumpUntil(() -> "Hiking friends".equals(firstGroup(screen, R.id.block_group_list))));
		assertEquals(3, policy("Hiking friends"));
		assertEquals(null, firstGroup(screen, R.id.default_group_list));

		PrinofenSwitch all = (PrinofenSwitch) screen.findViewById(R.id.switch_group_message_notify);
		all.performClick();
		assertFalse(PrinofenStore.UserPreferences.getBoolean("IS_GROUP_MESSAGE_NOTIFY", true));
		assertEquals(View.GONE, screen.findViewById(R.id.group_messge_box_layout).getVisibility());
	}
}
