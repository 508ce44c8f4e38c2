package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ImAccounts;
import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

	private Harness h;

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	@Test
	public void changedFieldsAreSavedTogetherAndTheStoredGenderIsShown() throws Exception {
		h = new Harness();
		final ImAccounts.Account alice = ImServer.accounts().find("13800000001");
		alice.gender = "1";
		alice.birthDate = "1990-05-04";
		h.login("13800000001", "alice123");

		final EditUserInfoActivity form = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		TextView gender = (TextView) form.findViewById(R.id.tv_id_gender);
		assertEquals("Male", gender.getText().toString());

		((EditText) form.findViewById(R.id.et_id_nick_name)).setText("Ally");
		form.findViewById(R.id.layout_id_gender).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
		shadowOf(choices).populateItems();
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		assertEquals("Female", gender.getText().toString());
		form.findViewById(100).performClick();

		assertTrue(h.pumpUntil(form::isFinishing));
		assertEquals("Ally", alice.nickname);
		assertEquals("2", alice.gender);
		// fields left as they were are not sent again
		assertEquals("1990-05-04", alice.birthDate);
	}
}
