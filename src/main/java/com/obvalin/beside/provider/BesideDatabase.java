/*
 * Creates and versions the SQLite file behind the beside module's provider: onCreate builds eight
 * tables plus a trigger that caps each user's notices, and onUpgrade throws away every table and
 * rebuilds them through onCreate. The Tables and Triggers names are the single source for the SQL
 * in both methods, so a table added to one method must be added to the other as well. Nothing is
 * migrated on upgrade; stored rows, including queued broadcasts, are lost.
 */
package com.obvalin.beside.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvalin.beside.utils.log.LogSystem;

/**
 * 关于周边模块的一些信息存储的sqlite数据库
 */
public class BesideDatabase extends SQLiteOpenHelper {
    private static final String TAG = "BesideDatabase";

    /**
     * Renaming this file makes SQLiteOpenHelper start a fresh empty database under the new name,
     * leaving the old file on disk.
     */
    private static final String DATABASE_NAME = "beside.db";

    // 数据库版本
    // 升级时需要在onUpgrade()中配置
    private static final int DATABASE_VERSION = 8;

    /**
     * Limit per login_user_id that the trigger enforces: a user holding 20 notices who gets a 21st
     * sees COUNT(*) = 21 > 20, so the rows with that user's smallest mposttime are deleted,
     * bringing the count back to 20 or fewer.
     */
    private static final int NOTICE_COUNT_MAX = 20;

