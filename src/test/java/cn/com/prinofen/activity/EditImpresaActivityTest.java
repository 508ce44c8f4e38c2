package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class EditImpresaActivityTest {

	private Harness h;

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	@Test
	public void signatureIsCutAt128AndShownOnTheProfileOnceSaved() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
		profile.get().findViewById(R.id.imageview_edit_userinfo_impresa_id).performClick();
		Intent edit = shadowOf(profile.get()).getNextStartedActivity();

		final EditImpresaActivity editor = Robolectric.buildActivity(EditImpresaActivity.class, edit).setup().get();
		EditText field = (EditText) editor.findViewById(R.id.edittext_id_impresa);
		String typed = "Out on the hills all weekend, ".repeat(5).substring(0, 128);
		// a longer text is cut at 128, and typing on at the end adds nothing
		field.setText(typed + "!!");
		field.setSelection(128);
		field.getText().insert(128, "and on");
		assertEquals(typed, field.getText().toString());
		assertEquals("0", ((TextView) editor.findViewById(R.id.textview_id_impresa_fontnumber)).getText().toString());
		((ViewGroup) editor.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();

		assertTrue(h.pumpUntil(editor::isFinishing));
		String saved = typed.trim();
		assertEquals(saved, ImServer.accounts().find("13800000001").impresa);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(profile.get()).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals(saved, ((TextView) profile.get().findViewById(R.id.textview_userinfo_impresa)).getText().toString());
	}
}
