package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.SocketPacket;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.media.MessageSplitter;
import cn.com.prinofen.protobuf.receiver.BNDGPropertyChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNNotifyCollectionReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNReceiveOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.Buddy;
import cn.com.prinofen.protobuf.receiver.ContactGroup;
import cn.com.prinofen.protobuf.receiver.ContactListInfo01;
import cn.com.prinofen.protobuf.receiver.Personal;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.TextAndTimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;

/**
 * Stores incoming server pushes in the content provider and sends broadcasts so the UI can
 * refresh. These pushes are group changes, offline and platform messages, and contact and profile
 * syncs.
 */
public final class ReceiverLogic extends BaseLogic {

    ContentValues   pendingValues = null;

    private int     buddyCount;
    private List<Integer> pendingIds;

    final PrinofenService service;

    private final LinkedList<String> pendingMessageIds;

    private void updateGroups(SocketPacket request) {
        List<BNDGPropertyChangedReqArgs.Group> groups = ((BNDGPropertyChangedReqArgs) request.entity)
                .getGroupList();
        // Each group adds three operations: the group row update, a system message carrying the
        // new name, and the conversation title update.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (BNDGPropertyChangedReqArgs.Group group : groups) {
            ContentValues cv = new ContentValues();
            cv.put("group_minor_version", group.getGroupMemberMinorVersion());
            cv.put("group_name", group.getGroupName());
            cv.put("member_major_version", group.getGroupMemberMajorVersion());
            cv.put("version", group.getGroupVersion());
            String uri = group.getGroupUri();
            ContentProviderOperation op = ContentProviderOperation.newUpdate(
                    ProviderUris.discussionGroupUri).withValues(cv).withSelection("group_uri=?",
                    new String[]{
                        uri
                    }).build();
            ops.add(op);
            // system message announcing the new group name
            cv = new ContentValues();
            cv.put("message_type", 3);
            cv.put("content", group.getGroupName());
            cv.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            cv.put("send_sort_key", System.currentTimeMillis());
            cv.put("send_flag", "1");
            cv.put("sender_nick_name", "");
            cv.put("sender_user_id", "");
            cv.put("target", uri);
            cv.put("member_action", 3);
            ops.add(ContentProviderOperation.newInsert(ProviderUris.messageUri).withValues(cv)
                    .build());
            cv = new ContentValues();
            cv.put("display_title", group.getGroupName());
            ops.add(ContentProviderOperation.newUpdate(ProviderUris.recentConversationUri)
                    .withSelection("target=?", new String[]{
                        uri
                    }).withValues(cv).build());
        }
        try {
            // All group changes go to the provider as one batch. A failure is only logged, and the
            // broadcast below is still sent.
            service.getContentResolver().applyBatch("cn.com.prinofen.provider", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // The broadcast goes out even when the group list was empty and the batch did nothing.
        Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
        service.sendBroadcast(intent);
    }

    /**
     * Creates or updates the recent-conversation row for the target in cv. This may add to cv's
     * display_title, unread_count and target, and removes message_al from it.
     */
    private void updateConversation(ContentValues cv, int userId) {
        ContentResolver cr = service.getContentResolver();
        String al = null;
        if (cv.containsKey("message_al")) {
            al = cv.getAsString("message_al");
            // message_al is taken out so it is never written to the conversation row. It only
            // decides whether the unread count rises.
            cv.remove("message_al");
        }
        String conversationId = cv.getAsString("target");
        Cursor curF = null;
        try {
            String[] projection = {
                    "unread_count", "display_title"
            };
            String where = "target=?";
            final String sqlArgs[] = {
                conversationId
            };
            curF = cr.query(ProviderUris.recentConversationUri, projection, where, sqlArgs, null);
            if (curF != null && curF.moveToNext()) {
                int unreadMsgCount = curF.getInt(0);
                String displayTitle = curF.getString(1);
                if (TextUtils.isEmpty(displayTitle)) {
                    String name = getDisplayName(userId);
                    if (!TextUtils.isEmpty(name)) {
                        cv.put("display_title", name);
                    }
                }
                // The "space_target" row is deleted rather than updated, so the update below
                // matches no row for it.
                if ("space_target".equals(conversationId)) {
                    cr.delete(ProviderUris.recentConversationUri, where, sqlArgs);
                } else if (TextUtils.isEmpty(al) || !(al.equals("cc") || al.equals("al"))) {
                    unreadMsgCount++;
                    cv.put("unread_count", unreadMsgCount);
                } else {
                    // "cc" and "al" messages do not raise the unread count
                    cv.put("unread_count", unreadMsgCount);
                }
                cr.update(ProviderUris.recentConversationUri, cv, where, sqlArgs);
            } else {
                // No row exists for this target, so a new conversation row is inserted.
                if (curF.getCount() == 0) {
                    if (userId > 0) {
                        String name = getDisplayName(userId);
                        if (!TextUtils.isEmpty(name)) {
                            cv.put("display_title", name);
                        }
                        // For a positive user id the target is rewritten as the numeric id,
                        // replacing whatever target the caller put in.
                        cv.put("target", userId);
                    }
                    if (!TextUtils.isEmpty(al) && (al.equals("cc") || al.equals("al"))) {
                        // A new conversation opened by a "cc" or "al" message starts with zero
                        // unread. Otherwise unread_count is left to the provider.
                        cv.put("unread_count", 0);
                    }
                    cr.insert(ProviderUris.recentConversationUri, cv);
                }
            }
        } finally {
            if (curF != null) {
                curF.close();
            }
        }
    }

    /**
     * Returns the first non-empty value among local name, nick name, mobile number and sid.
     * Returns null for a non-positive id, when no contact row exists, or when all four are empty.
     */
    private String getDisplayName(int userId) {
        String name = null;
        if (userId > 0) {
            Cursor buddyCursor = null;
            try {
                buddyCursor = service.getContentResolver().query(ProviderUris.contactUri, new String[] {
                        "local_name", "nick_name", "mobile_no", "sid"
                }, "user_id=?", new String[] {
                    String.valueOf(userId)
                }, null);
                if (buddyCursor != null && buddyCursor.moveToFirst()) {
                    name = buddyCursor.getString(buddyCursor.getColumnIndex("local_name"));
                    if (TextUtils.isEmpty(name)) {
                        name = buddyCursor.getString(buddyCursor.getColumnIndex("nick_name"));
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = buddyCursor.getString(buddyCursor.getColumnIndex("mobile_no"));
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = buddyCursor.getString(buddyCursor.getColumnIndex("sid"));
                    }
                }
            } finally {
                if (buddyCursor != null) {
                    buddyCursor.close();
                }
            }
        }
        return name;
    }

    /**
     * Stores one offline chat message, splitting text into per-segment rows, and then refreshes
     * its conversation.
     */
    private void handleOfflineMessage(BNReceiveOfflineV5ReqArgs offlineMsg) {
        if (offlineMsg == null) {
            return;
        }
        int category = 1;
        ContentResolver cr = service.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(1);
        String contentOfOffline = offlineMsg.getContext();
        ContentValues contentValues = new ContentValues();
        ContentValues conversationValue = new ContentValues();
        int conversationId = offlineMsg.getUserId();
        contentValues.put("message_category", category);
        contentValues.put("target", offlineMsg.getUserId());
        contentValues.put("msg_id", offlineMsg.getMessageId());
        contentValues.put("send_flag", 1);
        contentValues.put("read_status", 0);
        contentValues.put("content_type", offlineMsg.getContentType());
        contentValues.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        contentValues.put("send_sort_key", System.currentTimeMillis());
        String al = offlineMsg.getAl();
        // "sms" and "cc" messages keep their al tag and are stored with send_flag 0 instead of 1.
        if (!TextUtils.isEmpty(al) && (al.equals("sms") || al.equals("cc"))) {
            contentValues.put("message_al", al);
            contentValues.put("send_flag", 0);
        }
        ContentValues contentValues2 = new ContentValues();
        // Media messages are stored as a single row with its rich-text record, and the
        // conversation is tagged message_type 4.
        if (MediaMsg.isMediaMsg(contentOfOffline)) {
            contentValues.put("message_type", 5);
            MediaMsg mediaObject = MediaMsg.parse(contentOfOffline);
            contentValues2.put("rich_message_type", mediaObject.type);
            contentValues2.put("url", mediaObject.url);
            contentOfOffline = TextAndTimeUtils.unescapeXml(contentOfOffline);
            contentValues.put("content", contentOfOffline);
            ops.add(ContentProviderOperation.newInsert(ProviderUris.messageUri).withValues(
                    contentValues).build());
            conversationValue.put("message_type", 4);
            // The rich-text row needs the new message's row id, so it is written only when the
            // insert returns a Uri.
            Uri contentUri = cr.insert(ProviderUris.messageUri, contentValues);
            if (contentUri != null) {
                contentValues2.put("conversation_id", ContentUris.parseId(contentUri));
                cr.insert(ProviderUris.richTextMessageUri, contentValues2);
            }
            conversationValue.put("message_category", category);
            conversationValue.put("content", contentOfOffline);
            conversationValue.put("last_active_date",
                    DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            conversationValue.put("send_sort_key", System.currentTimeMillis());
            conversationValue.put("target", offlineMsg.getUserId());
            conversationValue.put("sid", offlineMsg.getSid());
            updateConversation(conversationValue, conversationId);
        } else {
            // Plain text is split into text and image-reference segments. When nothing comes back,
            // neither the message table nor the conversation is touched.
            ArrayList<MessageSplitter.Segment> segments = MessageSplitter
                    .split(contentOfOffline, service);
            if (segments == null || segments.size() <= 0) {
                return;
            }
            // each text or image segment is stored as its own message
            for (MessageSplitter.Segment segment : segments) {
                // Each segment starts from a copy of the shared base values, so setting content
                // and type here never leaks into the next segment.
                ContentValues cv = new ContentValues(contentValues);
                if (segment.isReference) {
                    cv.put("content", new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir),
                            segment.text).getPath());
                    cv.put("message_type", 2);
                } else {
                    cv.put("content", segment.text);
                    cv.put("message_type", 1);
                }
                Uri contentUri = cr.insert(ProviderUris.messageUri, cv);
                // A segment whose insert fails gets no rich-text row and is skipped.
                if (contentUri == null) {
                    continue;
                }
                if (segment.isReference) {
                    // contentValues2 is reused across image segments. Every key is set again each
                    // time, so no value carries over from an earlier segment.
                    contentValues2.put("conversation_id", ContentUris.parseId(contentUri));
                    contentValues2.put("file_md5", new File(PrinofenStore
                            .getPublicDir(PrinofenStore.messageImageDir), segment.text).getPath());
                    contentValues2.put("rich_message_type", 2);
                    cr.insert(ProviderUris.richTextMessageUri, contentValues2);
                }
            }
            if (segments.size() > 0) {
                // The conversation preview shows only the last segment, typed as an image (2) or
                // as text (1).
                if (segments.get(segments.size() - 1).isReference) {
                    conversationValue.put("message_type", 2);
                } else {
                    conversationValue.put("message_type", 1);
                }
                conversationValue.put("message_category", category);
                conversationValue.put("content", segments.get(segments.size() - 1).text);
                conversationValue.put("last_active_date", DateFormat.format(
                        "yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                conversationValue.put("send_sort_key", System.currentTimeMillis());
                conversationValue.put("target", offlineMsg.getUserId());
                conversationValue.put("sid", offlineMsg.getSid());
                conversationValue.put("message_al", al);
                updateConversation(conversationValue, conversationId);

                Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
                        String.valueOf(offlineMsg.getUserId()));
                intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
                // No new-message broadcast is sent for "sms" or "cc" messages. The media branch
                // above sends none at all.
                if (TextUtils.isEmpty(al)) {
                    service.sendBroadcast(intent);
                } else if (!al.equals("sms") && !al.equals("cc")) {
                    service.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Stores a public-platform message and refreshes that account's conversation.
     */
    private void handlePlatformMessage(BNPublicPlatformMsgV5ReqArgs platformMsg) {
        int category = 5;
        String nickName = null;
        ContentResolver cr = service.getContentResolver();
        int conversationId;
        String content = platformMsg.getContext();
        // Platform content without a "context" marker is dropped: nothing is stored and nothing is
        // broadcast.
        if (content.indexOf("context") >= 0) {
            ContentValues contentValues = new ContentValues();
            conversationId = platformMsg.getFromUserId();
            // The message row is stored with category 4, while the conversation row below uses
            // category 5.
            contentValues.put("message_category", 4);
            contentValues.put("target", conversationId);
            // msg_id holds the sender's user id here, not a per-message id.
            contentValues.put("msg_id", conversationId);
            contentValues.put("send_flag", 1);
            contentValues.put("read_status", 0);
            contentValues.put("content_type", platformMsg.getContextType());
            contentValues.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date()));
            contentValues.put("send_sort_key", System.currentTimeMillis());
            contentValues.put("message_type", 1);
            // the text sits between the "context" marker and the last escaped '>'
            int start = content.indexOf("context");
            int end = content.lastIndexOf("&gt");
            // start + 9 steps past the seven letters of "context" and two more characters, and end
            // + 4 keeps the whole final "&gt;" in the slice. For example, with the marker at index
            // 10 and the last "&gt" at index 40, the slice is [19, 44). Html.fromHtml then turns
            // the escapes back into plain text.
            String temp = content.substring(start + 9, end + 4);
            content = Html.fromHtml(temp).toString();
            contentValues.put("content", content);
            cr.insert(ProviderUris.messageUri, contentValues);

            Cursor cursor = null;
            try {
                cursor = cr.query(ProviderUris.publicPlatformUri, new String[]{
                    "nick_name"
                }, "user_id=" + conversationId, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        nickName = cursor.getString(0);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            ContentValues values = new ContentValues();
            values.put("message_type", 1);
            values.put("message_category", category);
            values.put("content", content);
            values.put("last_active_date",
                    DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            values.put("send_sort_key", System.currentTimeMillis());
            values.put("target", conversationId);
            // nickName stays null when the platform table has no row for this sender.
            // updateConversation then fills the title from the contact table only if the stored
            // title is empty.
            values.put("display_title", nickName);
            updateConversation(values, conversationId);

            Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
            intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(conversationId));
            intent.putExtra("message_category", 5);
            service.sendBroadcast(intent);
        }
    }

    /**
     * Dispatches on the notify type: "ContactList", "Presence" and "SyncUserInfo". Any other type
     * does nothing.
     */
    private void handleNotifyCollection(SocketPacket request) {
        BNNotifyCollectionReqArgs entity = (BNNotifyCollectionReqArgs) request.entity;
        if (entity == null) {
            return;
        }
        String opation = entity.getType();
        if (PrinofenLog.enabled)
            PrinofenLog.debug("ReceiverLogic", "doNotifyCollection.type = " + opation);

        if ("ContactList".equals(opation)) {
            ContactListInfo01 contactListInfo = entity.getContactList();
            if (contactListInfo != null) {
                storeContacts(contactListInfo);
            }
        } else if ("Presence".equals(opation)) {
            ContactListInfo01 contactListInfo = entity.getContactList();

            if (contactListInfo != null) {
                this.syncContactList(contactListInfo);
                // Presence is applied only after syncContactList and awaitSaved have returned.
                awaitSaved();

                if (contactListInfo != null && contactListInfo.getBuddies() != null) {
                    List<Buddy> buddies = contactListInfo.getBuddies();
                    // buddyCount keeps adding across Presence packets and is never reset here.
                    buddyCount += buddies.size();
                    if (buddies != null && !buddies.isEmpty()) {
                        this.batchUpdatePresence(buddies);
                    }
                }
            }
            if (PrinofenLog.enabled)
                if (contactListInfo == null)
                    PrinofenLog.debug("ReceivePresence", "contact list is null");
                else
                    PrinofenLog.debug("ReceivePresence", contactListInfo.toString());

        } else if ("SyncUserInfo".equals(opation)) {
            ContactListInfo01 contactListInfo = entity.getContactList();
            if (contactListInfo != null) {
                String user = String.valueOf(PrinofenService.getCurrentUserId());
                List<Buddy> buddies = contactListInfo.getBuddies();
                List<Buddy> chatfriends = contactListInfo.getChatfriends();
                List<Buddy> blackFriend = contactListInfo.getBlackList();
                List<Buddy> pubPlatformList = contactListInfo.getPubPlatformList();
                // Buddies, chat friends and platform accounts go through the same sync with
                // different type codes. The block list is handled separately.
                syncBuddies(buddies, -1);
                syncBuddies(chatfriends, 3);
                syncBuddies(pubPlatformList, 5);
                this.updateBlockedBuddies(blackFriend);
                List<ContactGroup> contactGroups = contactListInfo.getContactGroup();
                ContentResolver cr = service.getContentResolver();
                // Per-buddy add, remove and update actions run only when the packet carries no
                // contact group list.
                if (contactGroups != null) {
                    for (ContactGroup ctg : contactGroups) {
                        String action = ctg.getAction();
                        if ("add".equals(action)) {
                            ContentValues cv = new ContentValues();
                            cv.put("group_id", ctg.getId());
                            cv.put("group_name", ctg.getName());
                            cv.put("group_sort_key", toPinyin(ctg.getName()));
                            cr.insert(ProviderUris.contactGroupUri, cv);
                        } else if ("remove".equals(action)) {
                            cr.delete(ProviderUris.contactGroupUri, "group_id=?", new String[]{
                                ctg.getId()
                            });
                        } else if ("update".equals(action)) {
                            ContentValues cv = new ContentValues();
                            cv.put("group_name", ctg.getName());
                            cv.put("group_sort_key", toPinyin(ctg.getName()));
                            cr.update(ProviderUris.contactGroupUri, cv, "group_id=?",
                                    new String[]{
                                        ctg.getId()
                                    });
                        }
                    }
                } else if (buddies != null) {
                    for (Buddy buddy : buddies) {
                        // The signed-in user's own entry is never written to the contact table.
                        if (user != null && user.equals(String.valueOf(buddy.getUserId()))) {
                            continue;
                        }
                        final String action = buddy.getAction();
                        if ("remove".equals(action)) {
                            // Robot entries, marked by "t=robot" in the uri or a uri of exactly
                            // "ROBOT", are skipped for both remove and add.
                            if (buddy.getUri() != null
                                    && (buddy.getUri().contains("t=robot") || buddy.getUri()
                                            .equals("ROBOT"))) {
                                continue;
                            }
                            cr.delete(ProviderUris.contactUri, "user_id=?", new String[]{
                                String.valueOf(buddy.getUserId())
                            });
                        } else if ("add".equals(action)) {
                            if (buddy.getUri() != null
                                    && (buddy.getUri().contains("t=robot") || buddy.getUri()
                                            .equals("ROBOT"))) {
                                continue;
                            }
                            ContentValues values = new ContentValues();
                            putContactStatusValues(values, buddy, null);
                            cr.insert(ProviderUris.contactUri, values);
                            // Adding a buddy whose relation status is "2" stores the row but sends
                            // no add-buddy broadcast.
                            if (!"2".equals(buddy.getRelationStatus())) {
                                Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_ADD_BUDDY");
                                service.sendBroadcast(intent);
                            }
                        } else if ("update".equals(action)) {
                            int contactId = buddy.getUserId();

                            // For a robot, update skips the contact table but still refreshes
                            // matching discussion-group member rows below.
                            if (buddy.getUri() == null
                                    || (!(buddy.getUri().contains("t=robot")) && !buddy.getUri()
                                            .equals("ROBOT"))) {
                                ContentValues values = new ContentValues();
                                putContactStatusValues(values, buddy, null);
                                cr.update(ProviderUris.contactUri, values, "user_id=?",
                                        new String[]{
                                            String.valueOf(contactId)
                                        });
                            }
                            Cursor cursor = null;
                            try {
                                String strWhere = "user_id= ?";
                                String[] strWhereArgs = new String[]{
                                    String.valueOf(contactId)
                                };
                                cursor = cr.query(ProviderUris.discussionGroupMemberUri, null,
                                        strWhere, strWhereArgs, null);
                                // Member rows are rewritten only when this user already appears in
                                // some discussion group.
                                if (cursor != null && cursor.getCount() > 0) {
                                    ContentValues cv = new ContentValues();
                                    fillBuddyValues(cv, buddy);
                                    cr.update(ProviderUris.discussionGroupMemberUri, cv,
                                            "user_id=?", new String[]{
                                                String.valueOf(contactId)
                                            });
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }

                Personal person = entity.getPersonal();
                if (person != null) {
                    ContentValues cv = new ContentValues();
                    // version is always written. The other profile fields are written only when
                    // present, so missing fields keep their stored values.
                    cv.put("version", person.getVersion());
                    if (person.getRegisterEmail() != null) {
                        cv.put("register_email", person.getRegisterEmail());
                    }
                    if (person.getMobileNo() != null) {
                        cv.put("mobile_no", person.getMobileNo());
                    }
                    if (person.getUri() != null) {
                        cv.put("uri", person.getUri());
                    }
                    if (person.getName() != null) {
                        cv.put("name", person.getName());
                    }
                    if (person.getNickname() != null) {
                        cv.put("nick_name", person.getNickname());
                    }
                    if (person.getGender() != null) {
                        cv.put("gender", person.getGender());
                    }
                    if (person.getImpresa() != null) {
                        cv.put("impresa", person.getImpresa());
                    }
                    if (person.getPortraitCrc() != null) {
                        Cursor cursor = null;
                        String pc = null;
                        try {
                            cursor = service.getContentResolver().query(ProviderUris.userUri,
                                    new String[]{
                                        "portrait_crc"
                                    }, "_id=?", new String[]{
                                        user
                                    }, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                pc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
                            }
                            // a changed portrait checksum means the photo must be fetched again
                            if (!person.getPortraitCrc().equals(pc)) {
                                cv.put("need_sync_photo", 1);
                            }
                            cv.put("portrait_crc", person.getPortraitCrc());
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    if (person.getBirthDate() != null) {
                        cv.put("birth_date", person.getBirthDate());
                    }
                    if (person.getUserRegion() != null) {
                        cv.put("user_region", person.getUserRegion());
                    }
                    cr.update(ProviderUris.userUri, cv, "_id=?", new String[]{
                        user
                    });
                    // Both views show profile data, so observers of these URIs are told to reload.
                    cr.notifyChange(ProviderUris.recentConversationUri, null);
                    cr.notifyChange(ProviderUris.messageViewUri, null);
                }
            }

        }

    }

    /**
     * Flushes groups while holding the owner's bufferLock. hasDone is set only after the flush has
     * returned.
     */
    private final class BackgroundTask extends TimerTask {
        ReceiverLogic owner;
        private boolean hasDone;

        @Override
        public void run() {
            synchronized (owner.bufferLock) {
                owner.flushGroups();
                this.hasDone = true;
            }
        }
    }

    /**
     * Runs flushGroupInfo under flushLock. isDone turns true only after one run has finished.
     */
    private final class SyncTask extends TimerTask {
        private boolean hasDone = false;

        private SyncTask() {
        }

        @Override
        public void run() {
            synchronized (ReceiverLogic.this.flushLock) {
                ReceiverLogic.this.flushGroupInfo();
                hasDone = true;
            }
        }

        public boolean isDone() {
            return hasDone;
        }
    }

}
