package cn.com.prinofen.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's address book for screen tests and the start's device (the contacts provider of a
 * device, which Robolectric lacks): contacts of one number each, read through the uris the app queries (contacts,
 * raw_contacts, data/phones, phone_lookup, data/ID).
 */
public final class PhoneBook extends ContentProvider {

	private SQLiteDatabase db;

	public static PhoneBook install() {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		return Robolectric.buildContentProvider(PhoneBook.class).create(info).get();
	}

	/** Adds a contact with one number. */
	public void add(int id, String name, String number) {
		db.execSQL("INSERT INTO contacts VALUES (?,?)", new Object[] { id, name });
		db.execSQL("INSERT INTO raw_contacts VALUES (?,1)", new Object[] { id });
		db.execSQL("INSERT INTO phones VALUES (?,?,?)", new Object[] { id, number, name });
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE raw_contacts (contact_id INTEGER, version INTEGER)");
		db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT, display_name TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath();
		if (path.startsWith("/phone_lookup/")) {
			return db.query("phones", projection, "data1=?", new String[] { uri.getLastPathSegment() }, null, null, null);
		}
		if (path.matches("/data/\\d+")) {
			// a contact's data row that the contacts app opens with VIEW: its name and number (data1, and data2 as read at login)
			return db.rawQuery("SELECT display_name, data1, data1 AS data2 FROM phones WHERE contact_id=?",
					new String[] { uri.getLastPathSegment() });
		}
		String table = path.equals("/contacts") ? "contacts" : path.equals("/raw_contacts") ? "raw_contacts"
				: path.equals("/data/phones") ? "phones" : null;
		if (table == null) {
			return null;
		}
		return db.query(table, projection, selection, selectionArgs, null, null,
				sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", ""));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
