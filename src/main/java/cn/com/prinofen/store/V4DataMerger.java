/*
 * Moves chat data from a legacy V4 database and preference cache into the current schema.
 * migrateV4Data takes the value from V4Cache.getCachedPassword as the owner filter. Only for an
 * old database at version 6 does it copy recordTable rows through insertChatRecords into message
 * and rich_text_message, then the joined coversation and lastMessage rows through
 * insertConversations into recent_conversation. Both inserters read the cached V4 user id, which
 * also makes it PrinofenStore's current user, so FileMover moves picture and audio files into that
 * user's directories. V4Cache also tells whether a V4 cache exists and clears it.
 */
package cn.com.prinofen.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.media.RsaCrypto;
import cn.com.prinofen.view.gif.EmojiFormatter;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.util.UUID;

/**
 * V4数据迁移类
 *
 */
public final class V4DataMerger {

    /**
     * Opening a database through this helper at a lower version runs the empty onUpgrade and sets
     * the version to 6 with the schema unchanged; onCreate likewise creates nothing.
     */
    public static final class V4MergeHelper extends SQLiteOpenHelper {

        final Context appContext;

        static V4MergeHelper instance;

        public V4MergeHelper(Context context, String rootDir) {
            super(context, rootDir, null, 6);
            appContext = context;
        }

