package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import cn.com.fetionyh.R;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.view.PrinofenSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NmNotifyActivityTest {

	@Test
	public void switchesKeepSoundVibrationAndPublicAccountNoticesAndOpenGroupSettings() {
		// the preferences are the logged-in user's
		AccountSession.setStoredUserId(5);
		NmNotifyActivity screen = Robolectric.buildActivity(NmNotifyActivity.class).setup().get();
		PrinofenSwitch vibration = (PrinofenSwitch) screen.findViewById(R.id.switch_vibrator_notify);
		PrinofenSwitch sound = (PrinofenSwitch) screen.findViewById(R.id.switch_voice_notify);
		PrinofenSwitch publicAccounts = (PrinofenSwitch) screen.findViewById(R.id.switch_publicmessage);
		assertTrue(vibration.isChecked() && sound.isChecked() && publicAccounts.isChecked());

		vibration.performClick();
		sound.performClick();
		publicAccounts.performClick();
		assertFalse(PrinofenStore.UserPreferences.getBoolean("IS_VIBRATOR_NOTIFY", true));
		assertFalse(PrinofenStore.UserPreferences.getBoolean("IS_VOICE_NOTIFY", true));
		assertFalse(PrinofenStore.UserPreferences.getBoolean("IS_PUBLIC_M_NOTIFY", true));
		// turned on again, the phone vibrates once to show it
		vibration.performClick();
		Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertTrue(PrinofenStore.UserPreferences.getBoolean("IS_VIBRATOR_NOTIFY", false));

		screen = Robolectric.buildActivity(NmNotifyActivity.class).setup().get();
		assertFalse(((PrinofenSwitch) screen.findViewById(R.id.switch_voice_notify)).isChecked());
		screen.findViewById(R.id.groupmessagesetting).performClick();
		assertEquals(GroupMessageSettingActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
