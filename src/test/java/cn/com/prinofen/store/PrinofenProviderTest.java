package cn.com.prinofen.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's store (cn.com.prinofen.provider): every table answers, rows per user, contact sort keys. */
@RunWith(RobolectricTestRunner.class)
public class PrinofenProviderTest {

	private ContentResolver resolver;

	@Before
	public void setUp() {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (int user : new int[] { 1001, 1002, 1003 }) {
			ContentValues values = new ContentValues();
			values.put("_id", user);
			resolver.insert(ProviderUris.userUri, values);
		}
	}

	private static void loggedIn(int userId) {
		PrinofenStore.setUserId(userId);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Uri contact(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return resolver.insert(ProviderUris.contactUri, values);
	}

	private String names() {
		Cursor cursor = resolver.query(ProviderUris.contactUri, new String[] { "local_name", "nick_name", "mobile_no" }, null,
				null, null);
		try {
			StringBuilder names = new StringBuilder();
			while (cursor.moveToNext()) {
				String name = cursor.getString(0) != null ? cursor.getString(0)
						: cursor.getString(1) != null ? cursor.getString(1) : cursor.getString(2);
				names.append(names.length() == 0 ? "" : ",").append(name);
			}
			return names.toString();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void everyTableAnswersAndRowsBelongToTheUserLoggedIn() throws Exception {
		loggedIn(1001);
		for (Field field : ProviderUris.class.getFields()) {
			if (field.getType() == Uri.class && !"baseUri".equals(field.getName())) {
				Cursor cursor = resolver.query((Uri) field.get(null), null, null, null, null);
				assertNotNull(field.getName(), cursor);
				cursor.close();
			}
		}
		contact("nick_name", "Bob");
		loggedIn(1002);
		assertEquals("", names());
		contact("nick_name", "Carol");
		// a batch is one step; a run of 500 with no yield point is refused as a whole
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < 500; i++) {
			batch.add(ContentProviderOperation.newInsert(ProviderUris.contactUri).withValue("nick_name", "x" + i).build());
		}
		try {
			resolver.applyBatch("cn.com.prinofen.provider", batch);
			fail();
		} catch (OperationApplicationException refused) {
			assertEquals("Carol", names());
		}
		batch.remove(499);
		resolver.applyBatch("cn.com.prinofen.provider", batch);
		assertEquals(500, resolver.delete(ProviderUris.contactUri, null, null));

		loggedIn(1001);
		assertEquals("Bob", names());
	}

	@Test
	public void contactsSortByNameWithChineseByPinyinAndNumbersAndSignsLast() {
		loggedIn(1003);
		contact("nick_name", "bob");
		Uri zhang = contact("local_name", "\u5f20\u4e09");
		contact("mobile_no", "13900000000");
		contact("nick_name", "#tag");
		contact("nick_name", "Alice");
		assertEquals("Alice,bob,\u5f20\u4e09,#tag,13900000000", names());

		Cursor cursor = resolver.query(zhang, new String[] { "sort_key" }, null, null, null);
		cursor.moveToFirst();
		assertEquals("zhang san", cursor.getString(0));
		cursor.close();
		// a new name sorts anew
		ContentValues renamed = new ContentValues();
		renamed.put("nick_name", "Yvonne");
		resolver.update(ProviderUris.contactUri, renamed, "nick_name=?", new String[] { "bob" });
		assertEquals(Arrays.asList("Alice", "Yvonne", "\u5f20\u4e09", "#tag", "13900000000"), Arrays.asList(names().split(",")));
	}

	@Test
	public void aNewNickNameLeavesAContactWithALocalNameSortedByTheLocalName() {
		ContentValues user = new ContentValues();
		user.put("_id", 1004);
		resolver.insert(ProviderUris.userUri, user);
		loggedIn(1004);
		contact("nick_name", "Bob");
		Uri zoe = contact("local_name", "Zoe");
		ContentValues renamed = new ContentValues();
		renamed.put("nick_name", "Adam");
		resolver.update(zoe, renamed, null, null);
		assertEquals("Bob,Zoe", names());
	}
}
