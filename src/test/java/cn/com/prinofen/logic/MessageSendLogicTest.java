package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.prinofen.service.Harness;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageSendLogicTest {

	private Harness h;

	@Before
	public void start() throws Exception {
		h = new Harness();
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	@Test
	public void nativeSmsFallbackCallsTheSmsServiceNumber() throws Exception {
		h.app.sendToService(new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_NATIVE_SMS"));
		final Intent[] dialled = new Intent[1];
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				dialled[0] = shadowOf(h.app).getNextStartedActivity();
				return dialled[0] != null;
			}
		}));
		assertEquals(Intent.ACTION_CALL, dialled[0].getAction());
		assertEquals("tel:12520050", dialled[0].getDataString());
	}
}
