package cn.com.prinofen.analytics;

import static cn.com.prinofen.service.Harness.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;

import com.obvalin.beside.application.BesideInitUtil;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Counts of what the user did, the nearby module's included, kept over a logout and sent after the next login. */
@RunWith(RobolectricTestRunner.class)
public class ActionStatisticsTest {

	private static final String A = "cn.com.prinofen.logic.AccountLogic.";

	private Harness h;

	@Before
	public void setUp() throws Exception {
		h = new Harness();
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	@Test
	public void nearbyAndAppActionsAreKeptOverLogoutAndSentAtTheNextLogin() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		h.login("13800000001", "alice123");
		BesideInitUtil.reportWrapper(91900002L);
		BesideInitUtil.reportWrapper(91900002L);
		ActionStatistics.record(418040003);

		Intent logout = h.request(new Intent(A + "ACTION_LOGOUT").putExtra(A + "EXTRA_TRACE_LOG", ActionStatistics.snapshot()));
		assertEquals(200, status(logout));
		File trace = new File(PrinofenStore.getPublicDir(PrinofenStore.logDir), "traceLog.txt");
		assertTrue(trace.exists());

		h.login("13800000001", "alice123");
		final Map<String, Map<String, Integer>> behaviour = Harness.servers().http.behaviour;
		assertTrue(h.pumpUntil(() -> behaviour.containsKey("1001") && behaviour.get("1001").containsKey("91900002")));
		assertEquals(Integer.valueOf(2), behaviour.get("1001").get("91900002"));
		assertEquals(Integer.valueOf(1), behaviour.get("1001").get("418040003"));
		assertFalse(trace.exists());
	}
}
