package cn.com.prinofen.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.view.PrinofenEditText;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class PublicPlatformConversationActivityTest {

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

	/** The texts the conversation shows, one a row. */
	private static String texts(ListView list) {
		shadowOf(list).populateItems();
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.textview_msg_text);
			if (text != null) {
				texts.append(text.getText().toString().trim()).append('\n');
			}
		}
		return texts.toString();
	}

	@Test
	public void accountAnswersWhatIsSent() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		// Weather Desk: user 5001, the first public account of the seed
		PublicPlatformConversationActivity chat = Robolectric.buildActivity(PublicPlatformConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
						"5001")
						.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", "900000001")).setup().get();
		((PrinofenEditText) chat.findViewById(R.id.mMessageContentEditText)).setText("Rain & wind?");
		chat.findViewById(R.id.sendMessageButton).performClick();
		final ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		// the answer, a rich text, shows as text
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(list).equals("Rain & wind?\nWeather Desk #1: Rain & wind?\n");
			}
		}));
	}
}
