package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.SocketPacket;
import cn.com.prinofen.media.MessageSplitter;
import cn.com.prinofen.protobuf.receiver.BNAsynPGGetGroupInfoV5Group;
import cn.com.prinofen.protobuf.receiver.BNAsynPGGetPersonalInfoV5PersonalProperty;
import cn.com.prinofen.protobuf.receiver.BNAsynPGGetPersonalInfoV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5GroupMember;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5GroupMember;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGReceiveMessageV5ReqArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

// Handles group information and group messages pushed by the server.
public final class ReceiverLogic extends BaseLogic {
    private final List<BNAsynPGGetGroupInfoV5Group> pendingGroups2;
    private Map<String, ContentValues> groupValuesByUri;
    private int buddyCount;
    private final String accountUri;
    private List<Integer> pendingIds;
    ContentValues audioMessageValues;
    final PrinofenService service;

    private final BackgroundTask dgUpdateTask;
    private final Object bufferLock;

    private final class SyncTask extends java.util.TimerTask {
        private boolean done;

        private SyncTask() {
            done = false;
        }

        @Override
        public final void run() {
            // flushLock is held for the whole flush. done is set only after it returns, including
            // when the batch failed.
            synchronized (flushLock) {
                flushGroupInfo();
                done = true;
            }
        }

        public final boolean isDone() {
            return done;
        }
    }

    private final class BackgroundTask extends TimerTask {
        ReceiverLogic owner;
        private boolean done;

        @Override
        public final void run() {
            // owner is not set by the task itself and must be assigned before the task runs.
            synchronized (owner.bufferLock) {
                owner.flushBuffer();
                done = true;
            }
        }
    }

    PictureMerger conversationCache;

