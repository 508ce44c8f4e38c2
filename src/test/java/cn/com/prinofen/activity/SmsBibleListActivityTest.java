package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;

/** A category's texts, 12 a page: star one to keep it, pick one for the chat input. */
@RunWith(RobolectricTestRunner.class)
public class SmsBibleListActivityTest {

	private Harness h;

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	private static int texts(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private int kept(String text) {
		Cursor c = h.app.getContentResolver().query(ProviderUris.smsbibleMessageUri, null, "message=?", new String[] { text }, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void textsComeTwelveAPageAStarKeepsOneAndAPickGoesIntoTheChat() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		Intent greetings = new Intent().putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_NAME", "Greetings")
				.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_TABID", 1)
				.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGCOUNT", 15);
		final SmsBibleListActivity screen = Robolectric.buildActivity(SmsBibleListActivity.class, greetings).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview_smsbiblelist);
		assertTrue(h.pumpUntil(() -> texts(list) == 12));
		shadowOf(list).populateItems();
		assertEquals("1. Greeting 1: Good morning, have a fine day!",
				((TextView) list.getChildAt(0).findViewById(R.id.textview_smsbible_content)).getText().toString());

		list.getChildAt(1).findViewById(R.id.imageview_smsbible_store).performClick();
		assertTrue(h.pumpUntil(() -> kept("Greeting 2: Thinking of you today.") == 1));
		// unstarred, it is dropped again
		list.getChildAt(1).findViewById(R.id.imageview_smsbible_store).performClick();
		assertTrue(h.pumpUntil(() -> kept("Greeting 2: Thinking of you today.") == 0));

		// the end of the list brings the next page
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(h.pumpUntil(() -> texts(list) == 15));

		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(13), 13, 13);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent picked = shadowOf(screen).getResultIntent();
		assertEquals("Greeting 14: Take care and keep warm.", picked.getStringExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG"));

		// back in the chat, the text is in the input
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent().putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				String.valueOf(ImServer.accounts().find("13800000002").userId))).setup().get();
		shadowOf(chat).callOnActivityResult(105, Activity.RESULT_OK, picked);
		assertEquals("Greeting 14: Take care and keep warm.",
				((EditText) chat.findViewById(R.id.mMessageContentEditText)).getText().toString());
	}
}
