package cn.com.prinofen.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.com.prinofen.PrinofenLog;

import java.io.File;

public class PrinofenDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Context from the first getInstance call. onCreate hands it to the legacy merge helper, and
     * it is never replaced because the helper is built only once.
     */
    private final Context context;
    /**
     * Process-wide singleton set by the first getInstance call, so every caller shares one helper
     * and the database object it caches.
     */
    private static PrinofenDatabaseHelper instance;

    private PrinofenDatabaseHelper(Context context) {
        // File "prinofen.db", default cursor factory, schema version 8. Raising the version sends
        // existing files through onUpgrade, while new files go through onCreate.
        super(context, "prinofen.db", null, 8);
        this.context = context;
    }

    /**
     * Creation is serialized on the class lock, so concurrent first calls still build only one
     * helper. The helper keeps the context from the first call and ignores contexts passed later.
     */
    public static final PrinofenDatabaseHelper getInstance(Context context) {
        synchronized (PrinofenDatabaseHelper.class) {
            if (null == instance)
                instance = new PrinofenDatabaseHelper(context);
        }

        return instance;
    }

    /**
     * Builds the full current schema for a new file, and again for a rebuild from a version below
     * 3. Child tables can be declared before user because SQLite does not check at CREATE time
     * that a referenced table exists. A column added here for new installs also needs an ALTER or
     * a recreate in onUpgrade, or upgraded files will lack it.
     */
    private static void createTables(SQLiteDatabase database) {
        // The message table comes from createMessageTable, so its columns match the message_tmp
        // copy that the version 3 upgrade uses.
        createMessageTable("message", database);

        // This ower_id, like the one in message, references user without ON DELETE CASCADE. With
        // foreign keys on, deleting a user row that these rows still point at is refused instead
        // of removing them.
        database.execSQL("CREATE TABLE " + "audios_message" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_id" + " TEXT,content TEXT,head_support_list" + " TEXT,file_name TEXT,file_id" + " TEXT,file_size LONG, ower_id" + " INTEGER REFERENCES user(_id" + "),file_url TEXT,file_time" + " LONG ,head_target_group_uri TEXT,file_bitrate" + " INTEGER,file_result TEXT,file_reason" + " TEXT,file_pragma TEXT)");

        createOpenapiTable(database);

        // Parent of every ower_id reference. On insert, version defaults to -1 and
        // need_syn_contact defaults to 1.
        database.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY,version TEXT NOT NULL DEFAULT -1,register_email TEXT,sid TEXT,mobile_no TEXT,uri TEXT,name TEXT,nick_name TEXT,gender TEXT,impresa TEXT,birth_date TEXT,portrait_crc TEXT,birthday_valid INTEGER,exit_is_receive_fetionmessage INTEGER,carrier TEXT,carrier_status INTEGER,carrier_region TEXT,user_region TEXT,profile TEXT,blood_type TEXT,occupation,hobby TEXT,job_title TEXT,home_phone TEXT,work_phone TEXT,other_phone TEXT,personal_email TEXT,work_email TEXT,other_email TEXT,primary_email TEXT,company TEXT,company_website TEXT,save_xeno_msg INTEGER,sms_online_status TEXT,email_binding_status INTEGER,email_binding_alias TEXT,set_pwd_question TEXT,global_permission TEXT,alv_version TEXT,alv_warn INTEGER,need_syn_contact INTEGER NOT NULL DEFAULT 1,contact_version TEXT,discussion_group_version TEXT,pg_group_version TEXT,need_sync_photo INTEGER,app_version TEXT,api_version TEXT);");
        database.execSQL("CREATE TABLE nav_node (_id INTEGER PRIMARY KEY AUTOINCREMENT,node_name TEXT,account_name TEXT,version TEXT);");

        // Once foreign keys are on, rows here are removed together with their nav_node row through
        // the cascade.
        database.execSQL("CREATE TABLE nav_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,nav_key TEXT,nav_value TEXT,node_id INTEGER REFERENCES nav_node(_id) ON DELETE CASCADE,account_name TEXT);");

        // is_vip is part of the fresh schema, so onUpgrade adds it only for files that were at
        // version 3 or later.
        database.execSQL("CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER,local_name TEXT,impresa TEXT,is_blocked INTEGER DEFAULT 0,nick_name TEXT,gender TEXT,region TEXT,birth_date TEXT,portrait_crc TEXT DEFAULT 0,sid INTEGER,photo_path TEXT,sort_key INTEGER,is_top INTEGER DEFAULT 0,version TEXT,special_characters INTEGER DEFAULT 1,mobile_no TEXT,uri TEXT,carrier TEXT,sms_online_status TEXT,english_chinese_order INTEGER,need_download_photo INTEGER DEFAULT 1,contact_status INTEGER DEFAULT 1,device_id TEXT,device_type TEXT,device_caps TEXT,score_level TEXT,services TEXT,space TEXT,show TEXT,is_vip INTEGER DEFAULT 0,ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE);");

        database.execSQL("CREATE TABLE recent_conversation (_id INTEGER PRIMARY KEY AUTOINCREMENT,last_active_date TEXT,sid INTEGER,sender_nickname TEXT,unread_count INTEGER DEFAULT 1,ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE,content TEXT,create_date TEXT,error_reason TEXT,message_type TEXT,message_status INTEGER,conversation_type INTEGER,read_status TEXT,receive_type TEXT,send_flag TEXT,display_title TEXT,send_sort_key TEXT,send_status INTEGER,message_category INTEGER,message_top_time TEXT DEFAULT 0 ,receive_user_url TEXT,target TEXT);");

        database.execSQL("CREATE TABLE discussion_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,group_name TEXT,group_uri TEXT,invite_group_current_member_count INTEGER DEFAULT 0,invite_group_limit_member_count INTEGER,member_major_version TEXT,group_minor_version TEXT,version TEXT,need_init INTEGER DEFAULT 1,sort_key INTEGER,is_top INTEGER DEFAULT 0,special_characters INTEGER DEFAULT 1,english_chinese_order INTEGER,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE);");

        database.execSQL("CREATE TABLE discussion_group_member (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,member_id TEXT,nick_name TEXT,local_name TEXT,photo_path TEXT,protrait_crc TEXT,sid TEXT,need_download_photo INTEGER DEFAULT 1 ,version TEXT,sort_key INTEGER,is_top INTEGER DEFAULT 0,special_characters INTEGER DEFAULT 1,english_chinese_order INTEGER,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE);");

        database.execSQL("CREATE TABLE pg_group  (_id INTEGER PRIMARY KEY AUTOINCREMENT,uri TEXT,name TEXT,group_id INTEGER,display_title TEXT, identity TEXT,group_nickename TEXT,iic_name TEXT,msg_receive_policy INTEGER DEFAULT 1,sms_receive_policy INTEGER,version TEXT,introduce TEXT,bulletin TEXT,group_type INTEGER,category TEXT,group_rank INTEGER,portrait_crc TEXT,max_rank INTEGER,searchable TEXT,current_member_count INTEGER,limit_member_count INTEGER,join_approved_type TEXT,get_group_portrait_hds TEXT,set_group_portrait_hds TEXT,enable_member_invited INTEGER,need_download_group_photo INTEGER,create_time TEXT,destroy_time TEXT,sort_key INTEGER,is_top INTEGER DEFAULT 0,notify_status_code INTEGER DEFAULT 0,special_characters INTEGER DEFAULT 1,english_chinese_order INTEGER,identify_sort INTEGER DEFAULT 0,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE);");

        database.execSQL("CREATE TABLE bulk_sms_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT,receiver_count INTEGER,send_time TEXT,sort_key INTEGER,target_name TEXT,target_user_ids TEXT,send_status INTEGER,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE);");

        database.execSQL("CREATE TABLE rich_text_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,conversation_id INTEGER,convid TEXT,rich_message_type INTEGER,pkgcount INTEGER,size INTEGER,process_size INTEGER,file_md5 TEXT,url TEXT,save_path TEXT,click_status INTEGER,time_long INTEGER,receive_status INTEGER,audio_content TEXT,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE);");

        database.execSQL("CREATE TABLE discussion_group_relationship  (_id INTEGER PRIMARY KEY AUTOINCREMENT,group_uri TEXT,user_id INTEGER,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE);");

        database.execSQL("CREATE TABLE app (_id INTEGER PRIMARY KEY AUTOINCREMENT,app_status INTEGER DEFAULT 0,app_url TEXT,desc TEXT,ams_version TEXT,icon_url TEXT,name TEXT,package_name TEXT,owner TEXT,app_version TEXT,full_screen TEXT,type INTEGER,last_operate_time TEXT,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE);");

        database.execSQL("CREATE TABLE system_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_id INTEGER,msg_sender_identifier TEXT,msg_sender_uri TEXT,msg_title TEXT,msg_content TEXT,msg_content_extra1 TEXT,msg_content_extra2 TEXT,msg_type INTEGER,msg_operation_type INTEGER,msg_operation_result INTEGER,msg_create_time TEXT,msg_url TEXT,begin_time TEXT,end_time TEXT,auto INTEGER DEFAULT 0,content_type TEXT,event_type TEXT,show_once INTEGER,domain_value TEXT,mini TEXT,add_buddy_type INTEGER DEFAULT 0,ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE);");

        // Unlike most tables, system_contact has no ower_id, so deleting a user row leaves these
        // rows in place.
        database.execSQL("CREATE TABLE system_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,english_chinese_order,name TEXT,phone TEXT,sort_key TEXT,special_characters TEXT,sync_version TEXT,user_id TEXT,version INTEGER,sid TEXT,iscmcc INTEGER,sub_prinofen INTEGER,isfriend INTEGER,need_download_photo INTEGER DEFAULT 1,portrait_crc TEXT DEFAULT 0);");

        database.execSQL("CREATE TABLE recommend_friends (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT,user_id TEXT DEFAULT 0,sid TEXT,name TEXT,friendcount TEXT,bosscount TEXT,addressbook TEXT,bothway TEXT,mobileNo TEXT,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,userinfoex TEXT,localName TEXT,portrait_crc TEXT DEFAULT 0,need_download_photo TEXT,contactType smallint default 3 not null)");

        database.execSQL("CREATE TABLE contact_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,group_sort_key TEXT,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,group_id INTEGER,group_name TEXT);");

        database.execSQL("CREATE TABLE contact_group_relation (_id INTEGER PRIMARY KEY AUTOINCREMENT,group_id TEXT,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,user_id INTEGER);");

        database.execSQL("CREATE TABLE smsbible_tab (_id INTEGER PRIMARY KEY AUTOINCREMENT,tab_id INTEGER,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,name TEXT,msgcount INTEGER);");
        database.execSQL("CREATE TABLE smsbible_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,message TEXT,code TEXT,create_time INTEGER);");

        database.execSQL("CREATE TABLE public_platform (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER,uri TEXT,open_sid TEXT,open_show_id TEXT,nick_name TEXT,verify INTEGER DEFAULT 0,is_friend INTEGER DEFAULT 1,notify INTEGER DEFAULT 1,is_recommend INTEGER DEFAULT 0,description TEXT,mood TEXT,portrait_url TEXT,portrait_crc TEXT DEFAULT 0,photo_path TEXT,need_download_photo INTEGER DEFAULT 1,impresa TEXT,mobile_no TEXT,local_name TEXT,contactGroupId TEXT,relationStatus INTEGER,permission TEXT,_type INTEGER,is_top INTEGER DEFAULT 0,sort_key TEXT,english_chinese_order INTEGER,special_characters INTEGER,is_blocked INTEGER DEFAULT 0,carrier TEXT,version TEXT,email TEXT,address TEXT,business TEXT,ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE);");

        database.execSQL("CREATE TABLE group_member (_id INTEGER PRIMARY KEY AUTOINCREMENT,english_chinese_order,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,group_uri TEXT,uri TEXT,nickname TEXT,sort_key TEXT,special_characters TEXT,identity INTEGER,user_id TEXT,t6svcid INTEGER,iicnickname TEXT,need_download_photo INTEGER DEFAULT 1,portrait_crc TEXT DEFAULT 0);");
    }

    /**
     * Both views select named columns. Any rename or removal in message, rich_text_message,
     * contact or contact_group_relation must be matched here, and the views rebuilt.
     */
    private static void createViews(SQLiteDatabase sqLiteDatabase) {
        // The LEFT JOIN keeps messages that have no rich_text_message row and gives them null rich
        // columns, while a message with two matching rich rows appears twice. Rows come out
        // ordered by send_sort_key.
        sqLiteDatabase.execSQL("CREATE VIEW message_view AS SELECT message._id,message.target,message.msg_id,message.content,message.formated_content,message.receive_user_url,message.create_date,message.message_type,message.ower_id,message.error_reason,message.read_status,message.receive_type,message.send_flag,message.content_type,message.send_sort_key,message.send_status,message.sender_user_id,message.sender_nick_name,message.from_sms_up,message.from_sms_down,message.member_action,message.message_category,rich_text_message.click_status,rich_text_message.convid,rich_text_message.rich_message_type,rich_text_message.pkgcount,rich_text_message.size,rich_text_message.process_size,rich_text_message.file_md5,rich_text_message.url,rich_text_message.time_long,rich_text_message.receive_status,rich_text_message.conversation_id,rich_text_message.audio_content,rich_text_message.save_path FROM message as message LEFT JOIN rich_text_message as rich_text_message  ON (message._id = rich_text_message.conversation_id) ORDER BY send_sort_key");
        // Joining on both user_id and ower_id stops one owner's group membership from attaching to
        // another owner's contact. A contact in two groups yields two rows, one per group_id, and
        // a contact in no group yields one row with a null group_id.
        sqLiteDatabase.execSQL("CREATE VIEW contact_group_view AS SELECT contact._id,contact.contact_status,contact.english_chinese_order,contact.impresa,contact.is_top,contact.local_name,contact.mobile_no,contact.need_download_photo,contact.nick_name,contact.gender,contact.region,contact.birth_date,contact.photo_path,contact.portrait_crc,contact.sid,contact.sort_key,contact.special_characters,contact.uri,contact.user_id,contact.version,contact.is_blocked,contact.carrier,contact.ower_id,contact.services,contact.is_vip,contact.sms_online_status,gp.group_id FROM contact as contact LEFT JOIN contact_group_relation as gp  ON (contact.user_id = gp.user_id and contact.ower_id = gp.ower_id)");
    }

    public void onOpen(SQLiteDatabase database) {
        if (database.isReadOnly())
            return;
        // SQLite leaves foreign keys off on each new connection by default. Without this line, the
        // ON DELETE CASCADE clauses would not remove a user's child rows.
        database.execSQL("PRAGMA foreign_keys=ON;");
        // cache_size applies only to this connection, while default_cache_size on the next line is
        // stored in the file and read by later connections.
        database.execSQL("PRAGMA cache_size=8000;");
        database.execSQL("PRAGMA default_cache_size=9000;");
        // Turns off syncing to disk after writes, which speeds up writes at the cost of durability
        // if the system crashes or loses power.
        database.execSQL("PRAGMA synchronous=OFF;(0)");
    }

    /**
     * SQLiteOpenHelper calls this once for a file that does not exist yet, inside a transaction it
     * opens for it. An exception escaping from here would undo the new schema, so the legacy
     * cleanup below catches its own failures.
     */
    public void onCreate(SQLiteDatabase database) {
        // Tables are created before views because the views select from message,
        // rich_text_message, contact and contact_group_relation.
        createTables(database);
        createViews(database);

        //迁移v4数据
        Context context = this.context;
        // The merge helper lives in a static field of V4DataMerger and is built only when first
        // needed, with the legacy database name recordData.
        if (V4DataMerger.V4MergeHelper.instance == null) {
            V4DataMerger.V4MergeHelper.instance = new V4DataMerger.V4MergeHelper(context, "recordData");
        }
        V4DataMerger.V4MergeHelper mergeHelper = V4DataMerger.V4MergeHelper.instance;
        //2.判定 v4存在数据
        SQLiteDatabase sqLiteDatabase = mergeHelper.getReadableDatabase();
        // If no legacy database is returned, the merge is skipped and the new file keeps just its
        // empty schema.
        if (sqLiteDatabase != null) {
            if (PrinofenLog.enabled) {
                PrinofenLog.debug("V4DataMerge", "V4DataMerge V4DB is exist, start merge.");
            }
            //3.如果存在,调用v4升级功能
            boolean migrated = mergeHelper.migrateV4Data(sqLiteDatabase, database);

            //4.如果成功,清除v4缓存
            if (migrated) {
                // Cleanup runs through the merge helper's own context, not through this.context.
                Context mergeContext = mergeHelper.appContext;
                try {
                    // Legacy data is removed only after migrateV4Data reports success, so a failed
                    // migration leaves the old databases, cache and folders in place.
                    mergeContext.deleteDatabase("recordData");
                    mergeContext.deleteDatabase("prinofenData");
                    V4DataMerger.V4Cache.clearV4Cache(mergeContext);
                    // Both legacy folders under Prinofen on external storage are deleted
                    // recursively, each only if it exists.
                    String richFilesPath = Environment.getExternalStorageDirectory().getPath() + "/Prinofen/richfiles";
                    File richFilesDir = new File(richFilesPath);
                    if (richFilesDir.exists()) {
                        deleteDir(richFilesDir);
                    }
                    String pttPath = Environment.getExternalStorageDirectory().getPath() + "/Prinofen/PTT";
                    File pttDir = new File(pttPath);
                    if (pttDir.exists()) {
                        deleteDir(pttDir);
                    }
                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug("V4DataMerge", "V4DataMerge clearV4 Cache success");
                    }
                } catch (Exception e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug("V4DataMerge",
                                "V4DataMerge clearV4 Cache failed!!! Exception: " + e.toString() + "\n" + e.getMessage());
                    }
                }
            }
        }

    }

    /**
     * IF EXISTS lets this run against any version. group_message_view is dropped too, even though
     * createViews does not create it, so files that still carry that view lose it here.
     */
    private static void dropViews(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP VIEW IF EXISTS contact_group_view");
        sqLiteDatabase.execSQL("DROP VIEW IF EXISTS message_view");
        sqLiteDatabase.execSQL("DROP VIEW IF EXISTS group_message_view");
    }

    /**
     * One branch runs per call, chosen by oldVersion. Example: a file at version 4 gets
     * identify_sort and the three message columns from addVersionColumns, the four addNewColumns
     * columns, the recommend_friends columns and a fresh openapi table, then is_vip on contact and
     * rebuilt views. A version 7 file matches no branch and gets only is_vip and the views.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (PrinofenLog.enabled)
            PrinofenLog.debug("PrinofenSQLiteOpenHelper", "old = " + oldVersion + "  new = " + newVersion);
        // When the versions are equal, everything is skipped, including the view rebuild.
        if (oldVersion != newVersion) {
            // Files below version 3 are not migrated. The listed tables are dropped and
            // createTables rebuilds the schema, so their rows are discarded.
            if (oldVersion < 3) {
                dropViews(database);
                database.execSQL("DROP TABLE IF EXISTS nav_node");
                database.execSQL("DROP TABLE IF EXISTS nav_info");
                database.execSQL("DROP TABLE IF EXISTS message");
                database.execSQL("DROP TABLE IF EXISTS recent_conversation");
                database.execSQL("DROP TABLE IF EXISTS discussion_group_relationship");
                database.execSQL("DROP TABLE IF EXISTS discussion_group_member");
                database.execSQL("DROP TABLE IF EXISTS discussion_group");
                database.execSQL("DROP TABLE IF EXISTS bulk_sms_message");
                database.execSQL("DROP TABLE IF EXISTS rich_text_message");
                database.execSQL("DROP TABLE IF EXISTS app");
                database.execSQL("DROP TABLE IF EXISTS openapi");
                database.execSQL("DROP TABLE IF EXISTS system_contact");
                database.execSQL("DROP TABLE IF EXISTS contact_group_relation");
                database.execSQL("DROP TABLE IF EXISTS smsbible_tab");
                database.execSQL("DROP TABLE IF EXISTS smsbible_message");
                database.execSQL("DROP TABLE IF EXISTS contact_group");
                database.execSQL("DROP TABLE IF EXISTS system_message");
                database.execSQL("DROP TABLE IF EXISTS contact");
                database.execSQL("DROP TABLE IF EXISTS user");
                database.execSQL("DROP TABLE IF EXISTS recommend_friends");
                database.execSQL("DROP TABLE IF EXISTS group_member");
                createTables(database);
                createViews(database);
            } else if (oldVersion == 3) {
                // Rows from message and from discussion_message are both copied into message_tmp.
                // Then message is recreated with the current columns, and the rows are copied
                // back.
                createMessageTable("message_tmp", database);
                // Only the shared columns are copied. For rows from message, from_sms_down and
                // from_sms_up take their default 0 and the sender fields stay null. _id is not
                // copied, so ids are renumbered, with message rows placed before
                // discussion_message rows.
                database.execSQL("insert into " + "message_tmp" + "(content,error_reason" + ",receive_type,ower_id" + ",target,read_status" + ",create_date,send_status" + ",message_type,content_type" + ",send_sort_key,send_flag" + ")" + "  select content,error_reason" + ",receive_type,ower_id" + ",target,read_status" + ",create_date,send_status" + ",message_type,content_type" + ",send_sort_key,send_flag" + " from message");
                database.execSQL("insert into " + "message_tmp" + "(content,error_reason" + ",receive_type,ower_id" + ",target,read_status" + ",create_date,send_status" + ",message_type,content_type" + ",send_sort_key,send_flag" + ",from_sms_down,from_sms_up" + ",member_action,sender_nick_name" + ",sender_user_id)" + "  select content" + ",error_reason,receive_type" + ",ower_id,target" + ",read_status,create_date" + ",send_status,message_type" + ",content_type,send_sort_key" + ",send_flag,from_sms_down" + ",from_sms_up,member_action" + ",sender_nick_name,sender_user_id" + " from discussion_message");
                // message is dropped only after both copies into message_tmp have run.
                database.execSQL("DROP TABLE IF EXISTS message");
                createMessageTable("message", database);
                // msg_id, formated_content and receive_user_url are not copied and stay null. They
                // still exist, through createMessageTable, which is why addVersionColumns adds
                // them only when oldVersion is above 3.
                database.execSQL("insert into message(content,error_reason,receive_type,ower_id,target,read_status,create_date,send_status,message_type,content_type,send_sort_key,send_flag,from_sms_down,from_sms_up,member_action,sender_nick_name,sender_user_id)  select content,error_reason,receive_type,ower_id,target,read_status,create_date,send_status,message_type,content_type,send_sort_key,send_flag,from_sms_down,from_sms_up,member_action,sender_nick_name,sender_user_id from " + "message_tmp");

                // ALTER appends columns at the end, so contact's column order here differs from a
                // fresh file.
                database.execSQL("ALTER TABLE contact ADD COLUMN device_id Text;");
                database.execSQL("ALTER TABLE contact ADD COLUMN device_type TEXT;");
                database.execSQL("ALTER TABLE contact ADD COLUMN device_caps TEXT;");
                database.execSQL("ALTER TABLE contact ADD COLUMN score_level TEXT;");
                database.execSQL("ALTER TABLE contact ADD COLUMN services TEXT;");
                database.execSQL("ALTER TABLE contact ADD COLUMN space TEXT;");
                database.execSQL("ALTER TABLE contact ADD COLUMN show TEXT;");

                database.execSQL("ALTER TABLE recent_conversation ADD COLUMN message_status Text;");
                database.execSQL("ALTER TABLE recent_conversation ADD COLUMN sender_nickname Text;");
                database.execSQL("ALTER TABLE recent_conversation ADD COLUMN conversation_type INTEGER;");

                database.execSQL("ALTER TABLE system_message ADD COLUMN msg_sender_identifier Text;");
                database.execSQL("ALTER TABLE system_message ADD COLUMN msg_sender_uri Text;");
                database.execSQL("ALTER TABLE system_message ADD COLUMN msg_content_extra1 Text;");
                database.execSQL("ALTER TABLE system_message ADD COLUMN msg_content_extra2 Text;");
                database.execSQL("ALTER TABLE system_message ADD COLUMN msg_operation_type Text;");
                database.execSQL("ALTER TABLE system_message ADD COLUMN msg_title Text;");
                database.execSQL("ALTER TABLE system_message ADD COLUMN msg_operation_result INTEGER;");
                // Carries existing values into the new columns: msg_title from msg_content,
                // msg_operation_result from msg_status, msg_sender_uri from msg_url and
                // msg_sender_identifier from content_type.
                database.execSQL("update system_message set msg_title=msg_content,msg_operation_result=msg_status,msg_sender_uri=msg_url,msg_sender_identifier=content_type");

                // Rows with msg_type 1 get msg_operation_type '3', and other rows keep null.
                database.execSQL("update system_message set msg_operation_type= '3' where msg_type=1");

                database.execSQL("ALTER TABLE user ADD COLUMN pg_group_version TEXT;");
                database.execSQL("ALTER TABLE discussion_group ADD COLUMN is_top INTEGER;");
                database.execSQL("ALTER TABLE discussion_group ADD COLUMN sort_key INTEGER;");
                database.execSQL("ALTER TABLE discussion_group ADD COLUMN special_characters INTEGER;");
                database.execSQL("ALTER TABLE discussion_group ADD COLUMN english_chinese_order INTEGER;");

                database.execSQL("ALTER TABLE discussion_group_member ADD COLUMN is_top INTEGER;");
                database.execSQL("ALTER TABLE discussion_group_member ADD COLUMN special_characters INTEGER;");
                database.execSQL("ALTER TABLE discussion_group_member ADD COLUMN english_chinese_order INTEGER;");
                database.execSQL("ALTER TABLE discussion_group_member ADD COLUMN sort_key Text;");

                // pg_group is new at this step. identify_sort is added right after by
                // addVersionColumns.
                database.execSQL("CREATE TABLE pg_group  (_id INTEGER PRIMARY KEY AUTOINCREMENT,uri TEXT,name TEXT,group_id INTEGER,identity TEXT,display_title TEXT,group_nickename TEXT,iic_name TEXT,msg_receive_policy INTEGER DEFAULT 1,sms_receive_policy INTEGER,version TEXT,introduce TEXT,bulletin TEXT,group_type INTEGER,category TEXT,group_rank INTEGER,portrait_crc TEXT,max_rank INTEGER,searchable TEXT,current_member_count INTEGER,limit_member_count INTEGER,join_approved_type TEXT,get_group_portrait_hds TEXT,set_group_portrait_hds TEXT,enable_member_invited INTEGER,need_download_group_photo INTEGER,create_time TEXT,destroy_time TEXT,sort_key INTEGER,is_top INTEGER DEFAULT 0,special_characters INTEGER DEFAULT 1,english_chinese_order INTEGER,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE);");

                // The temporary copy and the old source table are removed once message holds all
                // the rows.
                database.execSQL("DROP TABLE IF EXISTS " + "message_tmp");
                database.execSQL("DROP TABLE IF EXISTS discussion_message");
                // Called with oldVersion 3, so it adds only identify_sort, because the message
                // columns already came from createMessageTable.
                addVersionColumns(database, oldVersion);
                addNewColumns(database);

                addRecommendFriendsColumns(database);
                recreateOpenapiTable(database);

            } else if (oldVersion == 4) {
                addVersionColumns(database, oldVersion);
                addNewColumns(database);

                addRecommendFriendsColumns(database);
                recreateOpenapiTable(database);
            } else if (oldVersion == 5) {
                addNewColumns(database);

                addRecommendFriendsColumns(database);
                recreateOpenapiTable(database);
            } else if (oldVersion == 6) {
                // Version 6 resets contact_version and pg_group_version to "0" on every user row,
                // since a null where clause matches every row. It then drops the contact,
                // conversation, group relation, contact group and pg_group tables and recreates
                // them empty, discarding their rows.
                ContentValues values = new ContentValues();
                values.put("contact_version", "0");
                values.put("pg_group_version", "0");
                database.update("user", values, null, null);

                database.execSQL("DROP TABLE IF EXISTS contact");
                database.execSQL("DROP TABLE IF EXISTS recent_conversation");
                database.execSQL("DROP TABLE IF EXISTS contact_group_relation");
                database.execSQL("DROP TABLE IF EXISTS contact_group");
                database.execSQL("DROP TABLE IF EXISTS pg_group");

                // This contact definition has no is_vip column, and the oldVersion >= 3 step below
                // adds it.
                database.execSQL("CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER,local_name TEXT,impresa TEXT,is_blocked INTEGER DEFAULT 0,nick_name TEXT,gender TEXT,region TEXT,birth_date TEXT,portrait_crc TEXT DEFAULT 0,sid INTEGER,photo_path TEXT,sort_key INTEGER,is_top INTEGER DEFAULT 0,version TEXT,special_characters INTEGER DEFAULT 1,mobile_no TEXT,uri TEXT,carrier TEXT,sms_online_status TEXT,english_chinese_order INTEGER,need_download_photo INTEGER DEFAULT 1,contact_status INTEGER DEFAULT 1,device_id TEXT,device_type TEXT,device_caps TEXT,score_level TEXT,services TEXT,space TEXT,show TEXT,ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE);");
                database.execSQL("CREATE TABLE recent_conversation (_id INTEGER PRIMARY KEY AUTOINCREMENT,last_active_date TEXT,sid INTEGER,sender_nickname TEXT,unread_count INTEGER DEFAULT 1,ower_id INTEGER REFERENCES user(_id) ON DELETE CASCADE,content TEXT,create_date TEXT,error_reason TEXT,message_type TEXT,message_status INTEGER,conversation_type INTEGER,read_status TEXT,receive_type TEXT,send_flag TEXT,display_title TEXT,send_sort_key TEXT,send_status INTEGER,message_category INTEGER,message_top_time TEXT DEFAULT 0 ,target TEXT);");
                database.execSQL("CREATE TABLE pg_group  (_id INTEGER PRIMARY KEY AUTOINCREMENT,uri TEXT,name TEXT,group_id INTEGER,identity TEXT,group_nickename TEXT,iic_name TEXT,msg_receive_policy INTEGER DEFAULT 1,sms_receive_policy INTEGER,version TEXT,introduce TEXT,bulletin TEXT,group_type INTEGER,category TEXT,group_rank INTEGER,portrait_crc TEXT,max_rank INTEGER,searchable TEXT,current_member_count INTEGER,limit_member_count INTEGER,join_approved_type TEXT,get_group_portrait_hds TEXT,set_group_portrait_hds TEXT,enable_member_invited INTEGER,need_download_group_photo INTEGER,create_time TEXT,destroy_time TEXT,sort_key INTEGER,is_top INTEGER DEFAULT 0,special_characters INTEGER DEFAULT 1,english_chinese_order INTEGER,identify_sort INTEGER DEFAULT 0,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE);");
                database.execSQL("CREATE TABLE contact_group_relation (_id INTEGER PRIMARY KEY AUTOINCREMENT,group_id TEXT,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,user_id INTEGER);");
                database.execSQL("CREATE TABLE contact_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,group_id INTEGER,group_sort_key TEXT,group_name TEXT);");
            }

            // Files that started below 3 already got is_vip from createTables, so only versions 3
            // and up add it here. Adding the column a second time would fail with a duplicate
            // column error.
            if (oldVersion >= 3) {
                database.execSQL("ALTER TABLE contact ADD COLUMN is_vip INTEGER DEFAULT 0;");
            }

            // The views are rebuilt after the table changes so their column lists resolve against
            // the new tables.
            dropViews(database);
            createViews(database);
        }
    }

    /**
     * Shared by the version 3 and 4 branches. Example: oldVersion 4 runs all four ALTERs.
     * oldVersion 3 runs only the pg_group one, because 3 > 3 is false and its message table
     * already has those columns.
     */
    private static void addVersionColumns(SQLiteDatabase sqLiteDatabase, int oldVersion) {
        sqLiteDatabase.execSQL("ALTER TABLE pg_group ADD COLUMN identify_sort INTEGER DEFAULT 0;");

        if (oldVersion > 3) {
            sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN msg_id TEXT;");
            sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN formated_content TEXT;");
            sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN receive_user_url TEXT;");
        }
    }

    /**
     * Applied to versions 3, 4 and 5. Each ALTER fails if its column already exists, so this must
     * run only once per file.
     */
    private static void addNewColumns(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE recent_conversation ADD COLUMN message_top_time TEXT DEFAULT 0 ;");
        sqLiteDatabase.execSQL("ALTER TABLE rich_text_message ADD COLUMN audio_content TEXT;");
        sqLiteDatabase.execSQL("ALTER TABLE app ADD COLUMN owner Text;");
        sqLiteDatabase.execSQL("ALTER TABLE contact_group ADD COLUMN group_sort_key TEXT;");
    }

    /**
     * Handles files that may or may not have recommend_friends. An existing table gets the three
     * missing columns, and a missing table is created with them. Only the created table gets
     * portrait_crc.
     */
    private void addRecommendFriendsColumns(SQLiteDatabase sqLiteDatabase) {
        if (tableExists(sqLiteDatabase, "recommend_friends")) {
            sqLiteDatabase.execSQL("ALTER TABLE recommend_friends ADD COLUMN localName TEXT;");
            // SQLite allows ADD COLUMN with NOT NULL only when a non-null default is given, so
            // existing rows take 1 here and 3 on the next line.
            sqLiteDatabase.execSQL("ALTER TABLE recommend_friends ADD COLUMN need_download_photo smallint default 1 not null;");
            sqLiteDatabase.execSQL("ALTER TABLE recommend_friends ADD COLUMN contactType smallint default 3 not null;");
        } else {
            sqLiteDatabase.execSQL("CREATE TABLE recommend_friends (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT,user_id TEXT,sid TEXT,name TEXT,friendcount TEXT,bosscount TEXT,addressbook TEXT,bothway TEXT,mobileNo TEXT,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE,userinfoex TEXT,localName TEXT,need_download_photo smallint default 1 not null,portrait_crc TEXT default 0,contactType smallint default 3 not null)");
        }
    }

    /**
     * The table name is a parameter, so the same column list serves both message and message_tmp.
     * That lets the version 3 upgrade move rows between them column for column.
     */
    private static void createMessageTable(String table, SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_id TEXT,content TEXT,formated_content TEXT,receive_user_url TEXT,error_reason TEXT,receive_type INTEGER DEFAULT 1,ower_id INTEGER REFERENCES user(_id),target INTEGER ,read_status INTEGER,create_date TEXT,send_status INTEGER,message_type INTEGER,content_type TEXT,send_sort_key INTEGER,from_sms_down INTEGER DEFAULT 0,from_sms_up INTEGER DEFAULT 0,member_action INTEGER,sender_nick_name TEXT,sender_user_id INTEGER,message_category INTEGER,message_al TEXT,send_flag INTEGER" + ");");
    }

    /**
     * Convenience overload that opens the database through this helper. A null name returns false
     * without opening anything.
     */
    private boolean tableExists(String tableName) {
        return tableName != null && tableExists(getReadableDatabase(), tableName);
    }

    /**
     * Counts sqlite_master rows of type table with the trimmed name. Example: " recommend_friends
     * " is trimmed to recommend_friends, the count is 1, and the result is true. A null name skips
     * the query and returns false, and views are not counted. The cursor is closed in finally even
     * if reading it throws.
     */
    private boolean tableExists(SQLiteDatabase database, String tableName) {
        boolean exists = false;
        Cursor cursor = null;
        if (tableName != null)
            try {
                cursor = database.rawQuery("select count(*) as c from sqlite_master where type ='table' and name ='" + tableName.trim() + "' ", null);
                if ((cursor.moveToNext()) && (cursor.getInt(0) > 0)) {
                    exists = true;
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        return exists;
    }

    /**
     * Depth-first: children are removed before their parent, because File.delete cannot remove a
     * non-empty directory. listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    /**
     * Shared by createTables and recreateOpenapiTable, so fresh and upgraded files get the same
     * openapi columns.
     */
    private static void createOpenapiTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE openapi (_id INTEGER PRIMARY KEY AUTOINCREMENT,open_status INTEGER DEFAULT 0,downloadUrl TEXT,androidSign TEXT,open_desc TEXT,mainIcon TEXT,open_name TEXT,open_package TEXT,open_app_id TEXT,officialWebsite TEXT,suffixIcon TEXT,createTime TEXT,last_operate_time TEXT,ower_id INTEGER REFERENCES user(_id)  ON DELETE CASCADE);");
    }

    /**
     * Dropping first discards any existing openapi rows, so upgrades from versions 3, 4 and 5 all
     * end with an empty openapi table.
     */
    private static void recreateOpenapiTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS openapi");
        createOpenapiTable(database);
    }
}