    private void flushGroupInfo() {
        if (pendingGroups2 != null && pendingGroups2.size() > 0) {

            final String[] destroySortColumns = {"name"};
            final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (BNAsynPGGetGroupInfoV5Group groupinfo : pendingGroups2) {
                final String groupUri = groupinfo.getUri();
                ContentValues contentValues = null;
                if (groupValuesByUri != null && groupValuesByUri.size() > 0) {
                    // Values saved earlier for this URI are taken out so they are merged only
                    // once. The fields below overwrite any of the same name.
                    contentValues = groupValuesByUri.remove(groupUri);
                }
                if (contentValues == null) {
                    contentValues = new ContentValues();
                }
                contentValues.put("name", groupinfo.getName());
                contentValues.put("uri", groupUri);
                contentValues.put("group_id", parseGroupId(groupinfo.getUri()));
                contentValues.put("bulletin", groupinfo.getBulletin());
                contentValues.put("category", groupinfo.getCategory());
                contentValues.put("create_time", groupinfo.getCreateTime());
                contentValues.put("current_member_count", Integer.valueOf(groupinfo.getCurrentMemberCount()));
                contentValues.put("destroy_time", groupinfo.getDestroyTime());
                contentValues.put("enable_member_invited", Integer.valueOf(groupinfo.getEnableMemberInvited()));
                contentValues.put("get_group_portrait_hds", groupinfo.getGetGroupPortraitHds());
                contentValues.put("group_rank", Integer.valueOf(groupinfo.getGroupRank()));
                contentValues.put("group_type", Integer.valueOf(groupinfo.getGroupType()));
                contentValues.put("introduce", groupinfo.getIntroduce());
                contentValues.put("join_approved_type", groupinfo.getJoinApprovedType());
                contentValues.put("limit_member_count", Integer.valueOf(groupinfo.getLimitMemberCount()));
                contentValues.put("max_rank", Integer.valueOf(groupinfo.getMaxRank()));
                contentValues.put("portrait_crc", groupinfo.getPortraitCrc());
                contentValues.put("searchable", groupinfo.getSearchable());
                contentValues.put("set_group_portrait_hds", groupinfo.getSetGroupPortraitHds());
                contentValues.put("version", groupinfo.getAttributesVersion());
                Cursor cursor = null;
                // The existence check runs before the batch is applied. If the same URI appears
                // twice in one pass, both entries see no row and both queue an insert.
                try {
                    // 查有没有此群
                    cursor = service.getContentResolver().query(
                            ProviderUris.pgGroupUri, // 查询地址
                            new String[] { "portrait_crc" },
                            "uri=?", // 根据组的uri
                            new String[] { groupinfo.getUri() }, null);

                    if (cursor != null && cursor.moveToFirst()) { // 原来存在情况
                        // 查看头像有没有变化
                        String old_portrait_crc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
                        String new_portrait_crc = groupinfo.getPortraitCrc();
                        // The photo is marked for download unless the stored CRC is non-empty and
                        // equal to the new one, ignoring case. An empty stored CRC always marks
                        // it.
                        if (!TextUtils.isEmpty(old_portrait_crc) && old_portrait_crc.equalsIgnoreCase(new_portrait_crc)) { // 头像没变
                            contentValues.put("need_download_group_photo", Integer.valueOf(0));
                        } else { // 更新
                            contentValues.put("need_download_group_photo", Integer.valueOf(1));
                        }

                        Uri uri = ProviderUris.pgGroupUri;
                        PrinofenProvider.resetSortKey(contentValues, destroySortColumns);
                        ContentProviderOperation update = ContentProviderOperation
                                .newUpdate(uri)
                                .withValues(contentValues)
                                .withSelection("uri=?", new String[] { groupinfo.getUri() })
                                .build();
                        operations.add(update);
                    } else {
                        // New groups get no need_download_group_photo value from here.
                        Uri uri = ProviderUris.pgGroupUri;
                        PrinofenProvider.resetSortKey(contentValues, destroySortColumns);
                        ContentProviderOperation update = ContentProviderOperation.newInsert(uri)
                                .withValues(contentValues).build();
                        operations.add(update);
                    }

                    ContentValues contentValues1 = new ContentValues();
                    contentValues1.put("display_title", groupinfo.getName());
                    Uri uri2 = ProviderUris.recentConversationUri;

                    // Keeps the title of an existing conversation in step with the group name. If
                    // no conversation targets the group, nothing changes.
                    ContentProviderOperation updateName = ContentProviderOperation.newUpdate(uri2)
                            .withValues(contentValues1)
                            .withSelection("target=?",
                                    new String[] { groupinfo.getUri() }).build();
                    operations.add(updateName);
                    contentValues1.clear();

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            try {
                // All queued groups go in one batch. The list is cleared only when the batch
                // succeeds. On failure every group stays queued for a later call and the error is
                // only logged.
                service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
                pendingGroups2.clear();
            } catch (Exception e) {
                if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "method doGetPgGroupInfo exception:" + e.getMessage());
            }
        }

        // The broadcast is sent on every call, even when nothing was queued or the batch failed.
        final Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO");
        service.sendBroadcast(intent);
    }

    private void applyPersonalProperties(SocketPacket packet) {
        BNAsynPGGetPersonalInfoV5ReqArgs reqArgs = (BNAsynPGGetPersonalInfoV5ReqArgs) packet.entity;
        List<BNAsynPGGetPersonalInfoV5PersonalProperty> personalPropertyList = reqArgs.getPersonalPropertyList();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (BNAsynPGGetPersonalInfoV5PersonalProperty personalProperty : personalPropertyList) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("group_nickename", personalProperty.getGroupNickname());
            contentValues.put("uri", personalProperty.getGroupUri());
            contentValues.put("iic_name", personalProperty.getIicNickname());
            contentValues.put("sms_receive_policy", Integer.valueOf(personalProperty.getSmsRecvPolicy()));
            contentValues.put("msg_receive_policy", Integer.valueOf(personalProperty.getMsgRecvPolicy()));
            Cursor cursor = null;
            try {
                // 查询uri是否存在
                cursor = service.getContentResolver().query(ProviderUris.pgGroupUri,
                        new String[] { "uri" }, "uri=?",
                        new String[] { personalProperty.getGroupUri() }, null);
                // Upsert by group URI. A group without a row gets a new one holding only these
                // five columns.
                if (cursor != null && cursor.moveToFirst()) { // 原来存在情况
                    ContentProviderOperation update = ContentProviderOperation
                            .newUpdate(ProviderUris.pgGroupUri).withValues(contentValues)
                            .withSelection("uri=?",
                                    new String[] { personalProperty.getGroupUri() }).build();
                    operations.add(update);
                } else {
                    ContentProviderOperation insert = ContentProviderOperation
                            .newInsert(ProviderUris.pgGroupUri).withValues(contentValues).build();
                    operations.add(insert);
                }
            } finally { // 关闭游标
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // On failure the whole batch is dropped and only logged. These properties are not queued
        // for another try.
        try {
            service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (Exception e) {
            if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "method doGetPgGroupInfo exception:" + e.getMessage());
        }
    }

    // Tells whether a file lies inside the given folder once both paths are resolved.
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            // The trailing separator keeps a sibling folder from matching. With dir "/a/img", the
            // file "/a/img2/x" passes a bare startsWith("/a/img") but fails against "/a/img/".
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            // A path that can't be resolved counts as outside the folder.
            return false;
        }
    }

