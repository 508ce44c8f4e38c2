/*
 * Defines the content-provider contract: one authority and base URI, then for each of eight tables
 * a columns interface and a public class. Each class gives the table's directory and item MIME
 * types, its collection URI and two helpers. One helper appends a row id and the other reads that
 * id back from path segment 1. The contract holds only constants and stateless helpers, and many
 * of its column names equal field names in the model classes.
 */
package com.obvalin.beside.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * <p>
 * 文件描述：数据库结构
 */
public class BesideContract
{
    private static final String TAG = BesideContract.class.getSimpleName();
    
    /**
     * Every CONTENT_URI below is built from this authority, so it must match the authority the
     * provider is registered under or the URIs will not resolve.
     */
    public static final String CONTENT_AUTHORITY = "com.obvalin.beside";
    
    /**
     * Each table URI extends this base with its path as segment 0, so an appended row id always
     * lands at segment 1.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    
    /**
     * 发件箱
     */
    private static final String PATH_SENDQUEUE = "sendqueue";
    
    /**
     * 媒体存储
     */
    private static final String PATH_MEDIASTORE = "mediastore";
    
    /**
     * 发布类型
     */
    private static final String PATH_SENDTYPE = "sendtype";
    
    /**
     * 评论
     */
    private static final String PATH_COMMENT = "comment";
    
    /**
     * 动态
     */
    private static final String PATH_DYNAMIC = "dynamic";
    
    /**
     * 个人信息
     */ 
    private static final String PATH_PERSONAL_INFO = "personal_info";
    
    private static final String PATH_NOTICE = "notice";
    
    /**
     * The PATH constants are private, so outside code reaches a table only through its class's
     * CONTENT_URI.
     */
    private static final String PATH_DIRDB = "dirdb";
    
    /**
     * Extending BaseColumns adds _ID ("_id") and _COUNT, so those names sit beside dirname and
     * createtime. The interface is package-private, but its constants remain reachable through the
     * public DirDBModelDB that implements it.
     */
    interface DirlDBColumns extends BaseColumns{
    	/**
         * 目录名
         */
        String DIRDB_DIRNAME = "dirname";
        
        /**
         * 创建时间
         */
        String DIRDB_CREATETIME = "createtime";        	
        
    }

    /**
     * Entry point for the directory table, giving its MIME types, table URI and the helpers that
     * build and parse single-row URIs.
     */
    public static class DirDBModelDB implements DirlDBColumns 
    {
        /**
         * Directory type (vnd.android.cursor.dir/...) for results with many rows;
         * CONTENT_ITEM_TYPE below is the single-row form (vnd.android.cursor.item/...).
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.feinnobeside.dirdb";
        
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.feinnobeside.dirdb";
        
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_DIRDB).build();
        
        /**
         * Returns segment 1, so ".../dirdb/7" gives "7". A bare table URI has only one segment,
         * and get(1) then throws IndexOutOfBoundsException.
         */
        public static String getDirDBId(Uri uri)
        {
            return uri.getPathSegments().get(1);
        }
        /**
         * Appends the id as a single encoded path segment after the table path, which is the form
         * getDirDBId reads back.
         */
        public static Uri buildDirDBUri(String dirDBModelDBId)
        {
            return CONTENT_URI.buildUpon().appendPath(dirDBModelDBId).build();
        }
    }
    
    /**
     * Notice columns. Most of them share a name with a NoticeData field; NOTICE_GROUP_ID is
     * "groupid" while the field is groupId, and login_user_id has no field. NOTICE_STATUS holds 1
     * for unread and 0 for read, as NoticeData documents.
     */
    interface NoticeColumns extends BaseColumns {
    	
