/*
 * Maps content URIs under one authority onto SQLite tables: the first path segment names the
 * table, and a digit-only second segment selects a row by _id. Insert, update, delete and query
 * follow one path: build a selection, then either pin it to the row id or add an owner filter from
 * the static userId. They also refill contact sort columns where needed, run the statement on the
 * shared helper's database and notify observers, including derived view URIs. onCreate must run
 * first, because it sets dbHelper and loads userId, which a broadcast receiver can later replace.
 * The sort-key helpers derive pinyin-based ordering columns that the default query orders rely on.
 */
package cn.com.prinofen.store;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.ExceptionHandler;
import cn.com.prinofen.util.StringCharUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

public class PrinofenProvider extends ContentProvider {
	private static final String TAG = "PrinofenProvider";
	private static final String AUTHORITY = "cn.com.prinofen.provider";
	private static final String EXTRA_USER_ID = "cn.com.prinofen.store.PrinofenProvider.EXTRA_USER_ID";
	private static final String ACTION_SET_USER_ID = "cn.com.prinofen.store.PrinofenProvider.ACTION_SET_USER_ID";
	/**
	 * Current owner id shared by every instance and the receiver; -1 means none is known, which
	 * disables the owner filter on reads, updates and deletes but is still written into inserted
	 * rows.
	 */
	private static int userId;
	/**
	 * Codes only choose owner filtering, default sort orders, sort-key filling and extra
	 * notifications; the table itself always comes from the path, so a URI matching no pattern
	 * still reaches a table.
	 */
	private static UriMatcher uriMatcher;
	/**
	 * Assigned in onCreate; every data method dereferences it, so none may run before onCreate.
	 */
	private static PrinofenDatabaseHelper dbHelper;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(AUTHORITY, "user", 1);
		uriMatcher.addURI(AUTHORITY, "user/#", 12);

		uriMatcher.addURI(AUTHORITY, "nav_node", 2);
		uriMatcher.addURI(AUTHORITY, "nav_node/#", 13);

		uriMatcher.addURI(AUTHORITY, "nav_info", 3);
		uriMatcher.addURI(AUTHORITY, "nav_info/#", 14);

		uriMatcher.addURI(AUTHORITY, "contact", 4);
		uriMatcher.addURI(AUTHORITY, "contact/#", 15);

		uriMatcher.addURI(AUTHORITY, "message", 5);
		uriMatcher.addURI(AUTHORITY, "message/#", 16);

		uriMatcher.addURI(AUTHORITY,
				"recent_conversation", 6);
		uriMatcher.addURI(AUTHORITY,
				"recent_conversation/#", 17);

		uriMatcher.addURI(AUTHORITY,
				"discussion_group_member", 9);
		uriMatcher.addURI(AUTHORITY,
				"discussion_group_member/#", 20);

		uriMatcher.addURI(AUTHORITY,
				"discussion_group", 7);
		uriMatcher.addURI(AUTHORITY,
				"discussion_group/#", 18);

		uriMatcher.addURI(AUTHORITY,
				"bulk_sms_message", 10);
		uriMatcher.addURI(AUTHORITY,
				"bulk_sms_message/#", 21);

		uriMatcher.addURI(AUTHORITY,
				"system_contact", 11);
		uriMatcher.addURI(AUTHORITY,
				"system_contact/#", 22);
		uriMatcher
				.addURI(AUTHORITY,
						"discussion_group_relationship", 23);
		uriMatcher
				.addURI(AUTHORITY,
						"discussion_group_relationship/#", 24);

		uriMatcher.addURI(AUTHORITY, "app", 25);
		uriMatcher.addURI(AUTHORITY, "app/#", 26);

		uriMatcher.addURI(AUTHORITY,
				"system_message", 27);

		uriMatcher.addURI(AUTHORITY,
				"system_message/#", 28);

		uriMatcher.addURI(AUTHORITY, "message_view", 29);
		uriMatcher.addURI(AUTHORITY, "rich_text_message", 30);
		uriMatcher.addURI(AUTHORITY, "rich_text_message/#", 31);

