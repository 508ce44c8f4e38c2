/*
 * Exposes eight SQLite tables through a content provider by turning each request URI into a table
 * name and a SQL WHERE clause. A static UriMatcher gives every path a code: a bare table path
 * addresses the whole table, and a path with one more segment addresses rows by a key column.
 * query, update and delete build their clause in three steps. They wrap the caller's selection in
 * parentheses, append a key placeholder whose value goes at the end of the arguments, and, for
 * notice, sendqueue, dynamic, personal_info and comment, append an equality on login_user_id with
 * Account.getUserId(); insert stamps that same column. All four operations share one helper
 * created in onCreate, so onCreate must run before any of them.
 */
package com.obvalin.beside.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalin.beside.utils.prinofen.Account;

public class BesideProvider extends ContentProvider {
    private static final String TAG = "BesideProvider";

    /**
     * Codes come in pairs per table: the multiple of a hundred matches the whole table and the
     * next number matches one keyed row under it. Only their distinctness matters, because the
     * switch statements in each operation compare them directly.
     */
    private static final int NOTICE = 100;
    private static final int NOTICE_ID = 101;
    private static final int MEDIASTORE = 200;
    private static final int MEDIASTORE_ID = 201;
    private static final int DIRDB = 300;
    private static final int DIRDB_ID = 301;
    private static final int SENDTYPE = 400;
    private static final int SENDTYPE_ID = 401;
    private static final int SENDQUEUE = 500;
    private static final int SENDQUEUE_ID = 501;
    private static final int DYNAMIC = 600;
    private static final int DYNAMIC_ID = 601;
    private static final int PERSONALINFO = 700;
    private static final int PERSONALINFO_ID = 701;
    private static final int COMMENT = 800;
    private static final int COMMENT_ID = 801;

    /**
     * Built once when the class loads and then only read, so every operation and thread shares the
     * same mapping. match() returns UriMatcher.NO_MATCH (-1) for anything not registered, and each
     * switch sends that to its default branch.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Assigned in onCreate and read by query, insert, update and delete to obtain the database;
     * those methods assume onCreate has already run.
     */
    private BesideDatabase mOpenHelper;

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // A URI must carry exactly this authority to match anything; the same path under another
        // authority gets NO_MATCH and each operation throws UnsupportedOperationException for it.
        final String authority = "com.obvalin.beside";

