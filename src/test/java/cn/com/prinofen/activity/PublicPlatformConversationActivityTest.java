package cn.com.prinofen.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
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
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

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

	/** The chat with Weather Desk: user 5001, the first public account of the seed. */
	private static PublicPlatformConversationActivity weatherDesk() {
		return Robolectric.buildActivity(PublicPlatformConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
						"5001")
						.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", "900000001")).setup().get();
	}

	@Test
	public void accountAnswersWhatIsSent() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		driver.login("13800000001", "alice123");
		PublicPlatformConversationActivity chat = weatherDesk();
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

	@Test
	public void richMessageShowsItsImageOnceDownloaded() throws Exception {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
		// Carol: Alice's chat with the account stays as the test above reads it
		driver.login("13800000003", "carol123");
		// the image is downloaded into the SD card's sessionImage; a file not there yet decodes to nothing
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		final ListView list = (ListView) weatherDesk().findViewById(R.id.mConversationListView);
		// a 24 px square the HTTP stand-in serves
		servers.im.publicAccountMessage("13800000003", 900000001, "Sunny day", servers.http.base() + "/images/PC002.png",
				"Clear skies");
		// the row shows the image itself once it is downloaded, not the placeholder of the first binding
		assertTrue(driver.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the rows as the window laid them out: a new layout here would bind them again
				for (int i = 0; i < list.getChildCount(); i++) {
					TextView text = (TextView) list.getChildAt(i).findViewById(R.id.textview_msg_text);
					for (ImageSpan span : text == null || !(text.getText() instanceof Spanned) ? new ImageSpan[0]
							: ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)) {
						Drawable image = span.getDrawable();
						if (image.getBounds().width() == 24 && image.getBounds().height() == 24) {
							return true;
						}
					}
				}
				return false;
			}
		}));
	}
}