    	/**
    	 * 登录用户ID
    	 */
    	String LOGIN_USER_ID = "login_user_id";

    	
    	/**
    	 * 用户ID
    	 */
    	String NOTICE_USERID = "userid";
    	/**
    	 * 消息类型
    	 */
    	String NOTICE_SUBTYPE = "subtype";
    	/**
    	 * 广播id
    	 */
    	String NOTICE_POST_ID = "postid";
    	/**
    	 * 坐标点id
    	 */
    	String NOTICE_MARK_ID = "markid";
    	/**
    	 * 通知内容
    	 */
    	String NOTICE_CONTENT = "content";
    	/**
    	 * 作者名称
    	 */
    	String NOTICE_AUTHOR = "author";

    	/**
    	 * 组ID
    	 */
    	String NOTICE_GROUP_ID = "groupid";
    	
    	/**
    	 * 消息源标题
    	 */
    	String NOTICE_TITLE = "mtitle";    	    	

    	/**
    	 * 消息源作者id
    	 */
    	String NOTICE_AUTHOR_ID = "mauthorid";    	
    	/**
    	 * 消息源的作者标记名称
    	 */
    	String NOTICE_MARK_NAME = "mmarkname";
    	
    	/**
    	 * 消息源的内容
    	 */
    	String NOTICE_SOURCE_CONTENT = "msourcecontent";

    	/**
    	 * 消息源的发布时间
    	 */
    	String NOTICE_POST_TIME = "mposttime";
    	
    	/**
    	 * 消息源的头像
    	 */
    	String NOTICE_PORTRAIT_URL = "mportraiturl";
    	/**
         * 消息状态
         */
    	String NOTICE_STATUS = "notice_status";
    	
    	
    }
    /**
     * Uses the same layout as every table here: .../notice for the set and .../notice/{id} for one
     * row.
     */
    public static class NoticeDB implements NoticeColumns 
    {
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.feinnobeside.notice";
        
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.feinnobeside.notice";
        
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_NOTICE).build();
        
