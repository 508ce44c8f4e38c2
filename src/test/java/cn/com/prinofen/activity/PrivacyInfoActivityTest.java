package cn.com.prinofen.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.fetionyh.R;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.view.PrinofenSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyInfoActivityTest {

	@Test
	public void eachSwitchIsKeptOnItsOwn() {
		// the preferences are the logged-in user's
		AccountSession.setStoredUserId(5);
		PrivacyInfoActivity screen = Robolectric.buildActivity(PrivacyInfoActivity.class).setup().get();
		PrinofenSwitch strangers = (PrinofenSwitch) screen.findViewById(R.id.switch_stranger_contact);
		assertTrue(strangers.isChecked());
		strangers.performClick();
		screen.findViewById(R.id.switch_publicbirthday).performClick();
		assertFalse(PrinofenStore.UserPreferences.getBoolean("IS_STRANGER_CONTACT", true));
		assertFalse(PrinofenStore.UserPreferences.getBoolean("IS_PUBLIC_BIRTHDAY", true));
		assertTrue(PrinofenStore.UserPreferences.getBoolean("IS_PUBLIC_MO", true));

		screen = Robolectric.buildActivity(PrivacyInfoActivity.class).setup().get();
		assertFalse(((PrinofenSwitch) screen.findViewById(R.id.switch_stranger_contact)).isChecked());
		assertTrue(((PrinofenSwitch) screen.findViewById(R.id.switch_public_mo)).isChecked());
		assertFalse(((PrinofenSwitch) screen.findViewById(R.id.switch_publicbirthday)).isChecked());
	}
}