    public BesideDatabase(Context context) {
        // The null cursor factory means queries return SQLite's default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Trigger names live here so CREATE TRIGGER and any later reference use the same string.
     */
    interface Triggers {
        String Updata_Notice = "update_notice";
    }

    /**
     * Table names shared by the CREATE statements in onCreate and the DROP statements in
     * onUpgrade.
     */
    interface Tables {
        String Notice = "notice";
        /**
         * url is UNIQUE with ON CONFLICT REPLACE, so storing an image whose url is already present
         * deletes the old row and inserts a new one with a new _id.
         */
        String MediaStore = "mediastore";
        /**
         * dirname is UNIQUE with ON CONFLICT REPLACE, so recording a directory again replaces its
         * row and its createtime.
         */
        String DirDB = "dirdb";
        /**
         * Rows are replaced, not duplicated, when an incoming type has an id already stored.
         */
        String SendType = "sendtype";
        // 广播的发送队列
        String SendQueue = "sendqueue";
        /**
         * Unlike the tables above, this one and the comment and personal_info tables have no
         * UNIQUE constraint, so inserting the same broadcast or comment twice keeps both rows.
         */
        String Dynamic = "dynamic";
        String Comment = "comment";
        String PersonalInfo = "personal_info";
    }

    /**
     * Runs when the database file is first opened with no tables, and again from onUpgrade after
     * the drops. The trigger statement has to come after the notice table it targets. Columns
     * declared LONG get SQLite's NUMERIC affinity, since the type name matches none of the INT,
     * TEXT, BLOB or REAL rules. In the send queue, time is UNIQUE with ON CONFLICT REPLACE, so two
     * queued broadcasts with the same time value keep only the later insert.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// 存储通知盒子内的通知
        db.execSQL("CREATE TABLE " + Tables.Notice + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "login_user_id LONG DEFAULT 0,"
                + "userid LONG DEFAULT 0,"
                + "subtype INTEGER DEFAULT 0,"
                + "postid LONG DEFAULT 0,"
                + "markid LONG DEFAULT 0,"
                + "content TEXT,"
                + "author TEXT,"
                + "mtitle TEXT,"
                + "mauthorid LONG DEFAULT 0,"
                + "mmarkname TEXT,"
                + "msourcecontent TEXT,"
                + "mposttime LONG DEFAULT " + "0,"
                + "notice_status INTEGER DEFAULT 0,"
                + "groupid LONG DEFAULT 0,"
                + "mportraiturl TEXT" + ")");
        
        // 存储发帖界面上图像的信息(图像的网络地址,图像名,图像的磁盘缓存地址)
        db.execSQL("CREATE TABLE " + Tables.MediaStore + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "url TEXT DEFAULT '' ,"
                + "key TEXT DEFAULT '' ,"
                + "dirname TEXT NOT NULL ,"
                + "type INTEGER DEFAULT 0 ,"
                + "UNIQUE (url) ON CONFLICT REPLACE)");
        
        //存储已下载的文件
        db.execSQL("CREATE TABLE " + Tables.DirDB + " ("
        		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "dirname TEXT NOT NULL ,"
        		+ "createtime INTEGER DEFAULT 0 ,"
        		+ "UNIQUE (dirname) ON CONFLICT REPLACE)");
        
        //存储发帖类型
        db.execSQL("CREATE TABLE " + Tables.SendType + " ("
        		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "id INTEGER DEFAULT 0 ,"
        		+ "level INTEGER DEFAULT 0 ,"
        		+ "name TEXT NOT NULL ,"
        		+ "content TEXT NOT NULL ,"
        		+ "status INTEGER DEFAULT 0 ,"
        		+ "tag TEXT ,"
        		+ "tag_hover TEXT ,"
        		+ "type_from TEXT ,"
        		+ "UNIQUE (id) ON CONFLICT REPLACE)");
        
        // 存储待发送的广播
        db.execSQL("CREATE TABLE " + Tables.SendQueue + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "login_user_id LONG DEFAULT 0,"
                + "user_id LONG DEFAULT 0 ,"
                + "from_person_or_group INTEGER DEFAULT 0 ,"
                + "group_id LONG DEFAULT 0 ,"
                + "group_uri TEXT ,"
                + "uuid TEXT NOT NULL ,"
                + "state INTEGER DEFAULT 0 ,"
                + "time LONG DEFAULT 0 ,"
                + "marker_id LONG DEFAULT 0 ,"
                + "marker_name TEXT NOT NULL ,"
                + "permission INTEGER DEFAULT 0 ,"
                + "type INTEGER DEFAULT 0 ,"
                + "content TEXT ,"
                + "send_event_type TEXT ,"
                + "retry_time INTEGER DEFAULT 0 ,"
                + "send_notice INTEGER DEFAULT 0 ,"
                + "attachment_video TEXT ,"
                + "attachment_image TEXT ,"
                + "UNIQUE (time) ON CONFLICT REPLACE)");
        
        // 通知数量超过上限时删除最早的通知
        final String sqlUpdataNotice = "CREATE TRIGGER "
                + Triggers.Updata_Notice
                + " AFTER INSERT ON " + Tables.Notice
                + " WHEN (SELECT COUNT(*) FROM " + Tables.Notice + " WHERE "
                + "login_user_id = NEW.login_user_id) > " + NOTICE_COUNT_MAX
                + " BEGIN DELETE FROM " + Tables.Notice 
                + " WHERE login_user_id = NEW.login_user_id AND mposttime" 
                + " = (SELECT MIN(mposttime" 
                + ") FROM " + Tables.Notice + " WHERE login_user_id = NEW.login_user_id)" + ";"
                + " END;";
        // This must run after the notice table exists. The count and the DELETE look at the
        // inserting user's notices only; every one of that user's rows sharing the smallest
        // mposttime goes, so two notices both at mposttime 0 go together.
        db.execSQL(sqlUpdataNotice);

        // 动态信息
        db.execSQL("CREATE TABLE " + Tables.Dynamic + " ("
        		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "broadid LONG DEFAULT 0 ,"
        		+ "broadtype int ,"
        		+ "isown int ,"
        		+ "comments INTEGER DEFAULT 0 ,"
        		+ "content TEXT ,"
        		+ "markerid LONG ,"
        		+ "markername TEXT ,"
        		+ "portraituri TEXT ,"
        		+ "username TEXT ,"
        		+ "userid LONG ,"
        		+ "time LONG ,"
        		+ "startime LONG ,"
        		+ "distance TEXT ,"
        		+ "lat TEXT ,"
        		+ "longt TEXT ,"
        		+ "markerAddress TEXT ,"
        		+ "broadcastResult INTEGER ,"
        		+ "broadcastUuid TEXT ,"
        		+ "broadcastBelong INTEGER ,"
        		+ "login_user_id LONG ,"
        		+ "datauri_all TEXT ,"
        		+ "thumburi_s_all TEXT ,"
        		+ "thumburi_m_all TEXT ,"
        		+ "groupid LONG ,"
        		+ "type_all TEXT "
        		+")");
        
        // 动态评论
        db.execSQL("CREATE TABLE " + Tables.Comment + " ("
        		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "commentid LONG ,"
        		+ "broadid LONG ,"
        		+ "content TEXT ,"
        		+ "status INTEGER ,"
        		+ "commentBelong INTEGER ,"
        		+ "time LONG ,"
        		+ "login_user_id LONG ,"
        		+ "strtime TEXT ,"
        		+ "isown INTEGER ,"
        		+ "portraituri TEXT ,"
        		+ "id LONG ,"
        		+ "markerid LONG ,"
        		+ "userid LONG ,"
        		+ "markername TEXT ,"
        		+ "sid LONG ,"
        		+ "groupid LONG ,"
        		+ "grouplogicpool LONG ,"
        		+ "username TEXT "
        		+")");
        
        // 用户信息
        db.execSQL("CREATE TABLE " + Tables.PersonalInfo + " ("
        		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "login_user_id LONG DEFAULT 0,"
        		+ "userid INTEGER ,"
        		+ "nickname TEXT ,"
        		+ "age INTEGER ,"
        		+ "distance TEXT ,"
        		+ "mood TEXT ,"
        		+ "portraituri TEXT ,"
        		+ "sex TEXT ,"
        		+ "sid LONG ,"
        		+ "constellation TEXT ,"
        		+ "userregion TEXT ,"
        		+ "originalUri TEXT ,"
        		+ "thumbUri TEXT ,"
        		+ "isFriend INTEGER "
        		+")");
    }
    
    /**
     * SQLiteOpenHelper calls this when the stored version is lower than DATABASE_VERSION; every
     * table is dropped and rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogSystem.d(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);

        // Whenever SQLiteOpenHelper calls this method with newVersion equal to DATABASE_VERSION,
        // the stored version is lower, so the test passes and every upgrade takes the destructive
        // path.
        if (oldVersion < DATABASE_VERSION) {
                LogSystem.w(TAG, "Destroying old data during upgrade");

                // In SQLite, dropping the notice table also drops the trigger attached to it, so
                // the CREATE TRIGGER in onCreate does not hit a name clash.
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Notice);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.MediaStore);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.DirDB);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.SendType);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.SendQueue);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Dynamic);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.Comment);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.PersonalInfo);

                // Creating tables
                onCreate(db);
        }
    }
}
