package cn.com.prinofen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.com.prinofen.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrinofenServiceTest {

	@Test
	public void actionSentToServiceReachesItsLogicAndTheReplyIsBroadcast() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		// offline, so the login request is answered without opening a socket
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final List<Intent> replies = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN"));

		app.sendToService(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN")
				.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", 5)
				.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", "13800000005")
				.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_PASSWORD", "secret"));
		Intent started = shadowOf(app).getNextStartedService();
		while (started != null && !PrinofenService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		Robolectric.buildService(PrinofenService.class, started).create().startCommand(0, 1);

		for (int i = 0; i < 200 && replies.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(replies.isEmpty());
		assertEquals(-101, replies.get(0).getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0));
	}
}