        /**
         * Reads back the id that buildNoticeUri appended; like every get*Id method here, it
         * assumes the id sits at segment 1.
         */
        public static String getNoticeId(Uri uri)
        {
            return uri.getPathSegments().get(1);
        }
        public static Uri buildNoticeUri(String NoticeModelDBId)
        {
            return CONTENT_URI.buildUpon().appendPath(NoticeModelDBId).build();
        }
    }
    
    /**
     * 个人信息
     */
    interface PersonalInfoColumns extends BaseColumns
    {
        /**
         * 用户ID
         */
        String USER_ID = "userid";
        
        /**
         * sid
         */
        String SID = "sid";
        
        /**
         * 昵称
         */
        String NICK_NAME = "nickname";
        
        /**
         * 性别
         */
        String SEX = "sex";
        
        /**
         * The one personal-info column with no PersonInfo field.
         */
        String LOGIN_USER_ID = "login_user_id";
        
        /**
         * 头像网址
         */
        String PORTRAIT_URI = "portraituri";
        
        /**
         * 年龄
         */
        String AGE = "age";
        
        /**
         * 距离
         */
        String DISTANCE = "distance";
        
        /**
         * 心情
         */
        String MOOD = "mood";
        
        /**
         * 地址
         */
        String USERREGION = "userregion";
        
        /**
         * 星座
         */
        String CONSTELLATION = "constellation";
        
        /**
         * 原图URL
         */
        String ORIGINAL_URI = "originalUri";
        
        /**
         * 缩略图URL
         */
        String THUMB_URI = "thumbUri";
        
        /**
         * 是否关注
         */
        String IS_FRIEND = "isFriend";
    }
    
    /**
     * Entry point for the personal-info table, built on the same set and item URI layout as the
     * other tables.
     */
    public static class PersonalInforDB implements PersonalInfoColumns
    {
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.feinnobeside.personalInfo";
        
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.feinnobeside.personalInfo";
        
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_PERSONAL_INFO).build();
        
        public static String getPersonalInfoId(Uri uri)
        {
            return uri.getPathSegments().get(1);
        }
        
        public static Uri buildPersonalInfoUri(String personalInfoId)
        {
            return CONTENT_URI.buildUpon().appendPath(personalInfoId).build();
        }
    }
    
    /**
     * Columns for broadcast rows; every name except broadcastType equals a BroadCastNews field
     * name.
     */
    public interface DynamicColumns extends BaseColumns
    {
        
        /**
         * 用户ID
         */
        String USER_ID = "userid";
        
        /**
         * 广播ID
         */
        String BROAD_ID = "broadid";
        
        /**
         * 登录用户ID
         */
        String LOGIN_USER_ID = "login_user_id";
        
        /**
         * 用户名
         */
        String USER_NAME = "username";
        
        /**
         * 坐标名
         */
        String MARKER_NAME = "markername";
        
        String GROUP_ID = "groupid";
        
        String MARKER_ID = "markerid";
        
        /**
         * 用户头像URI
         */
        String PORTRAIT_URI = "portraituri";
        
        String BROAD_TYPE = "broadtype";
        
        String CONTENT = "content";
        
        /**
         * This table spells the column "startime" while the comment table uses "strtime", so the
         * two cannot share one constant.
         */
        String STAR_TIME = "startime";
        
        String ISOWN = "isown";
        
        String TIME = "time";
        
        String COMMENTS = "comments";
        
        String TYPE_ALL = "type_all";
        
        /**
         * Each of these media columns holds a single string, like the matching String fields in
         * BroadCastNews.
         */
        String THUMB_URI_S_ALL = "thumburi_s_all";
        
        String THUMB_URI_M_ALL = "thumburi_m_all";
        
        String DATA_URI_ALL = "datauri_all";
        
        /**
         * 距离
         */
        String DISTANCE = "distance";
        
        /**
         * 经度
         */
        String LONGT = "longt";
        
        /**
         * 纬度
         */
        String LAT = "lat";
        
        String BROADCAST_UUID = "broadcastUuid";
        
        /**
         * A column separate from BROAD_TYPE ("broadtype"); BroadCastNews has no field with this
         * name.
         */
        String BROADCAST_TYPE = "broadcastType";
        
        /**
         * 广播所属的列表
         */
        String BROADCAST_BELONG = "broadcastBelong";
        
        /**
         * 地址
         */
        String MARKER_ADDRESS = "markerAddress";
        
        String BROADCAST_RESULT = "broadcastResult";
        
    }
    
    public static class DynamicDB implements DynamicColumns
    {
        /**
         * Values for BROADCAST_BELONG, grouped in tens: 11, 12 and 13 are the all, friend and
         * nearby lists, 21 the personal list, 31 the group list and 41 the marker list. A row's
         * value decides which of these lists it belongs to.
         */
        public static final int DYNAMIC_BELONG_LIST_ALL = 11;
        
        public static final int DYNAMIC_BELONG_LIST_FRIEND = 12;
        
        public static final int DYNAMIC_BELONG_LIST_NEAR = 13;
        
        /**
         * 个人编辑动态
         */
        public static final int DYNAMIC_BELONG_PERSONAL = 21;
        
        /**
         * 群组 编辑动态
         */
        public static final int DYNAMIC_BELONG_GROUP = 31;
        
        /**
         * 坐标广播列表
         */
        public static final int DYNAMIC_BELONG_MARK_LIST = 41;
        
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.feinnobeside.dynamic";
        
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.feinnobeside.dynamic";
        
        /**
         * Built once at class load from BASE_CONTENT_URI. android.net.Uri is immutable, so
         * buildDynamicUri returns a new URI and leaves this one unchanged.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(
                PATH_DYNAMIC).build();
        
        public static String getDynamicId(Uri uri)
        {
            return uri.getPathSegments().get(1);
        }
        
        public static Uri buildDynamicUri(String dynamicId)
        {
            return CONTENT_URI.buildUpon().appendPath(dynamicId).build();
        }
    }
    
    /**
     * 评论表的字段
     */
    public interface CommentColumns extends BaseColumns
    {
        /**
         * A column distinct from the inherited _ID ("_id"); the two names match Comment.id and
         * Comment._id.
         */
        String ID = "id";
        
        /**
         * 用户 id
         */
        String USER_ID = "userid";
        
        /**
         * 当前登录用户
         */
        String LOGIN_USER_ID = "login_user_id";
        
        /**
         * 用户名
         */
        String USER_NAME = "username";
        
        /**
         * 坐标名
         */
        String MARKER_NAME = "markername";
        
        String MARKER_ID = "markerid";
        
        /**
         * 头像
         */
        String PORTRAIT_URI = "portraituri";
        
        /**
         * 广播 id
         */
        String BROAD_ID = "broadid";
        
        String GROUP_LOGIC_POOL = "grouplogicpool";
        
        String CONTENT = "content";
        
        /**
         * 时间长整型
         */
        String TIME = "time";
        
        /**
         * 时间字串
         */
        String START_TIME = "strtime";
        
        String IS_OWN = "isown";
        
        /**
         * 组入口
         */
        String GROUP_IP = "groupid";
        
        /**
         * 状态
         */
        String STATUS = "status";
        
        /**
         * Comment 的类型
         */
        String COMMENT_BELONG = "commentBelong";
        
        String SID = "sid";
        
        /**
         * A third id column beside "id" and "_id", matching Comment.commentid.
         */
        String COMMENT_ID = "commentid";
    }
    
    /**
     * 评论
     */
    public static class CommentDB implements CommentColumns
    {
        /**
         * COMMENT_NORMAL (0) and COMMENT_DEL (1) are the only STATUS values defined, and a new
         * Comment object starts at 0.
         */
        public static final int COMMENT_NORMAL = 0;
        
        public static final int COMMENT_DEL = 1;
        
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.feinnobeside.comment";
        
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.feinnobeside.comment";
        
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_COMMENT).build();
        
        public static String getCommentId(Uri uri)
        {
            return uri.getPathSegments().get(1);
        }
        
        public static Uri buildCommentUri(String messageId)
        {
            return CONTENT_URI.buildUpon().appendPath(messageId).build();
        }
        
    }
    
    /**
     * 媒体存储
     */    
    interface MediaStoreColumns extends BaseColumns
    {
    	/**
    	 * key
    	 */
    	String MEDIA_KEY = "key";

    	/**
    	 * url
    	 */
    	String MEDIA_URL = "url";
    	
    	/**
         * 目录名
         */
        String MEDIA_DIRNAME = "dirname";
        
    	/**
    	 * type
    	 */
    	String MEDIA_TYPE = "type";
    }

    /**
     * Entry point for the media-store table with columns key, url, dirname and type; its dirname
     * column has the same name as DirlDBColumns.DIRDB_DIRNAME.
     */
    public static class MediatStoreDB implements MediaStoreColumns
    {
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.feinnobeside.mediastore";
        
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.feinnobeside.mediastore";
        
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_MEDIASTORE).build();
        
        public static String getMediaStoreId(Uri uri)
        {
            return uri.getPathSegments().get(1);
        }
        
        /**
         * Builds .../mediastore/{mid}, which getMediaStoreId reads back from segment 1.
         */
        public static Uri buildMediaStoreUri(String mid)
        {
            return CONTENT_URI.buildUpon().appendPath(mid).build();
        }
    }
    
    
    /**
     * 发件箱
     */    
    interface SendQueueColumns extends BaseColumns
    {
    	/**
    	 * 登录用户ID
    	 */
    	String LOGIN_USER_ID = "login_user_id";
    	
    	/**
         * Im的用户id
         */
        String SEND_QUEUE_USERID = "user_id";

    	/**
    	 * uuid
    	 */
    	String SEND_QUEUE_UUID = "uuid";

    	/**
    	 * 发起时刻
    	 */
    	String SEND_QUEUE_TIME = "time";
    	
    	/**
         * 进入方式：个人或群
         */
        String SEND_QUEUE_FROM_PERSON_OR_GROUP = "from_person_or_group";
        
        
    	/**
    	 * state
      	 */
    	String SEND_QUEUE_STATE = "state";
    	
    	/**
    	 * 发送类型， 1。普通的 2。文字+图片 3。文字 + 视频
    	 */
    	String SEND_QUEUE_SEND_TYPE = "type";

    	/**
    	 * content
    	 */
    	String SEND_QUEUE_SEND_CONTENT = "content";
    	
    	/**
         * marker id
         */
        String SEND_QUEUE_MARKER_ID = "marker_id";
        
        /**
         * marker name
         */
        String SEND_QUEUE_MARKER_NAME = "marker_name";
        
        
        /**
         * from marker permission
         */
        String SEND_QUEUE_PERMISSION = "permission";    
        
    	/**
    	 * 附件图片
    	 */
    	String SEND_QUEUE_ATTACHMENT_IMAGE = "attachment_image";
    	
    	/**
    	 * 附件视频
    	 */
    	String SEND_QUEUE_ATTACHMENT_VIDEO = "attachment_video";
    	
    	/**
    	 * 发送事件类型
    	 */
    	String SEND_QUEUE_NET_TYPE = "send_event_type";
    	
    	/**
    	 * 组ID
    	 */
    	String SEND_QUEUE_GROUP_ID = "group_id";
    	
    	/**
    	 * 组URI
    	 */
    	String SEND_QUEUE_GROUP_URI = "group_uri";
    	
    	/**
    	 * 是否要发送通知类型，1为普通，2关注人，3名望
    	 */
    	String SEND_QUEUE_SEND_NOTICE = "send_notice";
    	
    	/**
    	 * 发送的重试次数
    	 */
    	String SEND_QUEUE_RETRY_TIME = "retry_time";
    	
    	
    }

    /**
     * Entry point for the send queue. Each column except login_user_id has the name of a
     * SendRequest field. SendRequest.attachments has no column, so only the flattened
     * attachment_image and attachment_video strings have one.
     */
    public static class SendQueueDB implements SendQueueColumns
    {
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.feinnobeside.sendqueue";
        
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.feinnobeside.sendqueue";
        
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_SENDQUEUE).build();
        
        public static String getSendQueueId(Uri uri)
        {
            return uri.getPathSegments().get(1);
        }
        
        public static Uri buildSendQueueUri(String sid)
        {
            return CONTENT_URI.buildUpon().appendPath(sid).build();
        }
    } 
    
    /**
     * 发布类型
     */
    interface SendTypeColumns extends BaseColumns
    {
    	/**
    	 *id
    	 */
    	String TYPE_ID = "id";
    	
    	/**
    	 *tag
    	 */
    	String TYPE_TAG = "tag";
    	
    	/**
    	 *tag_hover
    	 */
    	String TYPE_TAG_HOVER = "tag_hover";
    	
    	/**
    	 *name
    	 */
    	String TYPE_NAME = "name";
    	
    	/**
    	 *status
    	 */
    	String TYPE_STATUS = "status";

    	/**
    	 *level
    	 */
    	String TYPE_LEVEL = "level";
    	
    	/**
    	 *type_from
    	 *0 快速发布
    	 *1 广播页
    	 *2 名望attention on
    	 *3 名望attention off
    	 */
    	String TYPE_FROM = "type_from";
    	
    	/**
    	 *content
    	 */
    	String TYPE_CONTENT = "content";
    }

    /**
     * Entry point for the publish-type table. Its "id" column is separate from the inherited _ID,
     * and type_from takes the values 0 to 3 listed on TYPE_FROM.
     */
    public static class SendTypeDB implements SendTypeColumns
    {
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.feinnobeside.sendtype";
        
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.feinnobeside.sendtype";
        
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_SENDTYPE).build();
        
        public static String getSendTypeId(Uri uri)
        {
            return uri.getPathSegments().get(1);
        }
        
        /**
         * Builds .../sendtype/{sid}; getSendTypeId returns the same string from segment 1.
         */
        public static Uri buildSendTypeUri(String sid)
        {
            return CONTENT_URI.buildUpon().appendPath(sid).build();
        }
    }
}
