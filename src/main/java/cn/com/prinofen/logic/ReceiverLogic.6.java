package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.SocketPacket;
import cn.com.prinofen.media.base.MediaModule;
import cn.com.prinofen.media.MessageSplitter;
import cn.com.prinofen.protobuf.receiver.BNAsynDGGetGroupInfoReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveMessageReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupListReq;
import cn.com.prinofen.protobuf.receiver.BNPGGroupListV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.Buddy;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public final class ReceiverLogic extends BaseLogic {

    /**
     * Values for groups not yet in the pg group table, keyed by group uri. Created on the first
     * non-skipped list.
     */
    private Map<String, ContentValues> groupValuesByUri;
    private final String name;
    private final LinkedList<String> queue;
    /**
     * Values of the last audio segment seen; each new one replaces the previous.
     */
    ContentValues pendingValues;
    private final ArrayList<BNAsynDGGetGroupInfoReqArgs.Group> groupInfos;
    // Ids of blocked contacts, loaded on first use
    private List<Integer> pendingIds;
    PictureMerger dgContentCache;
    final PrinofenService service;
    protected final MediaModule mediaModule;

    /**
     * Runs flushGroupInfo under flushLock, so it cannot overlap other code holding that lock. done
     * turns true only after the flush returns.
     */
    private final class SyncTask extends TimerTask {
        private boolean done = false;

        @Override
        public final void run() {
            synchronized (flushLock) {
                flushGroupInfo();
                done = true;
            }
        }

        public final boolean isDone() {
            return done;
        }
    }

    /**
     * owner must be set before scheduling, since run reads its lock and calls flushGroups on it.
     */
    private final class BackgroundTask extends TimerTask {
        ReceiverLogic owner;
        private boolean done;

        @Override
        public final void run() {
            synchronized (owner.bufferLock) {
                owner.flushGroups();
                done = true;
            }
        }
    }

    /**
     * Copies the set profile fields into the user row values. Returns true only when at least one
     * column was put. Services go to preferences and never set the result.
     */
    private boolean putBuddyValues(ContentValues contentValues, Buddy buddy,
            String userId) {
        boolean b = false;

        if (buddy.getNickName() != null) {
            contentValues.put("nick_name", buddy.getNickName());
            b = true;
        }
        if (buddy.getImpresa() != null) {
            contentValues.put("impresa", buddy.getImpresa());
            if (!b) {
                b = true;
            }
        }
        if (buddy.getPortraitCrc() != null) {
            contentValues.put("portrait_crc", buddy.getPortraitCrc());
            Cursor cursor = null;
            try {
                cursor = service.getContentResolver().query(
                        ProviderUris.userUri, new String[] { "portrait_crc" },
                        "_id=?", new String[] { userId }, null);
                String oldCrc = null;
                if (cursor != null && cursor.moveToFirst()) {
                    oldCrc = cursor.getString(cursor
                            .getColumnIndex("portrait_crc"));
                }
                // A missing row or a null stored CRC also counts as changed, so the photo is
                // flagged for sync.
                if (!buddy.getPortraitCrc().equals(oldCrc)) {
                    contentValues.put("need_sync_photo", Integer.valueOf(1));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!b) {
                b = true;
            }
        }
        if (buddy.getMobileNo() != null) {
            contentValues.put("mobile_no", buddy.getMobileNo());
            if (!b) {
                b = true;
            }
        }
        // The services string and VIP flag are written straight to preferences, whether or not the
        // caller later saves contentValues.
        if (buddy.getServices() != null) {
            PrinofenStore.UserPreferences.putString2("SERVICES",
                    buddy.getServices());
            boolean isMonthly = NetworkUtils.isVip(buddy.getServices());
            PrinofenStore.UserPreferences.putBoolean2("VIP", isMonthly);
        }
        return b;
    }

    /**
     * Builds contact row values from the non-null buddy fields. It always marks the row as a
     * friend owned by the current user and always sets is_blocked.
     */
    private void putContactValues(ContentValues contentValues, Buddy buddy) {
        Cursor cursor = null;
        String localName = buddy.getLocalName();
        String nickname = buddy.getNickName();

        if (buddy.getImpresa() != null) {
            contentValues.put("impresa", buddy.getImpresa());
        }
        if (localName != null) {
            contentValues.put("local_name", localName);
        }
        if (buddy.getUri() != null) {
            contentValues.put("uri", buddy.getUri());
        }
        if (nickname != null) {
            contentValues.put("nick_name", nickname);
        }
        if (buddy.getPortraitCrc() != null) {
            Cursor cursor1 = null;
            try {
                cursor1 = service.getContentResolver().query(
                        ProviderUris.publicPlatformUri,
                        new String[] { "portrait_crc" }, "user_id=?",
                        new String[] { "" + buddy.getUserId() }, null);
                String previousString = null;
                if (cursor1 != null && cursor1.moveToFirst()) {
                    previousString = cursor1.getString(cursor1
                            .getColumnIndex("portrait_crc"));
                }
                // The photo is flagged for download when the CRC differs from the stored one, and
                // also when there is no stored row.
                if (!buddy.getPortraitCrc().equals(previousString)) {
                    contentValues.put("need_download_photo",
                            Integer.valueOf(1));
                }
                contentValues.put("portrait_crc", buddy.getPortraitCrc());
            } finally {
                if (cursor1 != null) {
                    cursor1.close();
                }
            }
        }
        int openSid;
        if ((openSid = buddy.getSid()) != 0) {
            contentValues.put("open_sid", Integer.valueOf(openSid));
        }
        if ((buddy.getRelationStatus() != null)
                && (!TextUtils.isEmpty(buddy.getRelationStatus()))) {
            // A non-empty, non-numeric relation status throws NumberFormatException. Nothing here
            // catches it.
            contentValues.put("relationStatus",
                    Integer.valueOf(Integer.valueOf(buddy.getRelationStatus())));
        }

        if (buddy.getMobileNo() != null) {
            contentValues.put("mobile_no", buddy.getMobileNo());
        }
        if (buddy.getPersonalVersion() != 0) {
            contentValues.put("version",
                    Integer.valueOf(buddy.getPersonalVersion()));
        }
        if (buddy.getCarrier() != null) {
            contentValues.put("carrier", buddy.getCarrier());
        }
        // The blocked-id list is filled on the first call and then reused for the life of this
        // instance. Blocks made later are not re-read here.
        if (pendingIds == null) {
            pendingIds = new ArrayList();
            try {
                cursor = service.getContentResolver().query(
                        ProviderUris.contactUri, new String[] { "user_id" },
                        "is_blocked=?",
                        new String[] { String.valueOf(1) }, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    do {
                        pendingIds.add(Integer.valueOf(cursor.getInt(0)));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        int userId = buddy.getUserId();
        if (userId != 0) {
            contentValues.put("user_id", Integer.valueOf(userId));
        }
        // The lookup runs even when userId is 0. Such a contact is then written as unblocked and
        // without a user_id column.
        if (pendingIds.contains(Integer.valueOf(userId))) {
            contentValues.put("is_blocked", Integer.valueOf(1));
        } else {
            contentValues.put("is_blocked", Integer.valueOf(0));
        }

        // The title falls back from local name to nickname, then mobile number, then sid. open_sid
        // is stored as an Integer, so getAsString returns its digits. If all four are empty, no
        // title is written.
        String displayTitle = contentValues.getAsString("local_name");
        if (TextUtils.isEmpty(displayTitle)) {
            displayTitle = contentValues.getAsString("nick_name");
        }
        if (TextUtils.isEmpty(displayTitle)) {
            displayTitle = contentValues.getAsString("mobile_no");
        }
        if (TextUtils.isEmpty(displayTitle)) {
            displayTitle = contentValues.getAsString("open_sid");
        }
        if (!TextUtils.isEmpty(displayTitle)) {
            updateDisplayTitle("" + buddy.getUserId(), displayTitle);
        }
        contentValues.put("is_friend", Integer.valueOf(1));
        contentValues.put("ower_id", String.valueOf(PrinofenService
                .getCurrentUserId()));
        return;
    }

    /**
     * Like putContactValues, but it also writes services, VIP and SMS status. It takes
     * contact_status from prevStatus first. It does not set a display title or friend flags.
     */
    private void putContactStatusValues(ContentValues paramContentValues,
            Buddy paramBuddy, String prevStatus) {
        Cursor cursor1 = null;
        String localName = paramBuddy.getLocalName();
        String nickname = paramBuddy.getNickName();

        if (paramBuddy.getImpresa() != null) {
            paramContentValues.put("impresa", paramBuddy.getImpresa());
        }
        if (localName != null) {
            paramContentValues.put("local_name", localName);
        }
        if (paramBuddy.getUri() != null) {
            paramContentValues.put("uri", paramBuddy.getUri());
        }
        if (nickname != null) {
            paramContentValues.put("nick_name", nickname);
        }
        if (paramBuddy.getServices() != null) {
            if (PrinofenLog.enabled)
                PrinofenLog.error("services:----------->",
                        paramBuddy.getServices());
            paramContentValues.put("services", paramBuddy.getServices());
            if (NetworkUtils.isVip(paramBuddy.getServices()))
                paramContentValues.put("is_vip", Integer.valueOf(1));
        }

        if (paramBuddy.getPortraitCrc() != null) {
            Cursor cursor2 = null;
            try {
                cursor2 = service.getContentResolver().query(
                        ProviderUris.contactUri,
                        new String[] { "portrait_crc" }, "user_id=?",
                        new String[] { "" + paramBuddy.getUserId() }, null);
                String previousString = null;
                if (cursor2 != null && cursor2.moveToFirst()) {
                    previousString = cursor2.getString(cursor2
                            .getColumnIndex("portrait_crc"));
                }
                if (!paramBuddy.getPortraitCrc().equals(previousString)) {
                    paramContentValues.put("need_download_photo",
                            Integer.valueOf(1));
                }
                paramContentValues
                        .put("portrait_crc", paramBuddy.getPortraitCrc());
            } finally {
                if (cursor2 != null) {
                    cursor2.close();
                }
            }
        }
        int openSid;
        if ((openSid = paramBuddy.getSid()) != 0) {
            // This table uses the column name "sid", while contact rows use "open_sid".
            paramContentValues.put("sid", Integer.valueOf(openSid));
        }
        // A caller-supplied status takes precedence over the buddy's relation status. If it is not
        // a number, the error is only printed and contact_status is left unset.
        if (prevStatus != null) {
            try {
                paramContentValues.put("contact_status",
                        Integer.valueOf(prevStatus));
            } catch (NumberFormatException localNumberFormatException) {
                localNumberFormatException.printStackTrace();
            }
        } else if ((paramBuddy.getRelationStatus() != null)
                && (!TextUtils.isEmpty(paramBuddy.getRelationStatus()))) {
            paramContentValues.put("contact_status",
                    Integer.valueOf(Integer.valueOf(paramBuddy
                            .getRelationStatus())));
        }
        if (paramBuddy.getMobileNo() != null) {
            paramContentValues.put("mobile_no", paramBuddy.getMobileNo());
        }
        if (paramBuddy.getPersonalVersion() != 0) {
            paramContentValues.put("version",
                    Integer.valueOf(paramBuddy.getPersonalVersion()));
        }
        if (paramBuddy.getSmsOnlineStatus() != null) {
            paramContentValues.put("sms_online_status",
                    paramBuddy.getSmsOnlineStatus());
        }
        if (paramBuddy.getCarrier() != null) {
            paramContentValues.put("carrier", paramBuddy.getCarrier());
        }

        // This shares the lazily filled blocked-id list with putContactValues, so whichever method
        // runs first loads it.
        if (pendingIds == null) {
            pendingIds = new ArrayList();
            try {
                cursor1 = service.getContentResolver().query(
                        ProviderUris.contactUri, new String[] { "user_id" },
                        "is_blocked=?",
                        new String[] { String.valueOf(1) }, null);
                if ((cursor1 != null) && (cursor1.moveToFirst())) {
                    do {
                        pendingIds.add(Integer.valueOf(cursor1.getInt(0)));
                    } while (cursor1.moveToNext());
                }
            } finally {
                if (cursor1 != null) {
                    cursor1.close();
                }
            }
        }
        int userId = paramBuddy.getUserId();
        if (userId != 0) {
            paramContentValues.put("user_id", Integer.valueOf(userId));
        }

        if (pendingIds.contains(Integer.valueOf(userId))) {
            paramContentValues.put("is_blocked", Integer.valueOf(1));
        } else {
            paramContentValues.put("is_blocked", Integer.valueOf(0));
        }
        return;
    }

    /**
     * Stores one discussion-group message, one row per split segment. It then updates the group
     * conversation and broadcasts, except for the user's own messages. A message id already stored
     * is ignored.
     */
    private void handleReceivedMessage(SocketPacket paramSocketPacket) {
        BNDGReceiveMessageReqArgs localDGReceiveMessageArgs = (BNDGReceiveMessageReqArgs) paramSocketPacket.entity;
        String messageId;
        // A message with no entity or no id cannot be de-duplicated, so it is dropped.
        if ((localDGReceiveMessageArgs == null)
                || (TextUtils.isEmpty(messageId = localDGReceiveMessageArgs
                        .getMessageId())))
            return;
        if (PrinofenLog.enabled)
            PrinofenLog.debug("ReceiverLogic", "messageId === " + messageId
                    + " ,,,, Content === "
                    + localDGReceiveMessageArgs.getMessageContent());
        if (!isMsgStored(messageId)) {
            ContentValues dgMsgValues = new ContentValues();
            dgMsgValues.put("msg_id", messageId);
            dgMsgValues.put("content_type",
                    localDGReceiveMessageArgs.getContentType());
            String dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date());
            dgMsgValues.put("create_date", dateText);
            dgMsgValues.put("send_sort_key",
                    Long.valueOf(System.currentTimeMillis()));
            // The default "1" marks a message from someone else. It becomes "0" when the sender is
            // the signed-in account, as with an echo of one's own message.
            dgMsgValues.put("send_flag", "1");

            String senderUserId = "" + localDGReceiveMessageArgs.getSenderUserId();
            if (!TextUtils.isEmpty(senderUserId)) {
                if (senderUserId.equals("" + AccountSession.getStoredUserId())) {
                    dgMsgValues.put("send_flag", "0");
                }
            }

            String localName1;
            try {
                // Decoding uses the platform default charset. A malformed escape or a null
                // nickname throws, and the raw nickname is kept instead.
                localName1 = URLDecoder.decode(localDGReceiveMessageArgs
                        .getNickName());
            } catch (Exception localException1) {
                localName1 = localDGReceiveMessageArgs.getNickName();
            }
            dgMsgValues.put("sender_nick_name", localName1);
            dgMsgValues.put("sender_user_id", senderUserId);
            dgMsgValues.put("target",
                    localDGReceiveMessageArgs.getFromGroupUri());
            dgMsgValues.put("receive_user_url",
                    localDGReceiveMessageArgs.getSenderUri());
            dgMsgValues.put("message_category", Integer.valueOf(2));
            ArrayList<MessageSplitter.Segment> segments = MessageSplitter
                    .split(localDGReceiveMessageArgs.getMessageContent(),
                            service);
            Iterator<MessageSplitter.Segment> localIterator = segments
                    .iterator();
            MessageSplitter.Segment segment;
            while (true) {
                if (!localIterator.hasNext())
                    break;
                MessageSplitter.Segment localSegment = localIterator.next();
                if (localSegment.isAudio) {
                    // Kept aside instead of being stored right away
                    pendingValues = new ContentValues();
                    pendingValues.put("target",
                            localDGReceiveMessageArgs.getFromGroupUri());
                    pendingValues.put("message_type", Integer.valueOf(2));
                    pendingValues
                            .put("content_type",
                                    localDGReceiveMessageArgs.getContentType());
                    String localName2;
                    try {
                        localName2 = URLDecoder
                                .decode(localDGReceiveMessageArgs.getNickName());
                    } catch (Exception localException2) {
                        localName2 = localDGReceiveMessageArgs.getNickName();
                    }
                    pendingValues.put("sender_nick_name", localName2);
                    pendingValues.put("receive_user_url",
                            localDGReceiveMessageArgs.getSenderUri());
                    // Unlike the message rows, the held audio values resolve the sender id from
                    // the sender uri.
                    pendingValues.put(
                            "sender_user_id",
                            findUserId(localDGReceiveMessageArgs.getSenderUri()));
                    pendingValues.put("from_sms_down",
                            Boolean.valueOf(localDGReceiveMessageArgs.isFromSmsDown()));
                    pendingValues.put("from_sms_up",
                            Boolean.valueOf(localDGReceiveMessageArgs.isFromSmsUp()));
                    pendingValues.put("create_date", new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss").format(new Date()));
                    pendingValues.put("send_sort_key",
                            Long.valueOf(System.currentTimeMillis()));
                    pendingValues.put("send_flag", "1");

                    if (!TextUtils.isEmpty(senderUserId)) {

                        if (senderUserId
                                .equals("" + AccountSession.getStoredUserId())) {
                            pendingValues.put("send_flag", "0");
                        }
                    }
                    pendingValues.put("message_category", Integer.valueOf(2));
                    pendingValues.put("send_status", Integer.valueOf(1));
                    pendingValues.put("receive_type", Integer.valueOf(1));
                    pendingValues.put("read_status", Integer.valueOf(0));

                    // An audio segment ends handling of the whole message. Segments after it are
                    // not stored, no conversation row is written and no broadcast is sent. Only
                    // the values held in pendingValues remain.
                    return;
                }
                // Each segment gets its own copy of the shared base values, so content and
                // message_type do not leak between rows.
                ContentValues msgValues = new ContentValues(dgMsgValues);
                if (localSegment.isReference) {
                    // A reference segment holds a file name. The row stores its path under the
                    // public image directory as type 2.
                    msgValues.put(
                            "content",
                            new File(PrinofenStore
                                    .getPublicDir(PrinofenStore.messageImageDir),
                                    localSegment.text).getPath());
                    msgValues.put("message_type", Integer.valueOf(2));
                } else {
                    msgValues.put("content", localSegment.text);
                    msgValues.put("message_type", Integer.valueOf(1));
                }
                Uri msgUri = service.getContentResolver().insert(
                        ProviderUris.messageUri, msgValues);
                recordConversation(dgContentCache, localSegment, msgUri);
            }

            // The last segment becomes the conversation preview
            segment = segments.get(segments.size() - 1);
            ContentValues conversationValues = new ContentValues();
            conversationValues.put("last_active_date", DateFormat.format(
                    "yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
                    .toString());
            conversationValues.put("send_sort_key",
                    Long.valueOf(System.currentTimeMillis()));
            conversationValues.put("target",
                    localDGReceiveMessageArgs.getFromGroupUri());
            conversationValues.put("message_category", Integer.valueOf(2));
            conversationValues.put("sender_nickname", localName1);
            // The preview type follows the last segment only.
            if (segment.isReference)
                conversationValues.put("message_type", Integer.valueOf(2));
            else
                conversationValues.put("message_type", Integer.valueOf(1));
            if (localDGReceiveMessageArgs.getSenderUserId() != PrinofenService
                    .getCurrentUserId()) {
                String str4;
                try {
                    str4 = URLDecoder.decode(localDGReceiveMessageArgs
                            .getNickName());
                } catch (Exception localException3) {
                    str4 = localDGReceiveMessageArgs.getNickName();
                }
                // This changes the segment object itself, so the preview reads "nick:hello" for
                // others' messages and just "hello" for the user's own.
                segment.text = str4 + ":" + segment.text;
            }

            conversationValues.put("content", segment.text);
            Cursor cursor = null;
            try {
                cursor = service.getContentResolver().query(
                        ProviderUris.discussionGroupUri,
                        new String[] { "group_name" }, "group_uri=?",
                        new String[] { localDGReceiveMessageArgs.getFromGroupUri() }, null);

                if ((cursor != null) && (cursor.moveToFirst())) {
                    conversationValues.put("display_title",
                            cursor.getString(0));
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            if (!TextUtils.isEmpty(senderUserId)) {

                if (senderUserId
                        .equals("" + AccountSession.getStoredUserId())) {
                    conversationValues.put("message_al", "cc");
                }
            }
            updateConversation(conversationValues, -1);
            Intent localIntent = new Intent(
                    "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
            localIntent
                    .putExtra(
                            "cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
                            localDGReceiveMessageArgs.getFromGroupUri());
            localIntent.putExtra(
                    "cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE",
                    2);
            // The user's own messages update storage and the conversation but never trigger the
            // new-message broadcast.
            if (!TextUtils.isEmpty(senderUserId)) {
                if (!TextUtils.isEmpty(senderUserId)) {

                    if (senderUserId.equals("" + AccountSession
                            .getStoredUserId())) {
                        return;
                    }
                }
            }
            service.sendBroadcast(localIntent);
            return;
        }
        if (PrinofenLog.enabled)
            PrinofenLog.debug("ReceiverLogic",
                    "checkMessageIsExit(messageId) ==讨论组消息排重=>>> "
                            + messageId);
    }

    /**
     * Syncs the stored public group list with the server list. Known groups are updated, missing
     * ones deleted, and new ones held in groupValuesByUri. The stored list version is then updated
     * in the same batch.
     */
    private void handleGroupList2(SocketPacket paramSocketPacket) {
        Cursor localCursor = null;
        BNPGGroupListV5ReqArgs localReqArgsV5 = (BNPGGroupListV5ReqArgs) paramSocketPacket.entity;
        // An empty list returns before the version check, so an empty server list never deletes
        // stored groups.
        if ((localReqArgsV5.getGroups() == null)
                || (localReqArgsV5.getGroups().size() <= 0))
            return;
        String newVersion = localReqArgsV5.getVersion();

        String oldVersion = null;
        try {
            PrinofenService service = this.service;
            localCursor = service.getContentResolver().query(
                    ProviderUris.userUri,
                    new String[] { "pg_group_version" }, "_id=?",
                    new String[] { "" + service.getCurrentUserId() }, null);
            if (localCursor != null && localCursor.moveToFirst()) {
                oldVersion = localCursor.getString(localCursor
                        .getColumnIndex("pg_group_version"));
            }
        } catch (Exception localException1) {
            if (PrinofenLog.enabled)
                PrinofenLog.debug("ReceiverLogic",
                        "method doGetPgGroupList has exception:"
                                + localException1.getMessage());
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }

        // The list is skipped only when the stored version matches and no new groups are being
        // held. Once groupValuesByUri exists, every later list is processed even at an unchanged
        // version.
        if ((groupValuesByUri == null) && (!TextUtils.isEmpty(oldVersion))
                && (oldVersion.equals(newVersion)))
            return;

        List<BNPGGroupListReq> groups = localReqArgsV5.getGroups();
        int size = groups.size();
        if ((size > 0) && (groupValuesByUri == null)) {
            groupValuesByUri = new HashMap();
        }
        ArrayList<ContentProviderOperation> opList = new ArrayList(size);
        List<String> tempLoop = new ArrayList();
        try {
            localCursor = service.getContentResolver().query(
                    ProviderUris.pgGroupUri, new String[] { "uri" }, null,
                    null, null);
            // A fresh cursor starts before the first row, so moveToNext visits every row.
            if ((localCursor != null) && (localCursor.getCount() > 0)) {
                while (localCursor.moveToNext()) {
                    tempLoop.add(localCursor.getString(localCursor
                            .getColumnIndex("uri")));
                }
            }
        } catch (Exception localException2) {
            if (PrinofenLog.enabled)
                PrinofenLog.debug("ReceiverLogic",
                        "method doGetPgGroupList has exception:"
                                + localException2.getMessage());
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }

        // New groups are kept aside; known ones are updated or deleted in one batch
        List<String> exitsUris = new ArrayList();
        Iterator<BNPGGroupListReq> localIterator3 = groups.iterator();

        while (localIterator3.hasNext()) {
            BNPGGroupListReq localReqArgs = (BNPGGroupListReq) localIterator3
                    .next();
            String str3 = localReqArgs.getUri();
            exitsUris.add(str3);
            // A group not yet in the table is only kept in groupValuesByUri. It is not inserted by
            // this batch, so the map keeps growing until its owner drains it.
            if (!tempLoop.contains(str3)) {
                ContentValues values = new ContentValues();
                values.put("uri", str3);
                values.put("identity", localReqArgs.getIdentity());
                // The sort flag is 1 only for identity 4, so those groups can be ordered apart. A
                // non-numeric identity throws NumberFormatException, which is not caught and ends
                // the method before any batch is applied.
                values.put("identify_sort",
                        Integer.valueOf(Integer.valueOf(localReqArgs
                                .getIdentity()) == 4 ? 1 : 0));
                groupValuesByUri.put(str3, values);
            }
        }

        Iterator<String> localIterator4 = tempLoop.iterator();
        while (localIterator4.hasNext()) {
            String str4 = (String) localIterator4.next();
            if (!exitsUris.contains(str4)) {
                opList.add(ContentProviderOperation
                        .newDelete(ProviderUris.pgGroupUri)
                        .withSelection("uri=?", new String[] { str4 })
                        .build());
            } else {
                // exitsUris gets exactly one entry per group in order, so its indexes match
                // groups. If a uri appears twice, indexOf picks the first one.
                BNPGGroupListReq localReqArgs = (BNPGGroupListReq) groups
                        .get(exitsUris.indexOf(str4));
                ContentValues values = new ContentValues();
                values.put("identity", localReqArgs.getIdentity());
                values.put("identify_sort",
                        Integer.valueOf(Integer.valueOf(localReqArgs
                                .getIdentity()) == 4 ? 1 : 0));
                opList.add(ContentProviderOperation
                        .newUpdate(ProviderUris.pgGroupUri)
                        .withValues(values)
                        .withSelection("uri=?", new String[] { str4 })
                        .build());
            }
        }
        ContentValues values = new ContentValues();
        values.put("pg_group_version", newVersion);
        // The version update is always added, so opList is never empty and the size check below
        // always passes.
        opList.add(ContentProviderOperation
                .newUpdate(ProviderUris.userUri)
                .withValues(values)
                .withSelection("_id=?",
                        new String[] { "" + service.getCurrentUserId() }).build());

        if (opList.size() > 0) {
            try {
                // A failing batch is only logged. Whether the version update takes effect then
                // depends on how far the provider got before the exception.
                this.service.getContentResolver().applyBatch(
                        "cn.com.prinofen.provider", opList);
            } catch (Exception localOperationApplicationException) {
                if (PrinofenLog.enabled)
                    PrinofenLog
                            .debug("ReceiverLogic",
                                    "Batch Insert PgGroup exception:"
                                            + localOperationApplicationException
                                                    .getMessage());
            }
        }
    }

}