        /**
         * 将V4旧库中的聊天记录和最近会话迁移到新库
         * @param oldDB
         *           注： 查询类的操作需要最后关闭游标，迁移结束后关闭旧库
         */
        final boolean migrateV4Data(final SQLiteDatabase oldDB, final SQLiteDatabase newDB) {
            // Stays true unless an exception is caught, so a missing owner, or an old database at
            // another version, also returns true with nothing copied.
            boolean flag = true;
            Cursor cursor = null;
            String owner = V4Cache.getCachedPassword(appContext);
            if (PrinofenLog.enabled) {
                PrinofenLog.debug("V4DataMerge", "V4DataMerge upgradeV4 the cache owner sid is : " + owner);
            }

            try {
                if (!TextUtils.isEmpty(owner)) {
                    // Only version 6 databases are copied; the queries below rely on its
                    // recordTable, coversation and lastMessage tables.
                    if (oldDB.getVersion() == 6) { //升级的是V4的旧数据库
                        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                        builder.setTables("recordTable");
                        cursor = builder.query(oldDB, null, "owner=? ", new String[]{owner}, null, null, null);
                        if (cursor != null) {
                            if (PrinofenLog.enabled) {
                                PrinofenLog.debug("V4DataMerge", "V4DataMerge ChatRecord query " + cursor.getCount() + " items");
                            }
                            insertChatRecords(newDB, cursor, owner);
                            cursor.close();
                            cursor = null;
                        }
                        // Formatted, the query is: select * from coversation c left join
                        // lastMessage lm on c.chat_record_identifier = lm.type and lm.owner=?
                        // order by conversation_id DESC. The owner test sits in the join, so every
                        // conversation row is kept, highest conversation_id first; one with no
                        // match has null lastMessage columns, and insertConversations skips it for
                        // empty data.
                        cursor = oldDB.rawQuery(String.format("select * from %1$s c left join %2$s lm on c.%3$s = lm.%4$s and lm.%6$s=?  order by %5$s DESC", "coversation", "lastMessage", "chat_record_identifier", "type", "conversation_id", "owner"), new String[]{owner});
                        if (cursor != null) {
                            if (PrinofenLog.enabled) {
                                PrinofenLog.debug("V4DataMerge", "V4DataMerge Conversation query " + cursor.getCount() + " items");
                            }
                            insertConversations(newDB, cursor);
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
            } catch (final Exception ex) {
                if (PrinofenLog.enabled) {
                    PrinofenLog.error("V4DataMerge", "V4DataMerge merge exception message : " + ex.getMessage() + " e.tostring : " + ex.toString());
                }
                flag = false;
            } finally {
                // Runs on success and failure alike: an open cursor is closed and a non-null oldDB
                // is closed, so the caller must not use oldDB afterwards; newDB stays open.
                if (cursor != null) {
                    cursor.close();
                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug("V4DataMerge", "V4DataMerge cursor is closed");
                    }
                }
                if (oldDB != null) {
                    oldDB.close();
                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug("V4DataMerge", "V4DataMerge oldDB is closed");
                    }
                }
            }
            return flag;
        }

        private void insertChatRecords(SQLiteDatabase newDB, Cursor c, String owner) {
            // Must run before getPublicDir below. Reading the cached user id also calls
            // PrinofenStore.setUserId, so the image and audio dirs resolve under that user.
            String sUserId = V4Cache.getCachedUserId(appContext);
            EmojiFormatter emoji = EmojiFormatter.getInstance(appContext);

            File imageDir = PrinofenStore.getPublicDir(PrinofenStore.messageImageDir);
            File audioDir = PrinofenStore.getPublicDir(PrinofenStore.messageAudioDir);

            while (c.moveToNext()) {
                ContentValues values = null;
                int mtype = c.getInt(c.getColumnIndex("mtype"));
                // 跳过不迁移的V4消息类型
                if (mtype == 3 || mtype == 4 || mtype == 11 || mtype == 12 || mtype == 13) {
                    continue;
                }
                values = new ContentValues();
                long time = c.getLong(c.getColumnIndex("time"));
                // target is what follows the last underscore of the type column, e.g. "x_12345"
                // gives "12345"; the check below uses it to drop sip: targets.
                String target = getAfterLastUnderscore(c.getString(c.getColumnIndex("type")));
                String data = c.getString(c.getColumnIndex("data"));
                String senderUri = c.getString(c.getColumnIndex("sender_uri"));
                //去除群组数据
                if (target.startsWith("sip:"))
                    continue;
                // Types 14 (audio) and 15 (picture) become message_type 2; every other type that
                // is kept becomes 1.
                if (mtype == 14 || mtype == 15)
                    values.put("message_type", 2);
                else
                    values.put("message_type", 1);

                // Each migrated row gets a new random msg_id; no V4 identifier is carried over.
                values.put("msg_id", UUID.randomUUID().toString());
                values.put("receive_type", 1);
                values.put("ower_id", sUserId);
                values.put("target", target);
                // time is epoch milliseconds, formatted in the device's time zone for create_date
                // and kept raw as send_sort_key.
                values.put("create_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", time).toString());
                values.put("send_sort_key", time);
                // A sender URI containing the owner value marks the row outgoing (send_flag "0",
                // send_status 1); a null, empty or other sender URI gives incoming "1" with no
                // send_status.
                if (!TextUtils.isEmpty(senderUri) && senderUri.contains(owner)) {
                    values.put("send_flag", "0");
                    values.put("send_status", 1);
                } else
                    values.put("send_flag", "1");
                //图片消息 V4旧数据为图片链接
                if (mtype == 15) {
                    values.put("content_type", "text/html-fragment");
                    // data now holds the moved picture path, or "" if the file was missing or
                    // could not be moved; content gets the moved thumbnail path the same way.
                    data = c.getString(c.getColumnIndex("picture_url"));
                    data= FileMover.moveFileToDir(data, imageDir);
                    values.put("content", FileMover.moveFileToDir(c.getString(c.getColumnIndex("thumnail_url")), imageDir));
                    //语音消息 V4旧数据文件路径
                } else if (mtype == 14) {
                    values.put("content_type", "audio");
                    data = c.getString(c.getColumnIndex("storedURL"));
                    // data keeps the moved audio path for the rich_text_message save_path below.
                    data = FileMover.moveFileToDir(data, audioDir);
                    values.put("content", data);
                    //文本消息 做emoji处理
                } else {
                    // Only text rows are marked read; formated_content gets the emoji-tagged form
                    // and content the raw text.
                    values.put("read_status", 1);
                    values.put("content_type", "text/plain");
                    values.put("formated_content", emoji.toObjectTag(data));
                    values.put("content", data);
                }
                values.put("message_category", 1);
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug("V4DataMerge", "V4DataMerge ChatRecord values is : " + values.toString());
                }
                // insert returns the new row id or -1; only a successful audio or picture insert
                // gets a rich_text_message row linked through conversation_id.
                long conversationId = newDB.insert("message", null, values);

                if (conversationId != -1 && (mtype == 14 || mtype == 15)) {
                    ContentValues richTextValues = new ContentValues();

                    if (mtype == 14) {
                        richTextValues.put("rich_message_type", 3);
                        richTextValues.put("save_path", data);
                        // Inverted mapping: listening 0 stores click_status 1, and any other value
                        // stores 0.
                        richTextValues.put("click_status", c.getInt(c.getColumnIndex("listening")) == 0 ? 1 : 0);
                    } else {
                        richTextValues.put("rich_message_type", 2);
                        // An empty data (picture not moved) leaves file_md5 and save_path unset.
                        if (!TextUtils.isEmpty(data)) {
                            richTextValues.put("file_md5", data);
                            richTextValues.put("save_path", data);
                        }
                    }
                    richTextValues.put("ower_id", sUserId);
                    richTextValues.put("url", c.getString(c.getColumnIndex("download_url")));
                    richTextValues.put("size", c.getString(c.getColumnIndex("download_filesize")));
                    richTextValues.put("time_long", c.getString(c.getColumnIndex("timeLength")));
                    richTextValues.put("conversation_id", conversationId);
                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug("V4DataMerge", "V4DataMerge rich text values is : " + richTextValues.toString());
                    }
                    newDB.insert("rich_text_message", null, richTextValues);
                }
            }
        }

        /**
         * A row is inserted only when it is not hidden, its target does not start with sip:, and
         * its lastMessage data is non-empty.
         */
        private void insertConversations(final SQLiteDatabase newDB, final Cursor c) {
            String sUserId = V4Cache.getCachedUserId(appContext);
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndex("hide")) == 1) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug("V4DataMerge", "V4DataMerge Conversation is intercept， it is hidden");
                    }
                    continue;
                }