        matcher.addURI(authority, "notice", NOTICE);
        // The "*" wildcard matches exactly one path segment of any text, so "notice/42" yields
        // NOTICE_ID, while "notice/42/x" matches no code and is rejected.
        matcher.addURI(authority, "notice/*", NOTICE_ID);
        matcher.addURI(authority, "mediastore", MEDIASTORE);
        matcher.addURI(authority, "mediastore/*", MEDIASTORE_ID);
        matcher.addURI(authority, "dirdb", DIRDB);
        matcher.addURI(authority, "dirdb/*", DIRDB_ID);
        matcher.addURI(authority, "sendtype", SENDTYPE);
        matcher.addURI(authority, "sendtype/*", SENDTYPE_ID);
        matcher.addURI(authority, "sendqueue", SENDQUEUE);
        matcher.addURI(authority, "sendqueue/*", SENDQUEUE_ID);
        matcher.addURI(authority, "dynamic", DYNAMIC);
        matcher.addURI(authority, "dynamic/*", DYNAMIC_ID);
        // The path segment here is spelled with an underscore, the same as the table name that the
        // switch branches use for it.
        matcher.addURI(authority, "personal_info", PERSONALINFO);
        matcher.addURI(authority, "personal_info/*",
                PERSONALINFO_ID);
        matcher.addURI(authority, "comment", COMMENT);
        matcher.addURI(authority, "comment/*", COMMENT_ID);
        return matcher;
    }

    /**
     * Removes rows and returns the count SQLite reports. Each matched code picks a table and then
     * combines the caller's selection, the URI key and, for user-scoped tables, the current
     * login_user_id. A row that exists but belongs to another login is not matched, so such a call
     * returns 0 rather than failing.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Fetched before the URI is matched, so even a URI that ends in the default exception asks
        // the helper for the database first.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int row;
        String id = null;
        String where = null;
        // Parentheses keep the caller's clause a single operand. With "a = 1 OR b = 2" and user 7,
        // the clause becomes "(a = 1 OR b = 2) AND (login_user_id = 7)"; without them, AND would
        // bind only to "b = 2", and rows with a = 1 under any login would match. A null or empty
        // selection is left alone, and the branches test it with TextUtils.isEmpty.
        if (!TextUtils.isEmpty(selection)) selection = "(" + selection + ")";
        switch (match) {
            // The account id is written into the SQL text instead of being bound with "?", so it
            // takes no slot in selectionArgs and the caller's placeholders keep their positions.
            // Its value is read at call time, so a change of login changes the rows affected.
            case NOTICE:
                // 只操作当前登录用户的数据
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                        .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")")
                        .toString();
                }
                // The returned count covers only the current login's rows. The false third
                // argument to notifyChange tells observers of this URI about the change without
                // asking for a network sync.
                row = db.delete("notice", where, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            // Worked case: delete on "notice/42" with selection "read = ?", arguments ["1"] and
            // user 7 builds "(read = ?) AND (_id = ?) AND (login_user_id = 7)" and binds ["1",
            // "42"].
            case NOTICE_ID:
                // The key comes from the contract helper and is bound as an argument instead of
                // being spliced into the SQL, so any text in that segment is compared as a value.
                id = BesideContract.NoticeDB.getNoticeId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")")
                            .toString();
                }
                where = new StringBuilder(where).append(" AND (")
                        .append("login_user_id = " + Account.getUserId()).append(")").toString();
                // appendSelectionArgs puts the key after the caller's values. That matches
                // placeholder order, because "_id = ?" follows the caller's clause and the login
                // clause has no placeholder. A null selectionArgs becomes just ["42"] for the case
                // above.
                row = db.delete("notice", where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            // Passed straight through with no login scoping and no observer notification. With a
            // null selection, SQLiteDatabase.delete removes every row of the table.
            case MEDIASTORE:
                row = db.delete("mediastore", selection, selectionArgs);
                break;
            // Only the key and the caller's clause limit this delete, so the row is reachable
            // whichever login stored it.
            case MEDIASTORE_ID:
                id = BesideContract.MediatStoreDB.getMediaStoreId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")")
                            .toString();
                }
                row = db.delete("mediastore", where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            // Same pass-through as mediastore: the caller's clause alone decides, and a null
            // selection clears the table.
            case DIRDB:
                row = db.delete("dirdb", selection, selectionArgs);
                break;
            // Keyed on _id with the URI segment bound last, with no login clause and no
            // notification.
            case DIRDB_ID:
                id = BesideContract.DirDBModelDB.getDirDBId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")")
                            .toString();
                }
                row = db.delete("dirdb", where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            // Caller's clause used unchanged and nothing is notified; a null selection empties the
            // table.
            case SENDTYPE:
                row = db.delete("sendtype", selection, selectionArgs);
                break;
            // Same shape as the other unscoped single-row deletes: the caller's clause, if any,
            // AND "_id = ?", with the key as the final argument.
            case SENDTYPE_ID:
                id = BesideContract.SendTypeDB.getSendTypeId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")")
                            .toString();
                }
                row = db.delete("sendtype", where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            // Scoped to the current login like notice. With an empty selection the clause is just
            // "(login_user_id = N)", so every queue row of that login is deleted.
            case SENDQUEUE:
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " + Account.getUserId()).append(")")
                            .toString();
                }
                row = db.delete("sendqueue", where, selectionArgs);
                // These two sendqueue deletes pass true as the third argument, which asks the
                // framework for a network sync along with telling observers.
                getContext().getContentResolver().notifyChange(uri, null, true);
                break;
            // The key matches _id and the login clause goes last, so deleting another login's
            // queue row by id affects nothing and returns 0.
            case SENDQUEUE_ID:
                id = BesideContract.SendQueueDB.getSendQueueId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")")
                            .toString();
                }
                where = new StringBuilder(where).append(" AND (")
                        .append("login_user_id = " +
                                    Account.getUserId()).append(")")
                        .toString();
                row = db.delete("sendqueue", where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                getContext().getContentResolver().notifyChange(uri, null, true);
                break;
            // Scoped to the current login. Deleting here sends no change notification, so
            // observers of this URI are not told.
            case DYNAMIC:
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                row = db.delete("dynamic", where, selectionArgs);
                break;
            // Rows are keyed on the broadid column, not _id, so the URI segment must hold that
            // value. If several of this login's rows shared one broadid, all of them would be
            // removed and counted.
            case DYNAMIC_ID:
                id = BesideContract.DynamicDB.getDynamicId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("broadid" +
                                    " = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("broadid" +
                                    " = ?").append(")").toString();
                }
                where = new StringBuilder(where).append(" AND (")
                        .append("login_user_id = " +
                                   Account.getUserId()).append(")").toString();
                row = db.delete("dynamic", where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            // Limited to the current login; with no selection this removes all personal_info rows
            // stored under that login.
            case PERSONALINFO:
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                row = db.delete("personal_info", where, selectionArgs);
                break;
            // The key column is userid, which is separate from login_user_id. The URI segment
            // picks the profile row, and the appended clause keeps the delete to rows filed under
            // the current login.
            case PERSONALINFO_ID:
                id = BesideContract.PersonalInforDB.getPersonalInfoId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("userid" +
                                    " = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("userid" +
                                    " = ?").append(")").toString();
                }
                where = new StringBuilder(where).append(" AND (")
                .append("login_user_id = " +
                        Account.getUserId()).append(")").toString();
                row = db.delete("personal_info", where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            // Limited to the current login, without a change notification.
            case COMMENT:
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                row = db.delete("comment", where, selectionArgs);
                break;
            // Keyed on the commentid column, so the segment must carry that value rather than the
            // row's _id, and the login clause is still appended.
            case COMMENT_ID:
                id = BesideContract.CommentDB.getCommentId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("commentid" +
                                    " = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("commentid" +
                                    " = ?").append(")").toString();
                }
                where = new StringBuilder(where).append(" AND (")
                        .append("login_user_id = " +
                                Account.getUserId()).append(")").toString();
                row = db.delete("comment", where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            // Reached for NO_MATCH, whether from an unknown path, an extra segment or another
            // authority; nothing has been changed at this point.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return row;
    }

    /**
     * Returns no MIME type for any URI, including the registered ones.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Adds one row for a collection URI and returns a URI for it. Single-row URIs such as
     * "notice/5" are not handled here and fall to the default branch. insertOrThrow raises
     * android.database.SQLException when SQLite rejects the row instead of returning -1, so the
     * returned URI is only ever built from an id that was actually inserted.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri returnUri;
        switch (match) {
            case NOTICE: {
                // put replaces any login_user_id the caller supplied, so the row is filed under
                // the current account. It writes into the caller's ContentValues object, and a
                // null values would throw NullPointerException here.
                values.put("login_user_id", Long.valueOf(Account.getUserId()));
                // The returned value is the SQLite rowid of the new row.
                long _id = db.insertOrThrow("notice", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                // The URI is built by the contract helper from the rowid as text; for example,
                // rowid 12 is passed as "12".
                returnUri = BesideContract.NoticeDB.buildNoticeUri(String.valueOf(_id));
                break;
            }
            // Stored exactly as supplied, with no login column added, and observers of the
            // collection URI are notified.
            case MEDIASTORE: {
                long _id = db.insertOrThrow("mediastore", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                returnUri = BesideContract.MediatStoreDB.buildMediaStoreUri(String.valueOf(_id));
                break;
            }
            // Unscoped insert, like mediastore, with the new rowid used to build the result.
            case DIRDB: {
                long _id = db.insertOrThrow("dirdb", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                returnUri = BesideContract.DirDBModelDB.buildDirDBUri(String.valueOf(_id));
                break;
            }
            // Unscoped insert; values are written unchanged.
            case SENDTYPE: {
                long _id = db.insertOrThrow("sendtype", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                returnUri = BesideContract.SendTypeDB.buildSendTypeUri(String.valueOf(_id));
                break;
            }
            // Stamped with the current login, so it is found by the scoped sendqueue queries,
            // updates and deletes.
            case SENDQUEUE: {
                values.put("login_user_id",
                        Long.valueOf(Account.getUserId()));
                long _id = db.insertOrThrow("sendqueue", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                returnUri = BesideContract.SendQueueDB.buildSendQueueUri(String.valueOf(_id));
                break;
            }
            // Stamped with the current login before the insert. The returned URI carries the rowid
            // from insertOrThrow.
            case DYNAMIC: {
                values.put("login_user_id",
                        Long.valueOf(Account.getUserId()));
                long _id = db.insertOrThrow("dynamic", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                returnUri = BesideContract.DynamicDB.buildDynamicUri(String.valueOf(_id));
                break;
            }
            // Stamped with the current login; any userid column in values is stored as the caller
            // gave it.
            case PERSONALINFO: {
                values.put("login_user_id",
                        Long.valueOf(Account.getUserId()));
                long _id = db.insertOrThrow("personal_info", null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                returnUri = BesideContract.PersonalInforDB.buildPersonalInfoUri(String.valueOf(_id));
                break;
            }
            // Stamped with the current login; the returned URI is built from the new rowid.
            case COMMENT: {
                values.put("login_user_id",
                        Long.valueOf(Account.getUserId()));
                long _id = db.insertOrThrow("comment", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                returnUri = BesideContract.CommentDB.buildCommentUri(String.valueOf(_id));
                break;
            }
            // Item URIs and unknown paths end here, before any row is written.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return returnUri;
    }

    /**
     * The framework calls this on the main thread before any other callback. It only constructs
     * the helper, so startup stays short, and returning true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new BesideDatabase(getContext());
        return true;
    }

    /**
     * Returns a cursor over the matched table. The caller's projection and sortOrder go straight
     * to SQLiteDatabase.query, with no grouping or having clause. The WHERE clause is built as in
     * delete, and the caller owns the returned cursor and must close it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Cursor returnCursor;
        String id = null;
        String where = null;
        // Wrapped for the same precedence reason as in delete, before any key or login clause is
        // ANDed on.
        if (!TextUtils.isEmpty(selection)) selection = "(" + selection + ")";
        switch (match) {
            // Only the current login's notices come back. For example, with a null selection and
            // user 7 the clause is "(login_user_id = 7)" and selectionArgs pass through unchanged.
            case NOTICE: {
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                returnCursor = db.query("notice", projection, where,
                        selectionArgs, null,
                        null, sortOrder);
                break;
            }
            // An empty cursor means either that no notice has this _id or that it belongs to
            // another login; the two cases look the same to the caller.
            case NOTICE_ID: {
                id = BesideContract.NoticeDB.getNoticeId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")").toString();
                }
                where = new StringBuilder(where).append(" AND (")
                        .append("login_user_id = " + Account.getUserId())
                        .append(")").toString();

                // The key is appended as the last argument to line up with "_id = ?", the last
                // placeholder in the clause.
                returnCursor = db.query("notice", projection, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }), null,
                        null, sortOrder);
                break;
            }
            // Unscoped: the caller's clause and arguments are used unchanged, and a null selection
            // returns every row.
            case MEDIASTORE: {
                returnCursor = db
                        .query("mediastore", projection, selection,
                                selectionArgs, null, null, sortOrder);
                break;
            }
            // Looked up by _id only, so a row stored under any login is returned.
            case MEDIASTORE_ID: {
                id = BesideContract.MediatStoreDB.getMediaStoreId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")").toString();
                }
                returnCursor = db
                        .query("mediastore", projection, where,
                                DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }),
                                null, null, sortOrder);
                break;
            }
            // Unscoped read of dirdb; the caller's clause alone filters it.
            case DIRDB: {
                returnCursor = db.query("dirdb", projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;
            }
            // Single dirdb row by _id, without a login clause.
            case DIRDB_ID: {
                id = BesideContract.DirDBModelDB.getDirDBId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")").toString();
                }
                returnCursor = db.query("dirdb", projection, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }),
                        null, null, sortOrder);
                break;
            }
            // Unscoped read of sendtype, with the caller's arguments passed as given.
            case SENDTYPE: {
                returnCursor = db.query("sendtype", projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;
            }
            // Single sendtype row by _id, with the key appended after the caller's arguments.
            case SENDTYPE_ID: {
                id = BesideContract.SendTypeDB.getSendTypeId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")").toString();
                }
                returnCursor = db.query("sendtype", projection, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }),
                        null, null, sortOrder);
                break;
            }
            // Returns only the current login's queue entries, whatever the caller's selection
            // says.
            case SENDQUEUE: {
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                returnCursor = db.query("sendqueue", projection, where,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Key and login clause together, so an id stored under another login gives an empty
            // cursor.
            case SENDQUEUE_ID: {
                id = BesideContract.SendQueueDB.getSendQueueId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")").toString();
                }
                where = new StringBuilder(where).append(" AND (")
                        .append("login_user_id = " +
                                Account.getUserId()).append(")").toString();
                returnCursor = db.query("sendqueue", projection, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }),
                        null, null, sortOrder);
                break;
            }
            // Limited to rows stamped with the current login by insert.
            case DYNAMIC: {
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                returnCursor = db.query("dynamic", projection, where,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Looks rows up by broadid, so all of this login's rows with that broadid are
            // returned.
            case DYNAMIC_ID: {
                id = BesideContract.DynamicDB.getDynamicId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("broadid" + " = ?").append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("broadid" + " = ?").append(")")
                            .toString();
                }
                where = new StringBuilder(where).append(" AND (")
                        .append("login_user_id = " +
                                Account.getUserId()).append(")").toString();
                returnCursor = db.query("dynamic", projection, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }),
                        null, null, sortOrder);
                break;
            }
            // The current login's personal_info rows, further filtered by the caller's clause if
            // one is given.
            case PERSONALINFO: {
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder().append("(").append(
                            "login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                returnCursor = db.query("personal_info", projection, where,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // The segment is compared with userid, which lets one login read a profile row keyed
            // by another user's id as long as that row was stored under this login.
            case PERSONALINFO_ID: {
                id = BesideContract.PersonalInforDB.getPersonalInfoId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("userid" +
                                    " = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("userid" +
                                    " = ?").append(")").toString();
                }
                where = new StringBuilder(where).append(" AND (")
                .append("login_user_id = " + Account
                        .getUserId()).append(")").toString();
                returnCursor = db.query("personal_info", projection,
                        where, DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }),
                        null, null, sortOrder);
                break;
            }
            // Limited to the current login's comments.
            case COMMENT: {
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }

                returnCursor = db.query("comment", projection, where,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            // Keyed on commentid, plus the login clause, with the key bound after the caller's
            // arguments.
            case COMMENT_ID: {
                id = BesideContract.CommentDB.getCommentId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("commentid" + " = ?").append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("commentid" + " = ?").append(")")
                            .toString();
                }
                where = new StringBuilder(where).append(" AND (")
                .append("login_user_id = " +
                        Account.getUserId()).append(")").toString();
                returnCursor = db.query("comment", projection, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }),
                        null, null, sortOrder);
                break;
            }
            // Thrown for any unmatched URI before a cursor is created, so nothing needs closing.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return returnCursor;
    }

    /**
     * Applies values to the matching rows and returns how many changed. Rows are chosen in the
     * same way as in query and delete. Unlike insert, values are written as supplied, with no
     * login stamp added.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int row;
        String id = null;
        String where = null;
        // Same wrapping as in delete and query, so the caller's OR clauses stay grouped before the
        // key and login clauses are ANDed on.
        if (!TextUtils.isEmpty(selection)) selection = "(" + selection + ")";
        switch (match) {
            // Only the current login's notices are updated, and observers of the URI are then
            // notified without a sync request.
            case NOTICE: {
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                row = db.update("notice", values, where, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Worked case: updating "notice/42" with no selection and user 7 uses "(_id = ?) AND
            // (login_user_id = 7)" with arguments ["42"].
            case NOTICE_ID: {
                id = BesideContract.NoticeDB.getNoticeId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")").toString();
                }
                where = new StringBuilder(where).append(" AND (")
                        .append("login_user_id = " + Account.getUserId())
                                .append(")").toString();
                row = db.update("notice", values, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Unscoped update; a null selection changes every row in mediastore, and nothing is
            // notified.
            case MEDIASTORE: {
                row = db.update("mediastore", values, selection,
                        selectionArgs);
                break;
            }
            // Single-row update by _id across all logins.
            case MEDIASTORE_ID: {
                id = BesideContract.MediatStoreDB.getMediaStoreId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")").toString();
                }
                row = db.update("mediastore", values, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            }
            // Caller's clause passed through unchanged to dirdb.
            case DIRDB: {
                row = db.update("dirdb", values, selection,
                        selectionArgs);
                break;
            }
            // Single dirdb row by _id, with the key bound last.
            case DIRDB_ID: {
                id = BesideContract.DirDBModelDB.getDirDBId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")").toString();
                }
                row = db
                        .update("dirdb", values, where,
                                DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            }
            // Unscoped update of sendtype.
            case SENDTYPE: {
                row = db.update("sendtype", values, selection,
                        selectionArgs);
                break;
            }
            // Single sendtype row by _id.
            case SENDTYPE_ID: {
                id = BesideContract.SendTypeDB.getSendTypeId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")").toString();
                }
                row = db.update("sendtype", values, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            }
            // Limited to the current login; observers are notified without a sync request.
            case SENDQUEUE: {
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                row = db.update("sendqueue", values, where, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Key plus login clause, so updating another login's queue row by id changes nothing
            // and returns 0.
            case SENDQUEUE_ID: {
                id = BesideContract.SendQueueDB.getSendQueueId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("_id = ?").append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("_id = ?").append(")").toString();
                }
                where = new StringBuilder(where).append(" AND (")
                .append("login_user_id = " +
                        Account.getUserId()).append(")").toString();
                row = db.update("sendqueue", values, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            // Limited to the current login, and no change notification is sent.
            case DYNAMIC: {
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                row = db.update("dynamic", values, where, selectionArgs);
                break;
            }
            // Matches on broadid, so every row of this login with that broadid receives values.
            case DYNAMIC_ID: {
                id = BesideContract.DynamicDB.getDynamicId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("broadid" + " = ?").append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("broadid" + " = ?").append(")")
                            .toString();
                }
                where = new StringBuilder(where).append(" AND (")
                .append("login_user_id = " +
                        Account.getUserId()).append(")").toString();
                row = db.update("dynamic", values, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            }
            // Updates only the current login's personal_info rows.
            case PERSONALINFO: {
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder().append("(").append(
                            "login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                row = db.update("personal_info", values, where, selectionArgs);
                break;
            }
            // The segment selects by userid, and the login clause keeps the update to rows stored
            // under the current account.
            case PERSONALINFO_ID: {
                id = BesideContract.PersonalInforDB.getPersonalInfoId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("userid" + " = ?").append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("userid" + " = ?").append(")")
                            .toString();
                }
                where = new StringBuilder(where).append(" AND (")
                .append("login_user_id = " +
                        Account.getUserId()).append(")").toString();
                row = db.update("personal_info", values, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            }
            // Updates only the current login's comments.
            case COMMENT: {
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("login_user_id = " +
                                    Account.getUserId()).append(")").toString();
                }
                row = db.update("comment", values, where, selectionArgs);
                break;
            }
            // Keyed on commentid with the login clause appended; the key is bound after the
            // caller's arguments.
            case COMMENT_ID: {
                id = BesideContract.CommentDB.getCommentId(uri);
                if (TextUtils.isEmpty(selection)) {
                    where = new StringBuilder()
                            .append("(").append("commentid" + " = ?").append(")")
                            .toString();
                } else {
                    where = new StringBuilder(selection).append(" AND ")
                            .append("(").append("commentid" + " = ?").append(")")
                            .toString();
                }
                where = new StringBuilder(where).append(" AND (")
                .append("login_user_id = " +
                        Account.getUserId()).append(")").toString();
                row = db.update("comment", values, where,
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id }));
                break;
            }
            // Unmatched URIs throw here before any row is changed.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The count SQLite reports for the chosen table and clause; 0 when nothing matched the
        // key, the login or the caller's clause.
        return row;
    }
}
