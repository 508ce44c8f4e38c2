package com.huawei.rcs.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplogCb;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.HttpStandIn;
import standin.ImServer;

/** The RCS logs go up when network management asks for them: the app answers the notice. */
@RunWith(RobolectricTestRunner.class)
public class LogApiTest {

	@Test
	public void theNoticeBringsTheLogsZippedToItsAddress() throws Exception {
		HttpStandIn http = new HttpStandIn(ImServer.accounts());
		http.start(0);
		try {
			Context app = RuntimeEnvironment.getApplication();
			// a device with an SD card, on Wi-Fi
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
			File sdkLog = new File(SciSys.getLogPathInWorkPath(), "rcs_1.log");
			sdkLog.getParentFile().mkdirs();
			Files.write(sdkLog.toPath(), "REGISTER 200 OK".getBytes());
			final int[] result = { -1 };
			LocalBroadcastManager local = LocalBroadcastManager.getInstance(app);
			local.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					result[0] = intent.getIntExtra(LogApi.PARAM_LOG_UPLOAD_RESULT, -1);
				}
			}, new IntentFilter(LogApi.EVENT_LOG_UPLOAD_RESULT));

			SciUplogCb.notifyUplog(http.base() + "/uplog");
			for (long end = System.currentTimeMillis() + 20000; result[0] == -1 && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
			assertEquals(LogApi.RESULT_SUCCESS, result[0]);
			assertEquals(1, http.logUploads.size());
			Set<String> names = new HashSet<String>();
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(http.logUploads.get(0)));
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				names.add(e.getName());
			}
			assertTrue(names.toString(), names.contains("En_rcs_1.log") && names.contains("device.info"));
		} finally {
			http.stop();
		}
	}
}