		uriMatcher.addURI(AUTHORITY, "contact_group", 32);
		uriMatcher.addURI(AUTHORITY, "contact_group/#", 33);
		uriMatcher.addURI(AUTHORITY, "contact_group_view", 34);
		uriMatcher.addURI(AUTHORITY, "contact_group_view/#", 35);
		uriMatcher.addURI(AUTHORITY, "openapi", 36);
		uriMatcher.addURI(AUTHORITY, "openapi/#", 37);
		uriMatcher.addURI(AUTHORITY, "smsbible_tab", 38);
		uriMatcher.addURI(AUTHORITY, "smsbible_tab/#", 39);
		uriMatcher.addURI(AUTHORITY, "smsbible_message", 40);
		uriMatcher.addURI(AUTHORITY, "smsbible_message/#", 41);
		
		// This pattern has no "/#" form, so a path such as pg_group/5 yields NO_MATCH (-1), which
		// needsOwnerFilter treats as owner-scoped.
		uriMatcher.addURI(AUTHORITY, "pg_group/", 42);
		
		uriMatcher.addURI(AUTHORITY,
				"public_platform", 43);
		uriMatcher.addURI(AUTHORITY,
				"public_platform/#", 44);

	}

	@Override
	public boolean onCreate() {
		// Store setup must come before the preference read below.
		PrinofenStore.init(getContext());
		ExceptionHandler exceptionHandler = new ExceptionHandler(TAG);
		exceptionHandler.register(2000L, new ExceptionHandler.CrashCallback() {
			@Override
			public void onTerminate() {
				int id = android.os.Process.myPid();
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "onTerminate.myPid = " + id);
				}
				// Ends the whole process, not just this provider.
				android.os.Process.killProcess(id);
			}

			@Override
			public void onCrash(Throwable ex) {

			}

		});
		// Seeds userId from saved preferences before any broadcast arrives.
		userId = PrinofenStore.UserPreferences.getInt("USER_ID", -1);
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(TAG, "onCreate.mUserId = " + userId);
		}
		BroadcastReceiver userIdReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra or an explicit -1 leaves the current id unchanged, so this
				// receiver can never clear userId back to -1.
				final int newUserId = intent.getIntExtra(EXTRA_USER_ID, -1);
				if (newUserId != -1) {
					userId = newUserId;
				}
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "onCreate.onReceive.mUserId = "
							+ userId);
				}
			}
		};
		// On API 33 and later the receiver must declare its export state; it is registered not
		// exported so only this app's broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(userIdReceiver, new IntentFilter(ACTION_SET_USER_ID), Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(userIdReceiver, new IntentFilter(ACTION_SET_USER_ID));
		}
		dbHelper = PrinofenDatabaseHelper.getInstance(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int affectedRowCount = 0;
		if (values != null && values.length != 0) {
			// The count is the number of values passed, not rows stored: if one of three inserts
			// returns -1, this still returns 3.
			affectedRowCount = values.length;
			for (ContentValues value : values) {
				insertRow(uri, value);
			}
			// Observers get one notification for the whole bulk insert rather than one per row.
			notifyUriChanged(uri);
		}
		return affectedRowCount;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = insertRow(uri, values);
		if (rowId != -1) {
			notifyUriChanged(uri);
		}
		// On failure rowId is -1, so the returned URI ends in -1 and no notification is sent.
		return ContentUris.withAppendedId(uri, rowId);
	}

	private void notifyUriChanged(Uri uri) {
		// 变更监听器
		getContext().getContentResolver().notifyChange(uri, null);
		int uriNumber = uriMatcher.match(uri);
		final boolean isMessageUri;
		// Rows in message tables also feed the message view, so its observers must be told as
		// well.
		switch (uriNumber) {
			case 5: // message
			case 16: // message/#
			case 30: // rich_text_message
			case 31: // rich_text_message/#
				isMessageUri = true;
				break;
			default:
				isMessageUri = false;
				break;
		}
		// 消息变更时同时通知消息视图
		if (isMessageUri) {
			getContext().getContentResolver().notifyChange(
					ProviderUris.messageViewUri, null);
		}
		uriNumber = uriMatcher.match(uri);
		final boolean isContactUri;
		// Contact changes also invalidate the contact group view.
		switch (uriNumber) {
			case 4: // contact
			case 15: // contact/#
				isContactUri = true;
				break;
			default:
				isContactUri = false;
				break;
		}
		// 联系人变更时同时通知联系人分组视图
		if (isContactUri) {
			getContext().getContentResolver().notifyChange(
					ProviderUris.contactGroupViewUri, null);
		}

	}

	private static long insertRow(Uri uri, ContentValues values) {
		final String table;
		final List<String> pathSegments = uri.getPathSegments();
		// The table is the first path segment: contact/7 writes to table contact.
		if (pathSegments != null && !pathSegments.isEmpty()) {
			table = pathSegments.get(0);
		} else {
			table = null;
		}
		final String logMessage;
		if (PrinofenLog.enabled) {
			logMessage = "insert.uri = " + uri + ", table= " + table
					+ ", values = " + values;
		} else {
			logMessage = null;
		}
		final long rowId;
		if (table != null) {
			final int uriNumber = uriMatcher.match(uri);
			// 检查本行是否需要追加ower_id字段
			if (needsOwnerFilter(uriNumber)) {
				// Mutates the caller's ContentValues; a null values map would fail here for
				// owner-scoped codes.
				values.put("ower_id", userId);
			}
			switch (uriNumber) {
				case 4: { // contact
					// 填充排序字段
					PrinofenProvider.fillSortKey(values);
					break;
				}
				case 15: { // contact/#
					// 填充排序字段
					PrinofenProvider.fillSortKey(values);
					break;
				}
			}
			// Returns -1 when SQLite rejects the row.
			rowId = dbHelper.getWritableDatabase().insert(table, null, values);
		} else {
			rowId = -1;
		}
		if (PrinofenLog.enabled) {
			final String rowIdMessage = ", rowId = " + rowId;
			PrinofenLog.debug(TAG, new StringBuilder(logMessage)
					.append(rowIdMessage).toString());
		}
		return rowId;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Empty values return 0 without touching the database or notifying.
		if (values == null || values.size() == 0) {
			return 0;
		}
		final StringBuffer newSelection = new StringBuffer();
		if (!TextUtils.isEmpty(selection)) {
			newSelection.append(selection);
		}
		final int uriNumber = uriMatcher.match(uri);
		final String table;
		final List<String> pathSegments = uri.getPathSegments();
		if (pathSegments != null && !pathSegments.isEmpty()) {
			table = pathSegments.get(0);
		} else {
			table = null;
		}
		final String logMessage;
		if (PrinofenLog.enabled) {
			logMessage = "update.uri = " + uri + ", table= " + table
					+ ", selection = \"" + newSelection.toString()
					+ "\", selectionArgs = " + Arrays.toString(selectionArgs)
					+ ", values = " + values;
		} else {
			logMessage = null;
		}
		final int affectedRowCount;
		if (table != null) {
			final long rowId = extractRowId(uri);
			if (rowId != -1) {
				// Wrapping keeps the caller's OR terms grouped: "a = 1 OR b = 2" with id 5 becomes
				// "(a = 1 OR b = 2) AND _id = 5".
				if (newSelection.length() > 0) {
					newSelection.insert(0, "(").append(") AND ");
				}
				newSelection.append(BaseColumns._ID).append(" = ").append(rowId);
			} else {
				// The owner filter is added only when no row id is given; single-row URIs rely on
				// the id alone.
				PrinofenProvider.appendOwnerFilter(uriNumber, newSelection);
			}
			switch (uriNumber) {
				case 4: // contact
				case 15: { // contact/#
					final String localName = values
							.getAsString("local_name");
					final String nickName = values
							.getAsString("nick_name");
					// The sort key is rebuilt only if a name is supplied and either local_name is
					// being set or no matched row already has a non-blank local_name. For values
					// {nick_name: "Bob"} against a row whose local_name is "Alice", hasLocalName
					// is true, so the sort key stays based on the local name.
					if ((!TextUtils.isEmpty(localName)
							|| !TextUtils.isEmpty(nickName))
							&& (values.containsKey("local_name")
							|| !hasLocalName(table, newSelection.toString(),
									selectionArgs))) {
						PrinofenProvider.fillSortKey(values);
					}
					break;
				}
			}
			// hasLocalName above runs with the same final selection, so it inspects exactly the
			// rows this update touches.
			affectedRowCount = dbHelper.getWritableDatabase().update(table,
					values, newSelection.toString(), selectionArgs);
		} else {
			affectedRowCount = 0;
		}
		// Observers are notified only when at least one row changed.
		if (affectedRowCount > 0) {
			// 更新数据
			notifyUriChanged(uri);
		}
		if (PrinofenLog.enabled) {
			final String affectedRowCountMessage = ", affectedRowCount = "
					+ affectedRowCount;
			PrinofenLog.debug(TAG, new StringBuilder(logMessage)
					.append(affectedRowCountMessage).toString());
		}
		return affectedRowCount;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final StringBuffer newSelection = new StringBuffer();
		if (!TextUtils.isEmpty(selection)) {
			newSelection.append(selection);
		}
		final int uriNumber = uriMatcher.match(uri);
		final String table;
		final List<String> pathSegments = uri.getPathSegments();
		if (pathSegments != null && !pathSegments.isEmpty()) {
			table = pathSegments.get(0);
		} else {
			table = null;
		}
		final String logMessage;
		if (PrinofenLog.enabled) {
			logMessage = "delete."
					+ "uri = "
					+ uri
					+ ", table= "
					+ table
					+ ", selection = \""
					+ newSelection.toString()
					+ "\", selectionArgs = "
					+ Arrays.toString(selectionArgs);
		} else {
			logMessage = null;
		}
		final int affectedRowCount;
		if (table != null) {
			final long rowId = extractRowId(uri);
			if (rowId != -1) {
				if (newSelection.length() > 0) {
					newSelection.insert(0, "(").append(") AND ");
				}
				newSelection.append(BaseColumns._ID).append(" = ").append(rowId);
			} else {
				// With userId -1 and no caller selection, the selection stays empty and SQLite
				// receives no WHERE clause, so every row of the table is deleted.
				PrinofenProvider.appendOwnerFilter(uriNumber, newSelection);
			}
			affectedRowCount = dbHelper.getWritableDatabase().delete(table,
					newSelection.toString(), selectionArgs);
		} else {
			affectedRowCount = 0;
		}
		if (affectedRowCount > 0) {
			notifyUriChanged(uri);
		}
		if (PrinofenLog.enabled) {
			final String affectedRowCountMessage = ", affectedRowCount = "
					+ affectedRowCount;
			PrinofenLog.debug(TAG, new StringBuilder(logMessage)
					.append(affectedRowCountMessage).toString());
		}
		return affectedRowCount;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		final StringBuffer newSelection = new StringBuffer();
		if (!TextUtils.isEmpty(selection)) {
			newSelection.append(selection);
		}
		final int uriNumber = uriMatcher.match(uri);
		final String table;
		final List<String> pathSegments = uri.getPathSegments();
		if (pathSegments != null && !pathSegments.isEmpty()) {
			table = pathSegments.get(0);
		} else {
			table = null;
		}
		final String logMessage;
		if (PrinofenLog.enabled) {
			logMessage = "query." + "uri = " + uri + ", table = " + table
					+ ", projection = " + Arrays.toString(projection)
					+ ", selection = \"" + newSelection.toString()
					+ "\", selectionArgs = " + Arrays.toString(selectionArgs);
		} else {
			logMessage = null;
		}
		final Cursor cursor;
		if (table != null) {
			final long rowId = extractRowId(uri);
			if (rowId != -1) {
				if (newSelection.length() > 0) {
					newSelection.insert(0, "(").append(") AND ");
				}
				newSelection.append(BaseColumns._ID).append(" = ").append(rowId);
			} else {
				PrinofenProvider.appendOwnerFilter(uriNumber, newSelection);
			}
			final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(table);
			// Defaults apply only when the caller gives no order; row URIs such as contact/# get
			// none.
			switch (uriNumber) {
				case 4: // contact
				case 7: // discussion_group
				case 9: // discussion_group_member
				case 34: // contact_group_view
				case 43: { // public_platform
					if (TextUtils.isEmpty(sortOrder)) {
						// Rows with special_characters 0 (letters and CJK) sort before 1 (digits
						// and others). Within one first sort letter, english_chinese_order 2
						// (Latin-led names) precedes 4 (CJK-led names).
						sortOrder = "is_top, special_characters, LOWER(SUBSTR(sort_key, 1, 1)), english_chinese_order, sort_key";
					}
					break;
				}
				case 42:{ // pg_group
					if (TextUtils.isEmpty(sortOrder)) {
						// Same contact ordering, grouped first by identify_sort.
						sortOrder = "identify_sort,is_top, special_characters, LOWER(SUBSTR(sort_key, 1, 1)), english_chinese_order, sort_key";
					}
					break;
				}
				case 5: { // message
					if (TextUtils.isEmpty(sortOrder)) {
						sortOrder = "send_sort_key";
					}
					break;
				}
				case 6: { // recent_conversation
					if (TextUtils.isEmpty(sortOrder)) {
						// Pinned conversations first, then the most recently active.
						sortOrder = "message_top_time DESC , last_active_date DESC,send_sort_key DESC";
					}
					break;
				}
				case 10: { // bulk_sms_message
					if (sortOrder == null || TextUtils.isEmpty(sortOrder)) {
						sortOrder = "sort_key";
					}
					break;
				}
				case 11: { // system_contact
					if (TextUtils.isEmpty(sortOrder)) {
						sortOrder = "special_characters, SUBSTR(sort_key, 1, 1), english_chinese_order, sort_key";
					}
					break;
				}
			}
			if (PrinofenLog.enabled) {
				final String sortOrderMessage = ", sortOrder = " + sortOrder;
				// Builds the SQL text only for the log line; the real query is issued below.
				final String sqlMessage = ", sql = "
						+ qb.buildQuery(projection, newSelection.toString(),
								selectionArgs, null, null, sortOrder, null);
				PrinofenLog.debug(TAG, new StringBuilder(logMessage)
						.append(sortOrderMessage).append(sqlMessage).toString());
			}
			cursor = qb.query(dbHelper.getReadableDatabase(), projection,
					newSelection.toString(), selectionArgs, null, null,
					sortOrder);
		} else {
			cursor = null;
		}
		if (cursor != null) {
			// Ties the cursor to the request URI so the notifyChange calls made by writes reach
			// it.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// All operations share one transaction, ended in the finally block whether or not they
		// succeed.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = 0;
		try {
			final int numOperations = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			db.beginTransaction();
			int operationCount = 0;
			int yieldCount = 0;
			for (i = 0; i < numOperations; i++) {
				// The counter is incremented before the yield check, so 500 operations in a row
				// with no yield-allowed operation after the first fail on the 500th, reporting how
				// many yields succeeded.
				if (++operationCount >= 500) {
					throw new OperationApplicationException(
							"Too many content provider operations between yield points. "
									+ "The maximum number of operations per yield point is "
									+ 500, yieldCount);
				}
				final ContentProviderOperation operation = operations.get(i);
				// The first operation cannot yield; a yield-allowed operation resets the count
				// after being counted.
				if (i > 0 && operation.isYieldAllowed()) {
					operationCount = 0;
					// A successful yield commits work done so far and opens a new transaction, so
					// a later failure rolls back only operations after the last yield.
					if (db.yieldIfContendedSafely(5000L)) {
						yieldCount++;
					}
				}
				// Each operation calls back into this provider's insert, update or delete, which
				// notify per row; results lets later operations refer back to earlier ones.
				results[i] = operation.apply(this, results, i);
			}
			// Without this call, endTransaction rolls back the uncommitted work.
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	private static boolean hasLocalName(String table, String selection,
			String[] selectionArgs) {
		// Scans every matching row and returns true at the first local_name that is not blank; no
		// rows yields false.
		final Cursor c = dbHelper.getReadableDatabase().query(table,
				new String[] { "local_name" }, selection, selectionArgs,
				null, null, null);
		try {
			while (c.moveToNext()) {
				final String name = c.getString(0);
				if (!TextUtils.isEmpty(name) && name.trim().length() > 0) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
		}
	}

	private static long extractRowId(Uri uri) {
		final long rowId;
		final List<String> pathSegments = uri.getPathSegments();
		// Only a two-segment path with a digit-only second segment counts: contact/7 gives 7,
		// while contact, contact/abc and contact/7/x give -1.
		if (pathSegments != null && !pathSegments.isEmpty()
				&& pathSegments.size() == 2
				&& StringCharUtil.isDigitsOnly(pathSegments.get(1))) {
			rowId = ContentUris.parseId(uri);
		} else {
			rowId = -1;
		}
		return rowId;
	}

	private static boolean needsOwnerFilter(int uriNumber) {
		// User, system contact and nav tables are exempt from owner scoping; every other code,
		// NO_MATCH included, is scoped.
		switch (uriNumber) {
			case 1: // user
			case 12: // user/#
			case 11: // system_contact
			case 22: // system_contact/#
			case 3: // nav_info
			case 14: // nav_info/#
			case 13: // nav_node/#
			case 2: // nav_node
				return false;
			default:
				return true;
		}
	}

	private static void appendOwnerFilter(int uriNumber, StringBuffer selection) {
		if (needsOwnerFilter(uriNumber)) {
			// Any occurrence of the owner column name in the selection counts as an existing
			// filter, so none is added.
			final int firstIndex = selection
					.indexOf("ower_id");
			if (firstIndex == -1 && userId != -1) {
				if (!TextUtils.isEmpty(selection.toString())) {
					// A selection longer than one character is parenthesised: "read = 0" with
					// userId 42 becomes "(read = 0) AND ower_id = 42", and an empty one becomes
					// just "ower_id = 42".
					if (selection.length() > 1) {
						final String ownerFilter = ") AND ";
						selection.insert(0, "(").append(ownerFilter);
					} else {
						final String ownerFilter = " AND ";
						selection.append(ownerFilter);
					}
				}
				final String ownerFilter = "ower_id" + " = "
						+ userId;
				selection.append(ownerFilter);
			}
		}
	}
	
	/**
	 * 由 insert() 和 update() 调用：按本地名、昵称、手机号、sid 的顺序取第一个非空值，填充联系人的排序字段
	 * @param values 表示insert()或update()中values参数
	 */
	public static void fillSortKey(ContentValues values) {

		String sortKey;
		String localName = values.getAsString("local_name");
		String nickName = values.getAsString("nick_name");
		String mobileNo = values.getAsString("mobile_no");
		// Whitespace-only names are skipped as if empty.
		if (!TextUtils.isEmpty(localName) && localName.trim().length() > 0) {
			sortKey = localName;
		} else if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0) {
			sortKey = nickName;
		} else if (!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0) {
			sortKey = mobileNo;
		} else {
			// The sid is taken without a blank check; if it is absent too, putSortKey leaves
			// values unchanged.
			sortKey = values.getAsString("sid");
		}
		putSortKey(values, sortKey);
	}

	public static void putSortKey(ContentValues values, String sortKey) {
		// No key means no sort columns are written at all.
		if (TextUtils.isEmpty(sortKey))
			return;
		final String pinyins;
		final char firstChar = sortKey.charAt(0);
		// Check order matters: a character accepted by isLetter never reaches the CJK branch
		// below.
		if (StringCharUtil.isLetter(firstChar)) // 字母
		{
			values.put("special_characters", 0);
			values.put("english_chinese_order", 2);
			if (StringCharUtil.containsCjk(sortKey)) {
				pinyins = PinyinHelper.getInstance().getPinyins(
						sortKey, " ");
			} else {
				pinyins = null;
			}
		} else if (StringCharUtil.isDigitsOnly(String.valueOf(firstChar))) // 数字
		{
			// This branch does not set english_chinese_order, so the column keeps whatever values
			// already held and is absent on a fresh insert.
			values.put("special_characters", 1);
			if (StringCharUtil.containsCjk(sortKey)) {
				pinyins = PinyinHelper.getInstance().getPinyins(
						sortKey, " ");
			} else {
				pinyins = null;
			}
		} else if (StringCharUtil.isCjkChar(firstChar)) {
			// CJK-led names get order 4, placing them after Latin-led names (order 2) that share a
			// first sort letter.
			values.put("special_characters", 0);
			values.put("english_chinese_order", 4);
			pinyins = PinyinHelper.getInstance().getPinyins(
					sortKey, " ");
		} else {
			// Any other leading character counts as special and sorts with the digits.
			values.put("special_characters", 1);
			values.put("english_chinese_order", 2);
			pinyins = null;
		}
		// The pinyin form, produced with a space passed as separator, is stored when one was
		// produced; otherwise the raw key is stored.
		values.put("sort_key",
				TextUtils.isEmpty(pinyins) ? sortKey : pinyins);
	}

	/**
	 * 取 sortColumns 中第一个非空列的值，重新填充排序字段
	 * @param values
	 * @param sortColumns
	 */
	public static void resetSortKey(ContentValues values,
			final String[] sortColumns) {
		// Null or empty inputs leave values untouched.
		if (sortColumns == null || sortColumns.length <= 0 || values == null
				|| values.size() <= 0) {
			return;
		}

		final String pinyins;
		String sortKey = null;
		int i = 0;
		StringBuilder sbuilder = null;
		// Stops at the first non-blank column. If none qualifies, sortKey keeps the last column's
		// value, so a whitespace-only value still passes the check below and falls into the final
		// branch.
		for (; i < sortColumns.length; i++) {
			sortKey = values.getAsString(sortColumns[i]);
			if (!TextUtils.isEmpty(sortKey) && sortKey.trim().length() > 0) {
				break;
			}
		}
		// Logs every candidate column, not just the chosen one.
		if (PrinofenLog.enabled) {
			sbuilder = new StringBuilder();
			for (i = 0; i < sortColumns.length; i++) {
				sbuilder.append("sort column:").append(sortColumns[i])
						.append("  column value:")
						.append(values.getAsString(sortColumns[i]));
			}
			PrinofenLog.debug("reset_values", "---resetContactValues, sortKey = "
					+ sbuilder.toString());
		}
		// Classifies the first character exactly as putSortKey does, so both helpers produce the
		// same ordering columns.
		if (!TextUtils.isEmpty(sortKey)) {
			final char firstChar = sortKey.charAt(0);
			if (StringCharUtil.isLetter(firstChar)) // 字母
			{
				values.put("special_characters", 0);
				values.put("english_chinese_order", 2);
				if (StringCharUtil.containsCjk(sortKey)) {
					pinyins = PinyinHelper.getInstance().getPinyins(
							sortKey, " ");
				} else {
					pinyins = null;
				}
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(
							TAG,
							"resetContactValues.sortKey = "
									+ sortKey
									+ ", firstChar"
									+ " is letter"
									+ (pinyins == null ? ""
											: (", pinyins = " + pinyins)));
				}
			} else if (StringCharUtil.isDigitsOnly(String.valueOf(firstChar))) // 数字
			{
				values.put("special_characters", 1);
				if (StringCharUtil.containsCjk(sortKey)) {
					pinyins = PinyinHelper.getInstance().getPinyins(
							sortKey, " ");
				} else {
					pinyins = null;
				}
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(
							TAG,
							"resetContactValues.sortKey = "
									+ sortKey
									+ ", firstChar"
									+ " is digit"
									+ (pinyins == null ? ""
											: (", pinyins = " + pinyins)));
				}
			} else if (StringCharUtil.isCjkChar(firstChar)) {
				values.put("special_characters", 0);
				values.put("english_chinese_order", 4);
				pinyins = PinyinHelper.getInstance().getPinyins(
						sortKey, " ");
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "resetContactValues.sortKey = "
							+ sortKey + ", firstChar is cjk, pinyins = "
							+ pinyins);
				}
			} else {
				values.put("special_characters", 1);
				values.put("english_chinese_order", 2);
				pinyins = null;
			}
			// As in putSortKey, pinyin replaces the raw key only when one was produced.
			values.put("sort_key",
					TextUtils.isEmpty(pinyins) ? sortKey : pinyins);
		}
	}

}
