package cn.com.prinofen.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.com.prinofen.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older client's messages, conversations and media taken over when the store is first made. */
@RunWith(RobolectricTestRunner.class)
@Config(application = V4ImportTest.UpgradedApp.class)
public class V4ImportTest {

	private static final long T = 1300000000000L;

	/** The app installed over the older client: its database, media files and saved user are there. */
	public static class UpgradedApp extends App {
		@Override
		public void onCreate() {
			SQLiteDatabase old = openOrCreateDatabase("recordData", MODE_PRIVATE, null);
			old.execSQL("CREATE TABLE recordTable (owner TEXT, mtype INTEGER, time INTEGER, type TEXT, data TEXT, sender_uri TEXT,"
					+ " picture_url TEXT, thumnail_url TEXT, storedURL TEXT, listening INTEGER, download_url TEXT,"
					+ " download_filesize TEXT, timeLength TEXT)");
			old.execSQL("CREATE TABLE coversation (conversation_id INTEGER, chat_record_identifier TEXT, hide INTEGER,"
					+ " conversation_type INTEGER, unread_msg INTEGER)");
			old.execSQL("CREATE TABLE lastMessage (owner TEXT, type TEXT, data TEXT, time INTEGER)");
			String bob = "'700001001_1002'";
			String insert = "INSERT INTO recordTable (owner, mtype, time, type, data, sender_uri, picture_url, thumnail_url, storedURL,"
					+ " listening, download_url, download_filesize, timeLength) VALUES ";
			old.execSQL(insert + "('700001001', 1, " + T + ", " + bob + ", 'hello', 'sip:700001002@x', null, null, null, 0, null, null, null)");
			old.execSQL(insert + "('700001001', 1, " + (T + 1) + ", " + bob + ", 'hi Bob', 'sip:700001001@x', null, null, null, 0, null, null, null)");
			old.execSQL(insert + "('700001001', 15, " + (T + 2) + ", " + bob + ", '', 'sip:700001002@x', '" + file("pic.jpg")
					+ "', '" + file("pic_s.jpg") + "', null, 0, 'http://files/pic.jpg', '1024', null)");
			old.execSQL(insert + "('700001001', 14, " + (T + 3) + ", " + bob + ", '', 'sip:700001002@x', null, null, '"
					+ file("ptt.amr") + "', 0, 'http://files/ptt.amr', '600', '3')");
			// a group chat, a kind not taken over, another user's record
			old.execSQL(insert + "('700001001', 1, " + T + ", '700001001_sip:PG20001@x', 'group', 'sip:700001002@x', null, null, null, 0, null, null, null)");
			old.execSQL(insert + "('700001001', 3, " + T + ", " + bob + ", 'skip', 'sip:700001002@x', null, null, null, 0, null, null, null)");
			old.execSQL(insert + "('700009999', 1, " + T + ", " + bob + ", 'other', 'sip:700001002@x', null, null, null, 0, null, null, null)");
			old.execSQL("INSERT INTO coversation VALUES (1, " + bob + ", 0, 1, 2), (2, '700001001_1003', 1, 1, 0),"
					+ " (3, '700001001_sip:PG20001@x', 0, 3, 1)");
			old.execSQL("INSERT INTO lastMessage VALUES ('700001001', " + bob + ", 'hi Bob', " + (T + 1) + "),"
					+ " ('700001001', '700001001_1003', 'old', " + T + "), ('700001001', '700001001_sip:PG20001@x', 'group', " + T + ")");
			old.setVersion(6);
			old.close();
			getSharedPreferences("prinofen_android", MODE_PRIVATE).edit().putString("m_user_id", "1001")
					.putString("12306", "700001001").commit();
			super.onCreate();
		}

		private String file(String name) {
			File file = new File(getFilesDir(), name);
			try {
				new FileOutputStream(file).close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return file.getAbsolutePath();
		}
	}

	private static String[] column(Uri uri, String column, String order) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { column },
				"ower_id=?", new String[] { "1001" }, order);
		try {
			String[] values = new String[cursor.getCount()];
			for (int i = 0; cursor.moveToNext(); i++) {
				values[i] = cursor.getString(0);
			}
			return values;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void chatsAndMediaOfTheOlderClientAreTakenOverOnce() {
		App app = (App) RuntimeEnvironment.getApplication();
		assertEquals("[1, 0, 1, 1]", Arrays.toString(column(ProviderUris.messageUri, "send_flag", null)));
		assertEquals("[text/plain, text/plain, text/html-fragment, audio]",
				Arrays.toString(column(ProviderUris.messageUri, "content_type", null)));
		assertEquals("[1002, 1002, 1002, 1002]", Arrays.toString(column(ProviderUris.messageUri, "target", null)));

		// the media files moved into this user's folders, the rich-text rows point at them
		String[] saved = column(ProviderUris.richTextMessageUri, "save_path", "rich_message_type");
		assertEquals(2, saved.length);
		assertTrue(saved[0].endsWith("/1001/Message/Image/pic.jpg") && new File(saved[0]).exists());
		assertTrue(saved[1].endsWith("/1001/Message/Audio/ptt.amr") && new File(saved[1]).exists());
		assertFalse(new File(app.getFilesDir(), "pic.jpg").exists());

		assertEquals("[hi Bob]", Arrays.toString(column(ProviderUris.recentConversationUri, "content", null)));
		assertEquals("[2]", Arrays.toString(column(ProviderUris.recentConversationUri, "unread_count", null)));
		// the older client's store and saved user are gone, so nothing is taken twice
		assertFalse(Arrays.asList(app.databaseList()).contains("recordData"));
		assertNull(app.getSharedPreferences("prinofen_android", 0).getString("m_user_id", null));
	}
}
