/*
 * Abstract base for message logic that records outgoing messages in content-provider tables
 * (messages, rich-text rows, recent conversations) and hands socket requests to the owning
 * service. Most send paths either store a new row through the subclass's sendObject or, on retry,
 * reread the row named by the "_id" extra and reset its status with markMessageSent. They then
 * refresh the recent-conversation row keyed by target through updateConversation and submit a
 * request built by overridable hooks. Image and file attachments are first copied into public
 * directories, and thumbnails are made for images, before onFileReady takes over. One
 * UpDownloader, configured from server settings in the constructor, performs downloadImage
 * transfers and is cancelled in onStop.
 */
package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.notice.UpDownloader;
import cn.com.prinofen.openapi.message.ImageMessage;
import cn.com.prinofen.openapi.message.MediaMessage;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.StringCharUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public abstract class BaseMessageLogic extends BaseLogic {
    private final int version = 3;
    protected final PrinofenService prinofenService;
    /**
     * Shared by all transfers of this instance: the constructor sets its size offset and blocked
     * extensions from server config, downloadImage starts downloads on it, and onStop cancels
     * whatever is still pending.
     */
    protected final UpDownloader shareLimiter;

    /**
     * Registers this logic with the service for the given action strings; a null or empty vararg
     * list skips registration. Both server settings are looked up for the currently logged-in
     * account with a null default.
     */
    public BaseMessageLogic(PrinofenService service, String... srcArray) {
        prinofenService = service;

        if (srcArray != null && srcArray.length > 0) {
            prinofenService.registerAction(this, Arrays.asList(srcArray));
        }

        shareLimiter = new UpDownloader();
        String maxShareMessageLimit = ServerConfig.getValue(
                prinofenService,
                AccountSession.getLoginName(),
                "max-share-content-size", null);
        // Only a value accepted as digits is parsed, so an absent or non-numeric setting leaves
        // the downloader's own default offset in place; for example "1048576" sets an offset of
        // 1048576.
        if (StringCharUtil.isDigitsOnly(maxShareMessageLimit)) {
            shareLimiter.setOffset(Long.parseLong(maxShareMessageLimit));
        }
        String blackList = ServerConfig.getValue(
                prinofenService,
                AccountSession.getLoginName(),
                "forbidden-share-content-type", null);

        // The list is split on ';', so "exe;apk" blocks {"exe", "apk"}; an empty or missing
        // setting leaves the blocked list unset.
        if (!TextUtils.isEmpty(blackList)) {
            shareLimiter.setBlockedExtensions(blackList.split(";"));
        }
    }


    @SuppressWarnings("rawtypes")
    protected final long sendMessage(Intent intent, boolean isRetry,
                                     int messageCategory, int messageType, int conversationType) {
        // Sends a text-like message and returns its local message row id. A new send draws a UUID
        // client id, reads target and content extras and stores the row through sendObject. A
        // retry reads the "_id" extra and rebuilds the send from the stored row.
        int messageID = -1;
        if (isRetry) {
            messageID = intent.getIntExtra("_id", -1);
        }
        // Starts as the retried row id (or -1 for a new send) and is replaced by sendObject's
        // result only on a new send.
        long newMsgId = messageID;
        // 错误
        if (messageID == -1 && isRetry) {
            // A retry without an "_id" extra records an action statistic and returns -1 without
            // touching any table.
            ActionStatistics.record(422010006);
            return newMsgId;
        }

        // These extra values are fallbacks: on a retry they survive only if the stored row cannot
        // be read, and on a new send the format content is read again below.
        String msgFormatContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");

        String msgType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");

        String msgContent = null;
        String clientMsgId = null;
        String msgTarget = null;
        if (isRetry) {
            // The status reset runs before the row is read back, so the row gets send_status 2 and
            // a fresh sort key even if the query that follows fails.
            markMessageSent(messageID);
            Cursor cursor = null;
            try {
                // Any exception here is swallowed and only logged when logging is on; content,
                // target and client id then stay null and the send continues with them.
                cursor = prinofenService.getContentResolver().query(ContentUris.withAppendedId(ProviderUris.messageUri, messageID),
                        null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    msgContent = cursor.getString(cursor.getColumnIndex("content"));
                    msgTarget = cursor.getString(cursor.getColumnIndex("target"));
                    clientMsgId = cursor.getString(cursor.getColumnIndex("msg_id"));
                    msgType = cursor.getString(cursor.getColumnIndex("content_type"));
                    // The stored message_type overrides the conversationType argument, so the
                    // branches on 5 and 6 below follow the stored row on a retry.
                    conversationType = cursor.getInt(cursor.getColumnIndex("message_type"));
                    msgFormatContent = cursor.getString(cursor.getColumnIndex("formated_content"));
                }
            } catch (Exception e) {
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug("BaseMessageLogic",
                            e.getMessage());
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            clientMsgId = UUID.randomUUID().toString();
            msgTarget = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            msgFormatContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
            msgContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");
            newMsgId = sendObject(msgContent,
                    msgFormatContent,
                    clientMsgId, msgTarget,
                    conversationType,
                    msgType);
        }
        ContentValues values = new ContentValues();
        // Android's DateFormat "kk" pattern gives hours 1 to 24, so a midnight send is written
        // with hour 24 here.
        values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss",
                System.currentTimeMillis()).toString());
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("target", msgTarget);
        values.put("message_category", messageCategory);
        values.put("message_type", messageType);
        values.put("content", msgContent);
        // The recent-conversation row gets conversation_type 1 only for conversationType 6; every
        // other value gives 0.
        if (conversationType == 6) {
            values.put("conversation_type", 1);
        } else {
            values.put("conversation_type", 0);
        }
        // Runs for new sends and retries alike; updateConversation does nothing when msgTarget is
        // null.
        updateConversation(values);
        // An empty or null formatted content falls back to the raw content, e.g. format "" with
        // content "hi" sends "hi".
        msgFormatContent = TextUtils.isEmpty(msgFormatContent) ? msgContent : msgFormatContent;
        // 短信离线
        SocketRequest task;
        // Type 6 goes to the buildSimpleMessage hook; all others go to createMessageTask. Type 5
        // additionally stores a rich-text row of type 8 with no path or url, linked by newMsgId,
        // and this insert also runs on each retry of the same row.
        if (conversationType == 6) {
            task = buildSimpleMessage(intent, newMsgId, msgTarget, msgFormatContent);
        } else {
            if (conversationType == 5) {
                int richMessageType = 8;
                insertRichMessage(newMsgId, richMessageType, null, null);
            }
            task = createMessageTask(intent,
                    newMsgId,
                    clientMsgId,
                    msgTarget,
                    msgFormatContent,
                    msgType);
        }
        prinofenService.sendRequest(task);
        return newMsgId;
    }

    /**
     * 文本消息
     */
    @SuppressWarnings("rawtypes")
    protected final void sendTextMessage(Intent intent) {
        // Unlike sendMessage, nothing is stored and no conversation row is updated: the task is
        // built with row id -1 and a fresh UUID client id and submitted at once.
        String msgFormatContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");

        String msgType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");

        String msgContent = null;
        String clientMsgId = UUID.randomUUID().toString();
        String msgTarget = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        msgFormatContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
        msgContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");

        msgFormatContent = TextUtils.isEmpty(msgFormatContent) ? msgContent : msgFormatContent;
        SocketRequest task = createMessageTask(intent,
                -1,
                clientMsgId,
                msgTarget,
                msgFormatContent,
                msgType);
        prinofenService.sendRequest(task);
        return;
    }

    protected final void sendAttachment(Intent intent, boolean isRetry) {
        // Sends a media share. A new send builds a MediaMsg from the MediaMessage bundle in the
        // extras; a retry rereads content, save_path, target and msg_id from the message view and
        // parses the stored content. The raw content type then picks the path: 2 for images, 7 for
        // file objects, anything else as a plain rich object.
        int messageID = -1;
        if (isRetry) {
            messageID = intent.getIntExtra("_id", -1);
        }
        long newMsgId = messageID;
        // A retry without an "_id" extra returns before any table is touched.
        if (messageID == -1 && isRetry) {
            return;
        }
        ContentResolver resolver = prinofenService.getContentResolver();

        String clientMsgId = null;
        String msgTarget = null;
        byte[] thumbnails = null;
        MediaMsg mediaMsg = new MediaMsg();
        int type = -1;

        String localPath = null;
        byte[] imageContent = null;
        // 分享内容字符
        String message = null;
        if (isRetry) {
            Cursor cursor = null;
            try {
                // This query has no catch, so a provider exception leaves the method after the
                // finally block closes the cursor.
                cursor = resolver.query(ContentUris.withAppendedId(ProviderUris.messageViewUri, messageID),
                        null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    message = cursor.getString(cursor.getColumnIndex("content"));
                    localPath = cursor.getString(cursor.getColumnIndex("save_path"));
                    msgTarget = cursor.getString(cursor.getColumnIndex("target"));
                    clientMsgId = cursor.getString(cursor.getColumnIndex("msg_id"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            mediaMsg = MediaMsg.parse(message);
            type = mediaMsg.type;
        } else {
            clientMsgId = UUID.randomUUID().toString();
            //设置多媒体信息
            MediaMessage mediaMessage = MediaMessage.fromBundle(intent.getExtras());
            mediaMsg.title = mediaMessage.title;
            mediaMsg.description = mediaMessage.description;
            mediaMsg.thumbnails = mediaMessage.thumbBytes;

            //设置消息类型
            int mediaMessageType = mediaMessage.content.getType();
            // Only content types 1, 2 and 8 are copied into mediaMsg.type and anything else
            // becomes -1, while the local type variable set below keeps the raw value. So type 7
            // picks the file branch but is stored in rich rows as -1.
            switch (mediaMessageType) {
                case 1:
                    mediaMsg.type = 1;
                    break;
                case 2:
                    mediaMsg.type = 2;
                    break;
                case 8:
                    mediaMsg.type = 8;
                    break;
                default:
                    mediaMsg.type = -1;
                    break;
            }
            //设置多媒体信息内容
            mediaMsg.content = intent.getStringExtra("cn.com.prinofen.logic.MessageOpenApiLogic.EXTRA_OBJECT_CONTENT_VALUE");
            mediaMsg.appId = mediaMessage.appId;
            mediaMsg.appName = mediaMessage.appName;
            mediaMsg.url = mediaMessage.url;

            // Serialised before any thumbnail is generated; for images and files sendFileMessage
            // builds it again from mediaMsg after the caller has replaced the thumbnails.
            message = MediaMsg.build(mediaMsg);

            msgTarget = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");

            //设置多媒体类型
            type = mediaMessage.content.getType();
            //图片信息
            if (mediaMessage.content instanceof ImageMessage) {
                ImageMessage image = (ImageMessage) mediaMessage.content;
                // An image may come as a path, as bytes, or both; the byte branch below takes
                // precedence when bytes are present.
                localPath = image.imagePath;
                imageContent = image.imageBytes;
            }
        }
        // 如果是图片
        if (type == 2) {
            //重试情况
            if (isRetry) {
                // On a retry only a stored save_path allows a resend: its bytes are read back and
                // rewritten to new files like fresh byte content. Without it the method returns
                // before the conversation update.
                if (!TextUtils.isEmpty(localPath)) {
                    // 分享本地图片
                    imageContent = FileUtil.readBytes(new File(localPath));
                } else {
                    // 其它不能重发
                    return;
                }
            }

            File originFile = null;
            File thumbnailFile = null;
            if (imageContent != null && imageContent.length > 0) {
                String suffix = PrinofenStore.jpgSuffix;
                // Original and thumbnail share one millisecond-timestamp base name t, giving
                // "t_big.<suffix>" and "t.<suffix>" in the public message image directory.
                String fileName = String.valueOf(System.currentTimeMillis());

                // 原图
                originFile = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir),
                        fileName + "_big." + suffix);

                // 略缩图
                thumbnailFile = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir),
                        fileName + "." + suffix);
                // A thumbnail is kept only when both the original save and the compression
                // succeed. Integer division means 25,600 bytes gives 25 and is kept, while 26,624
                // bytes gives 26 and triggers a single recompression from the saved original.
                if (BitmapUtil.saveImage(imageContent, originFile)
                        && BitmapUtil.compressImage(imageContent, thumbnailFile)) {
                    /* 读取缩略图 */
                    byte[] thumbBytes = FileUtil.readBytes(thumbnailFile);
                    // 如果略缩图大于25k压缩图片
                    if (thumbBytes != null && thumbBytes.length / 1024 > 25) {
                        BitmapUtil.compressImage(originFile, thumbnailFile);
                        thumbBytes = FileUtil.readBytes(thumbnailFile);
                    }
                    thumbnails = thumbBytes;
                }
            } else {
                // A path is copied only on a new send, only when non-empty and only when it lies
                // outside the app's private data directory. The suffix is lowercased, so "PNG"
                // becomes "png"; a path without an extension yields names built from an empty or
                // null suffix.
                if (!isRetry && !TextUtils.isEmpty(localPath)
                        && !isInAppDataDir(new File(localPath))) {
                    // 分享本地路径
                    String suffix = FileUtil.getExtension(localPath);
                    if (!TextUtils.isEmpty(suffix)) {
                        suffix = suffix.toLowerCase();
                    }
                    String fileName = String.valueOf(System.currentTimeMillis());
                    // 原图
                    originFile = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir),
                            fileName + "_big." + suffix);

                    // 略缩图
                    thumbnailFile = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir),
                            fileName + "." + suffix);

                    // 导入图片
                    if (BitmapUtil.saveImage(new File(localPath), originFile)
                            // 生成略缩图
                            && BitmapUtil.compressImage(originFile, thumbnailFile)) {
                        /* 读取缩略图 */
                        byte[] thumbBytes = FileUtil.readBytes(thumbnailFile);
                        // 如果略缩图大于25k压缩图片
                        if (thumbBytes != null && thumbBytes.length / 1024 > 25) {
                            BitmapUtil.compressImage(originFile, thumbnailFile);
                            thumbBytes = FileUtil.readBytes(thumbnailFile);
                        }
                        thumbnails = thumbBytes;

                    }
                }
            }
            // The message is recorded and handed on only when both the original file and thumbnail
            // bytes exist; otherwise nothing is stored or sent, yet the conversation row is still
            // updated below.
            if (originFile != null && thumbnails != null) {
                mediaMsg.thumbnails = thumbnails;
                sendFileMessage(intent, newMsgId, clientMsgId, msgTarget, originFile, mediaMsg, isRetry);
            }
        } else if (type == 7) {
            // 分享object
            if (isRetry) {
                if (!TextUtils.isEmpty(localPath)) {
                    // 分享本地object文件
                    imageContent = FileUtil.readBytes(new File(localPath));
                } else {
                    // 其它不能重发
                    return;
                }
            }

            File AttachmentFile = null;

            // Byte content is written to a new timestamp-named file with appMsgSuffix in the
            // openapi directory; on a retry this creates a fresh copy of the stored file.
            // Otherwise an external path from a new send is used in place.
            if (imageContent != null && imageContent.length > 0) {
                String fileName = String.valueOf(System.currentTimeMillis()) + PrinofenStore.appMsgSuffix;
                // 附件文件
                AttachmentFile = new File(PrinofenStore.getPublicDir(PrinofenStore.messageOpenapiDir), fileName);
                FileUtil.writeFile(AttachmentFile, imageContent, false);
            } else if (!isRetry && !TextUtils.isEmpty(localPath)
                    && !isInAppDataDir(new File(localPath))) {
                AttachmentFile = new File(localPath);
            }
            // The file must exist on disk before the message is recorded and passed to
            // onFileReady.
            if (AttachmentFile != null && AttachmentFile.exists()) {
                sendFileMessage(intent, newMsgId, clientMsgId, msgTarget, AttachmentFile, mediaMsg, isRetry);
            }
        } else {
            // Other types carry no file: a retry only resets the row's status, while a new send
            // stores the serialised MediaMsg with sub-type 5 and "text/object" plus a rich row
            // with the mapped type and url. The task is then submitted directly.
            if (isRetry) {
                markMessageSent(messageID);
            } else {
                newMsgId = sendObject(message,
                        null,
                        clientMsgId, msgTarget,
                        5,
                        "text/object");
                insertRichMessage(newMsgId, mediaMsg.type, null, mediaMsg.url);
            }
            SocketRequest task = createMessageTask(intent,
                    newMsgId,
                    clientMsgId,
                    msgTarget,
                    message,
                    "text/object");
            prinofenService.sendRequest(task);
        }
        // Runs for every path that did not return early, including images or files that were not
        // sent; category 1 and type 4 are fixed here.
        ContentValues values = new ContentValues();
        values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss",
                System.currentTimeMillis()).toString());
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("target", msgTarget);
        values.put("message_category", 1);
        values.put("message_type", 4);
        values.put("content", message);
        updateConversation(values);
    }

    /**
     * Returns true when the file is the app's data directory or lies beneath it.
     */
    private boolean isInAppDataDir(File file) {
        try {
            // Canonical paths resolve symlinks and ".." first. Appending the separator keeps a
            // sibling such as "/data/x2" from matching the data dir "/data/x".
            String dataDir = new File(prinofenService.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as inside the data directory, so the
            // callers above refuse to copy it.
            return true;
        }
    }

    // 记录附件消息后交给 onFileReady 处理
    private void sendFileMessage(Intent intent, long newMsgID, String clientMsgId, String msgTarget, File originFile, MediaMsg mediaMsg, boolean isRetry) {
        // Built here so the serialised message carries the thumbnails the caller just set on
        // mediaMsg.
        String message = MediaMsg.build(mediaMsg);
        String localPath = originFile.getAbsolutePath();
        // 添加到消息记录
        long newMsgId = newMsgID;
        if (isRetry) {
            markMessageSent(newMsgId);
        } else {
            // For new sends the target is reread from the same extra that supplied msgTarget, so
            // both refer to the same conversation.
            newMsgId = sendObject(message,
                    null,
                    clientMsgId, intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"),
                    5,
                    "text/object");
            // The rich row records the path of the copied original and no url.
            insertRichMessage(newMsgId, mediaMsg.type, localPath, null);
        }
        // onFileReady receives the stored row id: the existing id on a retry, the new one
        // otherwise.
        onFileReady(newMsgId, msgTarget, originFile);
    }

    public void downloadImage(Intent i) {
        // The extra is used as the message row _id for the category lookup and as conversation_id
        // for the rich-text row lookup.
        String msgID = i.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
        Cursor cc = null, crich = null;
        try {
            int msg_category = -1;
            cc = prinofenService.getContentResolver().query(ProviderUris.messageUri,
                    new String[]{"message_category"},
                    "_id = ?",
                    new String[]{msgID},
                    null);
            if (cc != null && cc.moveToFirst()) {
                msg_category = cc
                        .getInt(cc
                                .getColumnIndex("message_category"));
            }
            crich = prinofenService
                    .getContentResolver()
                    .query(ProviderUris.richTextMessageUri,
                            null,
                            "conversation_id = ?",
                            new String[]{msgID}, null);
            // Nothing is downloaded unless both the category and the rich-text row were found.
            if (crich != null && crich.moveToFirst() && msg_category != -1) {
                String localPath = crich.getString(crich
                        .getColumnIndex("save_path"));
                final String url = crich.getString(crich
                        .getColumnIndex("url"));
                final long size = crich.getLong(crich
                        .getColumnIndex("size"));
                final String fileMD5 = crich.getString(crich
                        .getColumnIndex("file_md5"));
                // A download starts only when no local path is saved and file_md5 holds a dotted
                // name, which serves as the target path; otherwise an existing local path is
                // broadcast straight away.
                if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(fileMD5)
                        && fileMD5.contains(".")) {
                    final String conversationId = msgID;
                    final Intent intent = i;

                    UpDownloader.DownloadCallback callback = new UpDownloader.DownloadCallback() {
                        // Created lazily by the first onData call, so it stays null if no data
                        // ever arrives.
                        File file;

                        @Override
                        public void onProgress(long current, long total) {
                            // Completion is detected by current reaching total. save_path is
                            // stored only when the file length equals total, but the path extra
                            // and the broadcast follow whenever the file exists, and the broadcast
                            // is sent even without a file.
                            if (current >= total) {
                                if (file != null && file.exists()) {
                                    if (total == file.length()) {
                                        ContentValues values = new ContentValues();
                                        values.put("save_path",
                                                file.getAbsolutePath());
                                        prinofenService.getContentResolver().update(
                                                ProviderUris.richTextMessageUri,
                                                values,
                                                "conversation_id=?",
                                                new String[]{conversationId});
                                    }
                                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH",
                                            file.getAbsolutePath());
                                }
                                prinofenService.sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onData(byte[] data, long offset) {
                            if (file == null) {
                                StringBuffer sb = new StringBuffer(fileMD5);
                                // bigSuffix is inserted before the last dot, e.g. "img/a.jpg"
                                // becomes "img/a" + bigSuffix + ".jpg".
                                sb.insert(fileMD5.lastIndexOf("."), PrinofenStore.bigSuffix);
                                String path = sb.toString();
                                file = new File(path);
                                if (!file.exists()) {
                                    FileUtil.createFile(file);
                                }
                            }
                            if (file.exists()) {
                                // Each chunk is written at its own offset, so chunks need not
                                // arrive in order to land in place.
                                FileUtil.appendBytes(file, data, offset);
                            }
                        }

                        @Override
                        public void onError() {
                            // A partial file is deleted and save_path reset to "" so a later call
                            // can start the download again; the original intent is broadcast
                            // without a path.
                            if (file != null && file.exists()) {
                                file.delete();
                                ContentValues values = new ContentValues();
                                values.put("save_path", "");
                                prinofenService.getContentResolver().update(
                                        ProviderUris.richTextMessageUri,
                                        values,
                                        "conversation_id=?",
                                        new String[]{conversationId});
                            }
                            prinofenService.sendBroadcast(intent);
                        }

                        @Override
                        public HttpResponse2 execute(HttpRequest request) {
                            return prinofenService.getHttpResult(request);
                        }
                    };
                    // Category 1 uses a plain download, while 2 and 3 use the group download,
                    // which also sends file_md5, the platform string and client info. Other
                    // categories start nothing and send no broadcast.
                    if (1 == msg_category) {
                        shareLimiter.download(url, size, AccountSession.getCredential(), callback);
                    } else {
                        if (3 == msg_category
                                || 2 == msg_category) {
                            shareLimiter.downloadForGroup(url, size, fileMD5, AccountSession.getCredential(),
                                    "Android", ClientInfo.getInfo(prinofenService),
                                    callback);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(localPath)) {
                        i.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH",
                                localPath);
                        prinofenService.sendBroadcast(i);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(null)) {
                    i.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH",
                            (String) null);
                    prinofenService.sendBroadcast(i);
                }

            }
        } finally {
            // Both cursors are closed here even when a query or read throws.
            if (cc != null) {
                cc.close();
            }
            if (crich != null) {
                crich.close();
            }
        }

    }

    public void dispatchIntent(Intent intent) {

    }

    protected final void sendAudioMessage(Intent intent, boolean isRetry) {
        // Sends audio or video data. A retry rebuilds the message from the stored row through
        // buildMessage. A new send switches on the sign extra: 0 stores the recording, 1 sends a
        // video chunk, and 2 records duration and sends an audio packet.
        int messageID = -1;
        if (isRetry) {
            messageID = intent.getIntExtra("_id", -1);
        }
        if (isRetry && messageID == -1) {
            return;
        }
        String msgType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
        String localPath = null;
        ContentResolver contentResolver = prinofenService.getContentResolver();
        String clientMsgId = null;
        String msgTarget = null;

        if (isRetry) {
            // The stored content column holds the local audio path; a missing row leaves path,
            // target and client id null.
            String[] fields = queryMessageFields(messageID);
            if (fields != null) {
                localPath = fields[0];
                msgTarget = fields[1];
                clientMsgId = fields[2];
            }
        } else {
            clientMsgId = UUID.randomUUID().toString();
            msgTarget = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            localPath = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");
        }

        // ".amr" is appended when missing, so "rec/1" becomes "rec/1.amr" and "rec/1.amr" stays as
        // is; null stays null.
        if (localPath != null && !localPath.endsWith(".amr")) {
            localPath = localPath + ".amr";
        }

        int audioMessageSign = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_SIGN", -1);
        long newMsgId = -1;
        SocketRequest task = null;
        if (isRetry) {
            // The status reset, conversation update and send happen only when buildMessage returns
            // a task, and the base hook returns null.
            task = buildMessage(intent, msgTarget, messageID, isRetry);
            if (task != null) {
                markMessageSent(messageID);
                ContentValues values = new ContentValues();
                values.clear();
                values.put("last_active_date", DateFormat.format(
                        "yyyy-MM-dd kk:mm:ss",
                        System.currentTimeMillis()).toString());

                values.put("send_sort_key", System.currentTimeMillis());
                values.put("target", msgTarget);
                values.put("message_category",
                        1);
                values.put("message_type",
                        3);
                values.put("content", localPath);
                updateConversation(values);
                prinofenService.sendRequest(task);
            }
        } else {
            // 发送音频
            switch (audioMessageSign) {
                // Sub-type 2 for the message row and rich type 3 with the .amr path; this
                // conversation update sets no sort key or content, unlike the retry path.
                case 0:
                    newMsgId = sendObject(localPath, null, clientMsgId, msgTarget,
                            2, msgType);
                    insertRichMessage(newMsgId,
                            3,
                            localPath,
                            null);
                    task = buildMessage(intent, msgTarget, newMsgId, isRetry);
                    ContentValues values = new ContentValues();
                    values.put("last_active_date", DateFormat.format(
                            "yyyy-MM-dd kk:mm:ss",
                            System.currentTimeMillis()).toString());
                    values.put("target", intent
                            .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
                    values.put("message_category",
                            1);
                    values.put("message_type",
                            3);
                    updateConversation(values);
                    break;
                case 1:
                    // Touches no table; a missing index extra is passed as -1.
                    task = buildVideoMessage(intent.getByteArrayExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_CONTENT"),
                            intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID"),
                            intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_CONTENT_INDEX", -1));
                    break;
                case 2:
                    // The duration defaults to -1. The rich row is found by save_path, so
                    // localPath must equal the .amr path stored by an earlier sign 0 call.
                    int count = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_PACKAGE_SIZE", -1);
                    Short timeLong = intent.getShortExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_TIME_LENGTH", Short.valueOf("-1"));
                    String conversationID = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
                    ContentValues richTextValues = new ContentValues();
                    richTextValues.put("time_long", timeLong);
                    contentResolver.update(ProviderUris.richTextMessageUri, richTextValues,
                            "save_path=? ", new String[]{localPath});
                    task = buildAudioMessage(intent, conversationID, count, timeLong, localPath, false);
                    break;
                default:
                    break;
            }
            // Sign values other than 0, 1 and 2 (including the default -1) build nothing, so no
            // request is sent.
            if (task != null) {
                prinofenService.sendRequest(task);
            }

        }
    }

    /**
     * Base hooks return null; subclasses override them to build the actual requests used by
     * sendAudioMessage.
     */
    protected SocketRequest buildAudioMessage(Intent intent, String conversationID, int count, short timeLong, String path, boolean isRetry) {
        return null;
    }

    protected SocketRequest buildVideoMessage(byte[] videoData, String conversationID, int flag) {

        return null;
    }

    protected SocketRequest buildMessage(Intent intent, String target, long newMsgId, boolean isRetry) {
        return null;
    }

    protected final long insertMessage(Intent intent, int subContentType) {
        intent.getIntExtra("_id", -1);
        // Stores an outgoing message row directly instead of through sendObject, then upserts its
        // conversation with conversation_type 0, and returns the new row id.
        String msgFormatContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
        String msgType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
        String msgContent = null;
        String clientMsgId = UUID.randomUUID().toString();
        String msgTarget = null;
        msgTarget = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        msgFormatContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
        msgContent = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");
        long newMsgId = -1;
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("target", msgTarget);
        values.put("msg_id", clientMsgId);
        values.put("content", msgContent);
        values.put("formated_content", msgFormatContent);
        values.put("create_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", currentTimeMillis)
                .toString());

        values.put("message_type", subContentType);
        values.put("read_status",
                1);
        values.put("receive_type",
                1);
        values.put("send_flag",
                intent.getStringExtra("SEND_FLAG"));
        values.put("send_sort_key", System.currentTimeMillis());
        // send_status 2 is the same value markMessageSent writes on retries.
        values.put("send_status",
                2);
        values.put("message_category",
                1);
        values.put("content_type", msgType);
        newMsgId = ContentUris.parseId(prinofenService.getContentResolver()
                .insert(ProviderUris.messageUri, values));
        ContentValues conversationValues = new ContentValues();
        conversationValues.put("last_active_date", DateFormat.format(
                "yyyy-MM-dd kk:mm:ss",
                System.currentTimeMillis()).toString());
        conversationValues.put("send_sort_key", System.currentTimeMillis());
        conversationValues.put("target", msgTarget);
        conversationValues.put("message_category",
                1);
        conversationValues.put("message_type", subContentType);
        conversationValues.put("content", msgContent);
        conversationValues.put("send_flag",
                intent.getStringExtra("SEND_FLAG"));
        conversationValues.put("conversation_type",
                0);
        updateConversation(conversationValues);
        return newMsgId;

    }

    /**
     * 保存富文本消息
     */
    public final long insertRichMessage(long messageId, int richMessageType, String localPath, String url) {
        // Links the rich row to its message through conversation_id = messageId; click_status is
        // set to 1. Returns the new rich row id, or -1 when the provider insert returns null.
        ContentValues values = new ContentValues();
        values.put("conversation_id", messageId);
        values.put("rich_message_type",
                richMessageType);
        values.put("save_path", localPath);
        values.put("click_status",
                1);
        values.put("url", url);
        Uri richMessageUri = prinofenService.getContentResolver()
                .insert(ProviderUris.richTextMessageUri, values);
        long conversationID = -1;
        if (richMessageUri != null) {
            conversationID = ContentUris.parseId(richMessageUri);
        }
        return conversationID;
    }

    protected final void updateConversation(ContentValues values) {
        // Upserts the recent-conversation row keyed by target; null values or a null target make
        // it a no-op. The caller's ContentValues are modified on insert.
        if (values == null || values.getAsString("target") == null) {
            return;
        }
        ContentResolver contentResolver = prinofenService
                .getContentResolver();
        Cursor cursor = null;
        String target = values.getAsString("target");
        try {
            cursor = contentResolver.query(ProviderUris.recentConversationUri,
                    new String[]{"_id"},
                    "target=?",
                    new String[]{target}, null);
            // An existing row is updated with exactly the given values, so display_title and
            // unread_count are left unchanged.
            if (cursor != null && cursor.getCount() > 0) {

                contentResolver.update(ProviderUris.recentConversationUri,
                        values, "target=?",
                        new String[]{target});
            } else {
                // 插入数据库
                if (!TextUtils.isEmpty(target)) {
                    String displayName = getDisplayName(target);
                    if (!TextUtils.isEmpty(displayName)) {
                        values.put("display_title",
                                displayName);
                    }

                    values.put("target", target);
                }
                values.put("unread_count", 0);
                contentResolver.insert(ProviderUris.recentConversationUri,
                        values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Base returns null, so new conversation rows get no display_title unless a subclass supplies
     * one.
     */
    protected String getDisplayName(String target) {

        return null;
    }

    /**
     * Returns {content, target, msg_id} in that order, or null when the query yields no cursor or
     * no row; sendAudioMessage reads the entries by these positions.
     */
    public final String[] queryMessageFields(long messageID) {
        Cursor cursor = null;
        try {
            cursor = prinofenService.getContentResolver().query(
                    ContentUris.withAppendedId(ProviderUris.messageUri, messageID),
                    null, null, null, null);
            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }
            return new String[]{
                    cursor.getString(cursor.getColumnIndex("content")),
                    cursor.getString(cursor.getColumnIndex("target")),
                    cursor.getString(cursor.getColumnIndex("msg_id"))};
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Hook for type-6 conversations in sendMessage; the base returns null.
     */
    protected SocketRequest buildSimpleMessage(Intent intent, long newMsgId, String msgTarget, String tipContent) {
        return null;
    }

    /**
     * Shown callers treat the return value as the new message row id, passing it to
     * insertRichMessage and to request builders.
     */
    public abstract long sendObject(String message, String tipContent,
                                    String clientMsgId, String msgTarget,
                                    int subContentType, String msgType);

    /**
     * Builds the request submitted through the service's sendRequest after the local row has been
     * written.
     */
    public abstract SocketRequest createMessageTask(Intent intent,
                                                    long newMsgId, String clientMsgId, String msgTarget,
                                                    String message, String msgType);

    /**
     * Called once the message row exists and its file is on disk.
     */
    public abstract void onFileReady(long newMsgId, String msgTarget, File originFile);

    protected void onFileTransferred(File originFile, File newFile, String url, String id, String conversationID) {

    }

    protected final void markMessageSent(long msgId) {
        // Resets a row for resending: send_status 2, a fresh sort key and create_date, so the
        // retried message sorts as the newest.
        ContentValues values = new ContentValues();
        values.put("send_status",
                2);
        values.put("send_sort_key", System.currentTimeMillis());
        // SimpleDateFormat "HH" gives hours 00 to 23, unlike the "kk" pattern used in the other
        // date columns.
        values.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        prinofenService.getContentResolver().update(
                ContentUris.withAppendedId(ProviderUris.messageUri, msgId),
                values, null, null);
        values.clear();
    }

    @Override
    public final void onStop() {
        // Pending uploads and downloads are cancelled before the parent stop runs; final so
        // subclasses cannot skip this.
        if (shareLimiter != null) {
            shareLimiter.cancelAll();
        }

        super.onStop();
    }

    public final String getMessageMsgId(String id) {
        String result = null;
        Cursor cs = null;
        try {
            // The id is parsed with Integer.parseInt, so a non-numeric or out-of-range string
            // throws NumberFormatException before any query. Returns the msg_id column, or null
            // when no row matches.
            cs = prinofenService
                    .getContentResolver()
                    .query(ContentUris.withAppendedId(ProviderUris.messageUri,
                                    Integer.parseInt(id)), null, null, null,
                            null
                    );
            if (cs != null && cs.moveToFirst()) {
                result = cs.getString(cs
                        .getColumnIndex("msg_id"));
            }
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return result;
    }

}
