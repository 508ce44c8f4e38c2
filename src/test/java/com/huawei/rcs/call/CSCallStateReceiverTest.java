package com.huawei.rcs.call;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone line's state, as the system broadcasts it to the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class CSCallStateReceiverTest {

	private static void phoneState(String state) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000002"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ringingAndOffHookMarkTheLineBusyUntilIdle() {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(CSCallStateReceiver.isCSCallStateIdle());
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(CSCallStateReceiver.isCSCallStateIdle());
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertFalse(CSCallStateReceiver.isCSCallStateIdle());
	}
}
