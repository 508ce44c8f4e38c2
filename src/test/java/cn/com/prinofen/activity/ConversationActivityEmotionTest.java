package cn.com.prinofen.activity;

import static cn.com.prinofen.activity.ConversationActivityTest.bob;
import static cn.com.prinofen.activity.ConversationActivityTest.column;
import static cn.com.prinofen.activity.ConversationActivityTest.sendStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.view.AnimationTextView;
import cn.com.prinofen.view.gif.EmojiFormatter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The animated emoticons of the chat's expression panel: the pack is fetched from the emotion
 * server when its tab is opened, and a tap sends one. (The emoticon formatter is one per process,
 * so this chat is the first of its JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityEmotionTest {

	private Harness h;

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	@Test
	public void thePackIsDownloadedOnItsTabAndAnEmoticonIsSentAtATap() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		assertTrue(h.pumpUntil(ServiceDriver.userStored()));
		final ConversationActivity chat = ConversationActivityTest.chatWith(bob()).get();
		chat.findViewById(R.id.mediaViewButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		GridView panel = (GridView) chat.findViewById(R.id.conversation_openapi_gridview);
		shadowOf(panel).populateItems();
		shadowOf(panel).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		chat.findViewById(R.id.relatevitelayout_dynamicexpression).performClick();
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chat.findViewById(R.id.viewpagerFetionexpression).getVisibility() == View.VISIBLE;
			}
		}));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GridView faces = (GridView) chat.findViewById(R.id.expression_gridview_default);
		shadowOf(faces).populateItems();
		assertTrue(((ImageView) faces.getChildAt(0).findViewById(R.id.imageview_smiley_image)).getDrawable() != null);
		shadowOf(faces).performItemClick(0);

		String pattern = EmojiFormatter.getInstance(chat).dynamicEmotions.keySet().iterator().next();
		assertTrue(h.pumpUntil(sendStatus(pattern, 1)));
		assertEquals("text/html-fragment", column(pattern, "content_type"));
		assertEquals("<OBJECT TYPE=\"CE\" NAME=\"" + pattern.substring(1) + "\" ID=\""
				+ Harness.servers().http.files.faces.get(pattern).substring(2) + "\">" + pattern + "</OBJECT>",
				column(pattern, "formated_content"));
		// its bubble plays it
		ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		assertTrue(((AnimationTextView) ConversationActivityTest.rowView(list, pattern).findViewById(R.id.textview_msg_text))
				.getGifDrawable() != null);
	}
}