//                去除群组的数据
                String target = getAfterLastUnderscore(c.getString(c.getColumnIndex("chat_record_identifier")));
                if (target.startsWith("sip:")) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug("V4DataMerge", "V4DataMerge Conversation is intercept， targe : " + target);
                    }
                    continue;
                }

                String data = c.getString(c.getColumnIndex("data"));
                if (TextUtils.isEmpty(data)) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug("V4DataMerge", "V4DataMerge Conversation is intercept， lastMessage is null.");
                    }
                    continue;
                }

                ContentValues values = new ContentValues();
                long time = c.getLong(c.getColumnIndex("time"));
                // V4 conversation_type 1 or 2 maps to 0, and every other value maps to 1.
                int conversation_type = c.getInt(c.getColumnIndex("conversation_type"));

                values.put("ower_id", sUserId);
                values.put("create_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", time).toString());
                values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", time).toString());
                // Unread count, text and time come from the joined row; message_type is always 1
                // here.
                values.put("unread_count", c.getInt(c.getColumnIndex("unread_msg")));
                values.put("content", data);
                values.put("message_type", 1);
                values.put("send_sort_key", time);
                values.put("target", target);
                if (target.startsWith("sip:PG")) {
                    values.put("message_category", 4);
                } else {
                    values.put("message_category", 1);
                }

                if (conversation_type == 1 || conversation_type == 2) {
                    values.put("conversation_type", 0);
                } else {
                    values.put("conversation_type", 1);
                }

                if (PrinofenLog.enabled) {
                    PrinofenLog.debug("V4DataMerge", "V4DataMerge Conversation values is : " + values.toString());
                }
                newDB.insert("recent_conversation", null, values);
            }
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {

        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static final class FileMover {
        /**
         * Moves with renameTo, keeping the file name, after creating dir if it is missing. The
         * result is the new absolute path, or "" for empty input, a null dir, a source that is not
         * an existing file, or a failed rename, in which case the file stays where it was.
         */
        public static String moveFileToDir(String filepath, File dir) {
            String path = "";
            if (TextUtils.isEmpty(filepath) || dir == null) return path;
            boolean flag = false;
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(filepath);
            if (file != null && file.exists() && file.isFile()) {
                File copyFile = new File(dir, file.getName());
                flag = file.renameTo(copyFile);
                if (flag) {
                    path = copyFile.getAbsolutePath();
                }
            }
            return path;
        }
    }

    /**
     * Reads the V4 preference files "prinofen_android" and "LocalDataManager". Keys are numeric
     * strings and are used as they stand.
     */
    public static final class V4Cache {

        /**
         * Same mode choice as PrinofenStore, so the V4 files are rechecked across processes.
         */
        private static final int prefsMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_MULTI_PROCESS :
                Context.MODE_PRIVATE;

        /**
         * getCachedSid reads this key; getCachedUserId reads "m_user_id" instead.
         */
        private static final String userIdKey = String.valueOf(12291);

        /**
         * getCachedSidDecoded reads sidKey first and falls back to encodedSidKey, decoded
         * according to the int under encodingTypeKey.
         */
        private static final String sidKey = String.valueOf(12292);
        private static final String encodedSidKey = String.valueOf(12293);
        private static final String encodingTypeKey = String.valueOf(4097);

        private static final String passwordKey = String.valueOf(12306);

        /**
         * Returns null when m_user_id is absent, and the raw string otherwise.
         */
        public static String getCachedUserId(Context context) {
            SharedPreferences savedUser = context.getSharedPreferences("prinofen_android", prefsMode);
            String userId = savedUser.getString("m_user_id", null);
            // Side effect: a non-empty value also becomes PrinofenStore's current user id, which
            // broadcasts when it changes. A non-numeric value throws NumberFormatException.
            if (!TextUtils.isEmpty(userId)) {
                PrinofenStore.setUserId(Integer.parseInt(userId));
            }
            return userId;
        }

        /**
         * migrateV4Data uses this as the owner value, compared with recordTable.owner,
         * lastMessage.owner and sender_uri.
         */
        public static String getCachedPassword(Context context) {
            SharedPreferences savedUser = context.getSharedPreferences("prinofen_android", prefsMode);
            return savedUser.getString(passwordKey, null);
        }

        public static boolean hasV4Cache(Context context) {
            String sid = getCachedSid(context);
            String decodedSid = getCachedSidDecoded(context);
            // Both values must be non-empty; the second may come from decoding, so this check can
            // run RSA or Base64 decoding.
            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(decodedSid)) {
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug("V4DataMerge", "V4DataMerge has v4 cache");
                }
                return true;
            }
            return false;
        }

        public static String getCachedSid(Context context) {
            SharedPreferences savedUser = context.getSharedPreferences("prinofen_android", prefsMode);
            return savedUser.getString(userIdKey, null);
        }

        public static String getCachedSidDecoded(Context context) {
            SharedPreferences savedUser = context.getSharedPreferences("prinofen_android", prefsMode);
            String userId = savedUser.getString(sidKey, null);
            if (TextUtils.isEmpty(userId)) {
                String sessionIdDecoded = savedUser.getString(encodedSidKey, null);
                if (TextUtils.isEmpty(sessionIdDecoded)) {
                    userId = null;
                } else {
                    // Encoding type 3 means RSA decryption; any other value, including the default
                    // 0 when the key is missing, is treated as Base64, whose bytes become a String
                    // in the platform default charset.
                    int encodeType = savedUser.getInt(encodingTypeKey, 0);
                    if (encodeType == 3) {
                        userId = RsaCrypto.decrypt(sessionIdDecoded);
                    } else {
                        userId = new String(Base64.decode(sessionIdDecoded));
                    }
                }
            }
            return userId;
        }

        public static void clearV4Cache(Context context) {
            SharedPreferences savedUser = context.getSharedPreferences("prinofen_android", prefsMode);
            // Clears both V4 files completely with synchronous commits, so afterwards hasV4Cache
            // is false and the cached user id and password read as null.
            savedUser.edit().clear().commit();
            SharedPreferences localDataManager = context.getSharedPreferences("LocalDataManager", prefsMode);
            localDataManager.edit().clear().commit();
        }
    }

    public static final String getAfterLastUnderscore(final String target) {
        // E.g. "a_b_c" gives "c"; "abc" has no underscore, so lastIndexOf returns -1 and the
        // result is "abc"; "abc_" gives ""; null or empty gives "".
        return TextUtils.isEmpty(target) ? "" : target.substring(target.lastIndexOf("_") + 1);
    }
}
