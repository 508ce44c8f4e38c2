package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	private static Servers servers;

	private final ServiceDriver driver = new ServiceDriver();

	@BeforeClass
	public static void startServers() throws Exception {
		servers = Servers.start(true);
	}

	@After
	public void stopService() {
		driver.stop();
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
	}

	@Test
	public void typedFeedbackIsSubmittedWithTheDeviceTitle() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000003", "carol123");

		final FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		final android.view.View submit = ((ViewGroup) activity.findViewById(R.id.linearlayout_right)).getChildAt(0);
		((EditText) activity.findViewById(R.id.edittext_id_feedback)).setText("abc");
		// fewer than five characters cannot be sent
		assertFalse(submit.isEnabled());
		((EditText) activity.findViewById(R.id.edittext_id_feedback)).setText("The map does not open");
		assertEquals("979", ((android.widget.TextView) activity.findViewById(R.id.textview_id_fontnumber)).getText().toString());
		submit.performClick();

		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		}));
		assertEquals(activity.getString(R.string.activity_feedback_successful_toast), ShadowToast.getTextOfLatestToast());
		String[] stored = servers.http.feedbacks.get(servers.http.feedbacks.size() - 1);
		assertEquals("The map does not open", stored[3]);
		assertTrue(stored[2].startsWith("Android_"));
	}

	@Test
	public void textPastTheLimitKeepsTheFirstThousandCharacters() {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText field = (EditText) activity.findViewById(R.id.edittext_id_feedback);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 1003; i++) {
			text.append((char) ('a' + i % 26));
		}
		// pasted in one go, at the cursor
		field.getText().insert(field.getSelectionStart(), text);
		assertEquals(text.substring(0, 1000), field.getText().toString());
		assertEquals("0", ((android.widget.TextView) activity.findViewById(R.id.textview_id_fontnumber)).getText().toString());
	}
}