    // Returns the part of a URI from index 6 up to the '@'.
    private static String parseGroupId(String str) {
        // The string must hold '@' at index 6 or later, otherwise substring throws. For
        // "abcdef42@x" the result is "42".
        return str.substring(6, str.indexOf('@'));
    }

    private String findUserId(String uri) {
        ContentResolver contentResolver = service.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ProviderUris.contactUri,
                    new String[] { "user_id" },
                    "uri=?",
                    new String[] { uri }, null);
            // Returns null when no contact has this URI.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("user_id"));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private void recordConversation(PictureMerger merger, MessageSplitter.Segment segment, Uri uri) {
        // Only reference segments with a real row id are recorded. parseId gives -1 when the URI's
        // last part isn't a number.
        if (segment.isReference && uri != null && ContentUris.parseId(uri) != -1L) {
            String url = segment.text;
            ContentResolver contentResolver = service.getContentResolver();
            ContentValues contentValues = new ContentValues();
            long id = ContentUris.parseId(uri);
            contentValues.put("conversation_id", Long.valueOf(id));
            contentValues.put("rich_message_type", Integer.valueOf(2));
            contentResolver.insert(ProviderUris.richTextMessageUri, contentValues);
            // This is read before the id is added below, so addPart runs only the first time a URL
            // is seen. Later messages with the same URL only add their id to the set.
            boolean existed = merger.hasConversation(url);
            Set<Long> set = merger.conversationIds.get(url);
            if (set == null) {
                set = new HashSet<Long>();
                merger.conversationIds.put(url, set);
            }
            set.add(id);
            if (!existed)
                merger.addPart(url, segment);
        }
    }

    @SuppressWarnings("deprecation")
    private void handleReceiveMessage(final SocketPacket packet) {
        final BNPGReceiveMessageV5ReqArgs args = (BNPGReceiveMessageV5ReqArgs) packet.entity;
        if (args != null) {
            final String messageID = args.getMessageId();
            if (!TextUtils.isEmpty(messageID)) {
                if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "messageID ===  " + messageID + " === " + args.getMessageContent());

                // When the id is already stored, the message is only logged. Nothing is written or
                // broadcast, so repeated pushes of one message are ignored.
                final boolean isMsgExist = isMsgStored(messageID);
                if (!isMsgExist) {
                    ContentValues values = new ContentValues();
                    values.put("msg_id", messageID);
                    values.put("target", args.getFromGroupUri());
                    values.put("content_type", args.getContentType());
                    values.put("sender_nick_name", args.getSenderNickname());
                    String sender = "" + args.getSenderUserId();
                    values.put("receive_user_url", args.getSenderUri());
                    values.put("sender_user_id", sender);
                    values.put("from_sms_down", Boolean.valueOf(args.isFromSmsDown()));
                    values.put("from_sms_up", Boolean.valueOf(args.isFromSmsUp()));
                    // create_date uses the device clock in the default time zone. send_sort_key
                    // orders the rows by the same receive time.
                    values.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
                    values.put("send_flag", "1");
                    // 如果信息是自己发的
                    if (!TextUtils.isEmpty(sender) && sender.equals("" + AccountSession.getStoredUserId())) {
                        values.put("send_flag", "0");
                    }
                    values.put("message_category", Integer.valueOf(3));

                    final ArrayList<MessageSplitter.Segment> segments = MessageSplitter.split(args.getMessageContent(), service);
                    for (MessageSplitter.Segment segment : segments) {
                        if (segment.isAudio) {
                            // 群语音消息
                            audioMessageValues = new ContentValues();
                            audioMessageValues.put("target", args.getFromGroupUri());
                            audioMessageValues.put("message_type", Integer.valueOf(2));
                            audioMessageValues.put("content_type", args.getContentType());
                            audioMessageValues.put("sender_nick_name", args.getSenderNickname());
                            audioMessageValues.put("receive_user_url", args.getSenderUri());
                            // This sender id is looked up in contacts and is null when the sender
                            // has no contact row. The text path instead uses the id carried in the
                            // packet.
                            audioMessageValues.put("sender_user_id", findUserId(args.getSenderUri()));
                            audioMessageValues.put("from_sms_down", Boolean.valueOf(args.isFromSmsDown()));
                            audioMessageValues.put("from_sms_up", Boolean.valueOf(args.isFromSmsUp()));
                            audioMessageValues.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            audioMessageValues.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
                            audioMessageValues.put("send_flag", "1");
                            // 如果信息是自己发的
                            if (!TextUtils.isEmpty(sender) && sender.equals("" + AccountSession.getStoredUserId())) {
                                audioMessageValues.put("send_flag", "0");
                            }
                            audioMessageValues.put("message_category", Integer.valueOf(3));
                            audioMessageValues.put("send_status", Integer.valueOf(1));
                            audioMessageValues.put("receive_type", Integer.valueOf(1));
                            audioMessageValues.put("read_status", Integer.valueOf(0));
                            // An audio segment ends the whole method. Its values are kept only in
                            // audioMessageValues, and no message row, recent-conversation update
                            // or broadcast is made here. Segments inserted before it stay
                            // inserted.
                            return;
                        }

                        // Each segment becomes its own message row. It is copied from the shared
                        // values so that per-segment content and type don't leak between rows.
                        ContentValues contentValues = new ContentValues(values);
                        if (segment.isReference) {
                            // Appending "." gives the folder itself once it is made canonical, so
                            // it resolves against the same base as picimg.
                            File imageDir = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), ".");
                            File picimg = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), segment.text);
                            // Both paths are canonical, so a segment text holding ".." that climbs
                            // out of the image folder is skipped and writes no row.
                            if (!isInsideDir(imageDir, picimg)) {
                                continue;
                            }
                            contentValues.put("content", picimg.getPath());
                            contentValues.put("message_type", Integer.valueOf(2));
                        } else {
                            contentValues.put("content", segment.text);
                            contentValues.put("message_type", Integer.valueOf(1));
                        }

                        Uri messageuri = service.getContentResolver().insert(ProviderUris.messageUri, contentValues);
                        recordConversation(conversationCache, segment, messageuri);
                    }

                    // split must return at least one segment, otherwise get throws here. The
                    // preview always uses the last segment, even when that segment was a reference
                    // skipped by the folder check.
                    final MessageSplitter.Segment lastSegment = segments.get(segments.size() - 1);
                    ContentValues recentvalues = new ContentValues();

                    recentvalues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                    recentvalues.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
                    recentvalues.put("target", args.getFromGroupUri());
                    recentvalues.put("message_category", Integer.valueOf(4));
                    recentvalues.put("sender_nickname", args.getSenderNickname());

                    if (lastSegment.isReference) {
                        recentvalues.put("message_type", Integer.valueOf(2));
                    } else {
                        recentvalues.put("message_type", Integer.valueOf(1));
                    }

                    // Messages from other members are shown with the sender's nickname in front.
                    Integer senderId = Integer.valueOf(parseGroupId(args.getSenderUri()));
                    // senderId comes from the sender URI through parseGroupId. If that part isn't
                    // all digits, Integer.valueOf throws before any preview is written.
                    if (!senderId.equals(Integer.valueOf(PrinofenService.getCurrentUserId()))) {
                        String nickname;
                        try {
                            // This one-argument decode is deprecated and uses the platform default
                            // charset. Malformed escapes throw, and the raw nickname is used
                            // instead.
                            nickname = URLDecoder.decode(args.getSenderNickname());
                        } catch (Exception e) {
                            nickname = args.getSenderNickname();
                        }
                        // The nickname prefix is added only after the message rows are inserted,
                        // so stored rows keep the bare text and only the recent-conversation
                        // preview shows "nickname:text". This also changes the segment object
                        // itself, not a copy.
                        lastSegment.text = nickname + ":" + lastSegment.text;
                    }
                    recentvalues.put("content", lastSegment.text);

                    final Cursor cursor = service.getContentResolver().query(
                            ProviderUris.pgGroupUri, // 查询地址
                            new String[] { "name" },
                            "uri=?", // 根据组的uri
                            new String[] { args.getFromGroupUri() }, null);

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                recentvalues.put("display_title", cursor.getString(0));
                            }
                        } finally {
                            cursor.close();
                        }
                    }

                    // 如果此消息是自己发出的，那么就不产生未读的提示
                    if (!TextUtils.isEmpty(sender) && sender.equals("" + AccountSession.getStoredUserId())) {
                        recentvalues.put("message_al", "cc");
                    }

                    int needMark = -1;
                    updateConversation(recentvalues, needMark);

                    Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", args.getFromGroupUri());
                    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 4);
                    intent.putExtra("message_category", 4);

                    // 去除自己发的消息产生的通知
                    if (TextUtils.isEmpty(sender) || !sender.equals("" + AccountSession.getStoredUserId())) {
                        service.sendBroadcast(intent);
                    }
                } else {
                    if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "checkMessageIsExit(messageID) ==群消息排重=>>>>  " + messageID);
                }
            }
        }
    }

    private void handlePresenceChanged(SocketPacket packet) {
        if (packet == null || packet.entity == null) {
            return;
        }
        BNPGPresenceChangedV5ReqArgs presenceChangedPushArgs = (BNPGPresenceChangedV5ReqArgs) packet.entity;
        if (presenceChangedPushArgs == null || presenceChangedPushArgs.getGroupList() == null) {
            return;
        }
        for (BNPGPresenceChangedV5Group groupinfo : presenceChangedPushArgs.getGroupList()) {
            // update group info
            ContentValues contentValues = new ContentValues();
            // Only fields present in the push are written. Absent ones keep their stored values.
            if (groupinfo.getName() != null) {
                contentValues.put("name", groupinfo.getName());
            }
            if (groupinfo.getBulletin() != null) {
                contentValues.put("bulletin", groupinfo.getBulletin());
            }
            if (groupinfo.getCategory() != null) {
                contentValues.put("category", groupinfo.getCategory());
            }
            if (groupinfo.getIntroduce() != null) {
                contentValues.put("introduce", groupinfo.getIntroduce());
            }
            if (groupinfo.getGroupAttributesVersion() != null) {
                contentValues.put("version", groupinfo.getGroupAttributesVersion());
            }
            if (groupinfo.getPortraitCrc() != null) {
                contentValues.put("portrait_crc", groupinfo.getPortraitCrc());
            }
            // A zero is treated as not sent, so a presence push can't set these two columns to 0.
            if (groupinfo.getEnableSearched() != 0) {
                contentValues.put("searchable", Integer.valueOf(groupinfo.getEnableSearched()));
            }
            if (groupinfo.getValidType() != 0) {
                contentValues.put("join_approved_type", Integer.valueOf(groupinfo.getValidType()));
            }
            // update database

            if (contentValues.size() > 0) {
                if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.doPgPresenceChanged()--contentValues.size() > 0--xxxxxxxx1-");
                // Update only: a group with no stored row is not created here.
                service.getContentResolver().update(ProviderUris.pgGroupUri, contentValues, "uri=?", new String[] { groupinfo.getUri() });
            }
            if (groupinfo.getMemberList() != null) {
                String myUri;
                String uri = AccountSession.getUri();
                if (!TextUtils.isEmpty(uri)) {
                    myUri = uri;
                } else {
                    // With no URI from either the session or the preferences, member changes are
                    // skipped.
                    myUri = PrinofenStore.UserPreferences.getString2("USER_URI", null);
                }
                if (myUri != null) {
                    for (BNPGPresenceChangedV5GroupMember member : groupinfo.getMemberList()) {
                        if (myUri.equalsIgnoreCase(member.getUri())) {
                            // update member info
                            contentValues.clear();
                            if (member.getIdentity() != 0) {
                                contentValues.put("identity", Integer.valueOf(member.getIdentity()));
                                int identifySort = 0;
                                // identify_sort is 1 only for identity 4, and 0 for every other
                                // value.
                                if (member.getIdentity() == 4) {
                                    identifySort = 1;
                                }
                                contentValues.put("identify_sort", Integer.valueOf(identifySort));
                                if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.doPgPresenceChanged()--member.getIdentity() != 0--xxxxxxxx2-");
                                service.getContentResolver().update(ProviderUris.pgGroupUri, contentValues, "uri=?", new String[] { groupinfo.getUri() });
                            }
                        }
                    }
                }
            }

            // group name changed, update table recent_conversation
            if (groupinfo.getName() != null) {
                contentValues.clear();
                contentValues.put("display_title", groupinfo.getName());
                if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.doPgPresenceChanged()--groupinfo.getName() != null--xxxxxxxx3-");
                service.getContentResolver().update(ProviderUris.recentConversationUri, contentValues, "target=?", new String[] { groupinfo.getUri() });

            }
            if (groupinfo.getPortraitCrc() != null) {
                if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.doPgPresenceChanged()--groupinfo.getPortraitCrc() != null--xxxxxxxx4-");
                // The new CRC was already written to the group row above. Here observers of the
                // conversation list are only told to reload.
                service.getContentResolver().notifyChange(ProviderUris.recentConversationUri, null);
            }

            contentValues.clear();
        }
    }

    private void handlePermissionChanged(SocketPacket packet) {
        BNPGPermissionChangedV5ReqArgs reqArgs = (BNPGPermissionChangedV5ReqArgs) packet.entity;
        int userId = PrinofenService.getCurrentUserId();
        for (BNPGPermissionChangedV5Group group : reqArgs.getGroupList()) {
            String groupUri = group.getGroupUri();
            for (BNPGPermissionChangedV5GroupMember reqmember : group.getGroupMemberList()) {
                // Matches by numeric user id, not by URI as the presence handler does. The
                // identity is written even when it is 0.
                if (userId == reqmember.getUserId()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("identity", Integer.valueOf(reqmember.getIdentity()));
                    int identifySort = 0;
                    if (reqmember.getIdentity() == 4) {
                        identifySort = 1;
                    }
                    contentValues.put("identify_sort", Integer.valueOf(identifySort));

                    service.getContentResolver().update(ProviderUris.pgGroupUri, contentValues, "uri=?", new String[] { groupUri });
                }
            }
        }
    }
}
