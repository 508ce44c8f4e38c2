/*
 * Turns each pushed server packet into local state: rows in the app's content provider (messages,
 * recent conversations, contacts, discussion and public groups, system messages), files in the
 * public audio and image folders, and broadcast intents that tell the screens to refresh.
 * onSocketResponse switches on the packet code, handles short cases inline and passes longer ones
 * to private handlers, most of which end with updateConversation and a new-message broadcast. Some
 * flows span several packets and keep state in fields between them: voice chunks in convDataMap,
 * group voice rows in pendingValues, image parts in the two PictureMerger caches, and public-group
 * info in pendingPgGroups. Presence sync waits on saveLatch until paged contact storage has
 * finished.
 */
package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.model.StringTriple;
import cn.com.prinofen.notice.EventsParser;
import cn.com.prinofen.notice.NoticeParser;
import cn.com.prinofen.notice.UpDownloader;
import cn.com.prinofen.protobuf.group.DGShareContent;
import cn.com.prinofen.protobuf.group.DGShareContentFile;
import cn.com.prinofen.protobuf.group.DGShareContentThumb;
import cn.com.prinofen.protobuf.group.DGShareMultimediaFile;
import cn.com.prinofen.protobuf.message.ReceiveMessageResponseReqArgs;
import cn.com.prinofen.protobuf.message.ReceiveMessageResponseRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGShareMultimediaFile;
import cn.com.prinofen.protobuf.receiver.BNAVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAddBuddyApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynDGGetGroupInfoReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynPGGetGroupInfoV5Group;
import cn.com.prinofen.protobuf.receiver.BNAsynPGGetGroupInfoV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGExitGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGGroupDeletedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveShareContentReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveShareMultimediaRequest;
import cn.com.prinofen.protobuf.receiver.BNMMCreateConvReqArgs;
import cn.com.prinofen.protobuf.receiver.BNMMSendDataReqArgs;
import cn.com.prinofen.protobuf.receiver.BNMMSendImageNotifyReqArsg;
import cn.com.prinofen.protobuf.receiver.BNPCActiveChangeArgs;
import cn.com.prinofen.protobuf.receiver.BNPGApproveResultReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGExitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupDeletedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGReceiveShareContentRequest;
import cn.com.prinofen.protobuf.receiver.BNPGReceiveShareMultimediaReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNReceiveOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemMessageReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemNotifyReqArgs;
import cn.com.prinofen.protobuf.receiver.PGShareContent;
import cn.com.prinofen.protobuf.receiver.PGShareContentFile;
import cn.com.prinofen.protobuf.receiver.PGShareContentThumb;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.SocketPacket;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.StringCharUtil;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.xmlpull.v1.XmlPullParserException;

import android.content.ContentUris;
import android.net.Uri;
import cn.com.prinofen.protobuf.avchat.UASAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadReqArgs;
import cn.com.prinofen.protobuf.receiver.BNChangedEndpoint;
import cn.com.prinofen.protobuf.receiver.BNDGGetGroupListReqArgs;
import cn.com.prinofen.protobuf.receiver.BNMMSendFinishReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNUpdateEndpointReqArgs;
import cn.com.prinofen.protobuf.receiver.RequestEvent;
import cn.com.prinofen.protobuf.receiver.ResponseEvent;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.PresenceInfo;
import cn.com.prinofen.store.PrinofenProvider;
import java.io.FileOutputStream;
import android.text.Html;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.media.MessageSplitter;
import cn.com.prinofen.protobuf.receiver.BNDGPropertyChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNNotifyCollectionReqArgs;
import cn.com.prinofen.protobuf.receiver.Buddy;
import cn.com.prinofen.protobuf.receiver.ContactGroup;
import cn.com.prinofen.protobuf.receiver.ContactListInfo01;
import cn.com.prinofen.protobuf.receiver.Personal;
import cn.com.prinofen.util.TextAndTimeUtils;
import java.util.Set;
import java.util.HashSet;
import java.util.Iterator;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveMessageReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupListReq;
import cn.com.prinofen.protobuf.receiver.BNPGGroupListV5ReqArgs;
import java.net.URLDecoder;
import cn.com.prinofen.protobuf.receiver.BNAsynPGGetPersonalInfoV5PersonalProperty;
import cn.com.prinofen.protobuf.receiver.BNAsynPGGetPersonalInfoV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5GroupMember;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5Group;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5GroupMember;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGReceiveMessageV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.receiver.BNAVAnswerV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5Member;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5ReqArgs;
import net.sourceforge.pinyin4j.lite.PinyinHelper;
import cn.com.prinofen.media.MessageSplitter.Segment;

/**
 * The timers, caches and buffers below belong to one instance, while saveLatch is static and so is
 * shared by every instance built in the process.
 */
public final class ReceiverLogic extends BaseLogic
{
    /**
     * Timer task that writes the buffered discussion-group infos through flushGroups while holding
     * the owner's bufferLock, the same lock case 90157 holds when it appends to pendingGroups, so
     * a flush and an append never interleave.
     */
    private final class BackgroundTask extends TimerTask
    {
        ReceiverLogic owner;

        private boolean done;

        @Override
        public final void run()
        {
            synchronized (owner.bufferLock)
            {
                owner.flushGroups();
                done = true;
            }
        }
    }

    /**
     * Running total of buddies received in Presence packets, added to by handleNotifyCollection;
     * it is only written to the log in batchUpdatePresence.
     */
    private int buddyCount = 0;

    /**
     * User ids that insertBuddies, updateBuddies and insertNewBuddies skip. storeContacts fills it
     * from a page's blacklist; while it is still null, putContactValues or putContactStatusValues
     * load it once from contact rows with is_blocked set to 1, and both then mark is_blocked from
     * it.
     */
    private List<Integer> blockedUserIds = null;

    /**
     * Contact list version taken from page 1 of a paged contact list; storeContacts writes it to
     * the user row only after the last page has been handled.
     */
    private String contactVersion = null;

    /**
     * Number of contact-group rows counted at page 1; above zero it makes storeContacts diff the
     * groups instead of inserting them all.
     */
    private int groupCount;

    /**
     * Number of contact rows counted at page 1. Zero means every later page inserts its buddies as
     * new; above zero means pages are matched against stored rows and the ids are gathered for the
     * final delete.
     */
    private int contactCount;

    private final String logTag = "ReceiverLogic";

    private final String pictureTag = "picture";

    private final String contactTag = "ContactTag";

    /**
     * Window of recent ids for checkDuplicate, holding at most 200 entries; the oldest is dropped
     * first when a new id arrives and the window is full.
     */
    private final LinkedList<String> pendingMessageIds = new LinkedList<String>();

    /**
     * Message row values for a group voice message, set by handleReceivedMessage and
     * handleReceiveMessage when a segment is audio. The download callbacks of cases 90150 and
     * 90193 add the saved file path and insert a row from them; while this is null those callbacks
     * save the file but store no row.
     */
    ContentValues pendingValues = null;

    /**
     * Discussion-group URIs the server listed but the table lacked, added by applyGroupChanges.
     * flushGroups inserts a group whose URI is here and updates any other, then removes the URI,
     * so later info for the same group becomes an update.
     */
    private final ArrayList<String> existingGroupUris = new ArrayList<String>();

    /**
     * Discussion-group infos from case 90157 that wait to be written by flushGroups. The list is
     * cleared only when the batch succeeds, so after a failed batch the same infos go out again
     * with the next flush.
     */
    private final ArrayList<BNAsynDGGetGroupInfoReqArgs.Group> pendingGroups = new ArrayList<BNAsynDGGetGroupInfoReqArgs.Group>();

    /**
     * Starting values (uri, identity, identify_sort) for public groups that handlePgGroupList
     * found new, keyed by URI. flushGroupInfo removes and merges them into the group's insert.
     * Created lazily; while it is non-null, handlePgGroupList does not return early on an
     * unchanged version.
     */
    private Map<String, ContentValues> groupValuesByUri;

    /**
     * Guards pendingGroups between case 90157 and BackgroundTask.
     */
    private final Object bufferLock = new Object();

    private final Timer dgInfoTimer = new Timer("updateDgInfoTimer");

    private final BackgroundTask dgUpdateTask = null;

    /**
     * Comma list of contact user ids gathered across the pages of one contact list, started as "("
     * on page 1 and closed with "0)" on the last page to form the not-in clause that deletes
     * contacts the server no longer lists.
     */
    private StringBuffer allContactBuffer = null;

    /**
     * Created by the first storeContacts call and counted down after the last page. awaitSaved
     * blocks on it; once it has reached zero every later wait returns at once, since a
     * CountDownLatch cannot be reset.
     */
    private static CountDownLatch saveLatch = null;
    /** The header of an AMR file ("#!AMR\n"); voice chunks come without it. */
    private static final byte[] AMR_HEAD = {0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A};

    /**
     * Guards pendingPgGroups, pgUpdateTask and, through SyncTask, each flushGroupInfo run; some
     * accesses to groupValuesByUri are also made under it.
     */
    private final Object flushLock = new Object();

    /**
     * Public-group infos from case 90162 waiting for flushGroupInfo; cleared only after their
     * batch has been applied.
     */
    private final List<BNAsynPGGetGroupInfoV5Group> pendingPgGroups = new ArrayList<BNAsynPGGetGroupInfoV5Group>();

    /**
     * Single-thread timer that runs SyncTask two seconds after a short batch of public-group infos
     * was last rescheduled.
     */
    private final Timer pgInfoTimer = new Timer("updatePgInfoTimer");

    /**
     * The SyncTask scheduled on pgInfoTimer, or null after a cancel; read and replaced only under
     * flushLock.
     */
    private SyncTask pgUpdateTask = null;

    /**
     * Runs flushGroupInfo on the pgInfoTimer thread while holding flushLock, and then marks itself
     * done, so case 90162 can tell a finished task from one still waiting to run.
     */
    private final class SyncTask extends TimerTask
    {
        private boolean done = false;

        private SyncTask()
        {
        }

        @Override
        public final void run()
        {
            synchronized (flushLock)
            {
                flushGroupInfo();
                done = true;
            }
        }

        /**
         * Read by case 90162 under flushLock; run sets the flag under the same lock, so the reader
         * sees either the state before the flush or after it, never in between.
         */
        public final boolean isDone()
        {
            return done;
        }
    }

    /**
     * Builds the receiver for one service, with an empty voice-chunk map and a downloader set up
     * from two server settings of the logged-in account.
     */
    public ReceiverLogic(PrinofenService service)
    {
        super();

        this.service = service;

        convDataMap = new HashMap<String, ArrayList<BNMMSendDataReqArgs>>();

        dispatcher = new UpDownloader();

        // The size limit is applied only when the setting is all digits; a missing or non-numeric
        // value leaves the downloader as constructed.
        String value = ServerConfig.getValue(service, AccountSession.getLoginName(), "max-share-content-size", null);

        if (StringCharUtil.isDigitsOnly(value))
        {
            this.dispatcher.setOffset(Long.parseLong(value));
        }

        value = ServerConfig.getValue(service, AccountSession.getLoginName(), "forbidden-share-content-type", null);

        // The list is split on ';'. A value with a single entry and no ';' is passed as a
        // one-element list.
        if (!TextUtils.isEmpty(value))
        {
            this.dispatcher.setBlockedExtensions(value.split(";"));
        }
    }

    /**
     * Dispatches one pushed packet by its code. Each case reads packet.entity, writes the provider
     * and usually broadcasts; a code not listed falls to default and is ignored. All provider
     * calls here run on the calling thread, except the audio download callbacks and the
     * public-group flush, which run where the downloader or timer calls them.
     */
    public final void onSocketResponse(SocketPacket packet)
    {
        if (PrinofenLog.enabled)
        {
            PrinofenLog.debug(logTag, "--ReceiverLogic.onSocketResponse()--" + packet.code + "--");
        }
        BNMMSendImageNotifyReqArsg sendImageNotify = null;
        switch (packet.code)
        {
            // Call invite: the call id, message id, call sequence and caller are kept in AvLogic's
            // static fields and connected is reset before the call screen hears of it. The
            // broadcast carries the SDP body, and toUserID is given the inviter's id as well, the
            // party that a reply from this side addresses.
            case 50131:
            {
                AvLogic.connected = false;
                BNAVInviteV5ReqArgs avInvite = (BNAVInviteV5ReqArgs) packet.entity;
                AvLogic.lastCallId = avInvite.getCallID();
                AvLogic.sessionInfo = avInvite.getMessageID();
                AvLogic.lastCallSeq = avInvite.getCallSeq();
                AvLogic.fromUserId = avInvite.getFromUserId();
                Intent av = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_BNAVINVITE");
                av.putExtra("sdpStr", avInvite.getSdpBody());
                av.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", avInvite.getFromUserId());
                av.putExtra("callID", avInvite.getCallID());
                av.putExtra("callSeq", avInvite.getCallSeq());
                av.putExtra("toUserID", avInvite.getFromUserId());
                av.putExtra("messageID", avInvite.getMessageID());
                service.sendBroadcast(av);
                break;
            }
            case 50133:
                handleAVAnswer(packet);
                break;
            case 50135:
                // The caller's ACK of this side's answer (sent with 50134), told to the call screen.
                service.sendBroadcast(new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AV_BN_ACK"));
                break;
            // The packet's status number travels to the call screen as the seq extra of the
            // hang-up broadcast.
            case 50137:
            {
                ProtoEntity bnavBye = packet.entity;
                int seq = packet.status;
                Intent bye = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE");
                bye.putExtra("seq", seq);
                service.sendBroadcast(bye);
                break;
            }
            case 50139:
                handleAvCancel(packet);
                break;
            case 50141:
                handleAvKeepalive(packet);
                break;
            case 50143:
                handleAVBindFailed(packet);
                break;
            case 50144:
                handleAVOptNotify(packet);
                break;
            case 90102:
            {
                // Opens a voice conversation. An empty chunk list registered under the
                // conversation id lets case 90112 accept chunks for it, and the al tag is saved
                // under the same id in the app preferences, as an empty string when absent, for
                // handleMultimediaSendFinish to read and clear.
                BNMMCreateConvReqArgs bnMMCreateConvReq = (BNMMCreateConvReqArgs) packet.getEntity();
                String convId = bnMMCreateConvReq.getConvId();
                if (convId != null)
                {
                    convDataMap.put(convId, new ArrayList<BNMMSendDataReqArgs>());
                    if (!TextUtils.isEmpty(bnMMCreateConvReq.getAl()))
                    {
                        PrinofenStore.AppPreferences.putAppString(convId, bnMMCreateConvReq.getAl());
                    }
                    else
                    {
                        PrinofenStore.AppPreferences.putAppString(convId, "");
                    }
                }
                break;
            }
            case 90103:
            {
                // Image body pushed for an image message: the base64 data is decoded, written into
                // the message image folder under the lower-cased file name, and the rich-text and
                // message rows that already point at that path are completed.
                if (packet == null || packet.getEntity() == null)
                {
                    break;
                }
                ContentResolver bnMMscr = service.getContentResolver();
                sendImageNotify = (BNMMSendImageNotifyReqArsg) packet.getEntity();
                if (sendImageNotify != null && sendImageNotify.getFileType() != null)
                {
                    // A file type of "unknown" ends the case before anything is decoded or
                    // written.
                    if (sendImageNotify.getFileType().equals("unknown"))
                    {
                        break;
                    }
                }
                byte[] decodeFullImage;
                // Undecodable base64 drops the packet; no file is written and no row is touched.
                try
                {
                    decodeFullImage = Base64.decode(sendImageNotify.getImgData(), Base64.DEFAULT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    break;
                }

                // A child with an empty name is the image folder itself, the base for the
                // containment check below.
                File imageDir = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), "");
                File fileDir = new File(imageDir, sendImageNotify.getFileName().toLowerCase());
                // A name such as "../x.jpg" resolves outside the image folder, so the packet is
                // dropped instead of writing there.
                if (!isInsideDir(imageDir, fileDir))
                {
                    break;
                }
                FileUtil.writeFile(fileDir, decodeFullImage, true);
                ContentValues insertValues = new ContentValues();
                insertValues.put("content", fileDir.getAbsolutePath());
                insertValues.put("read_status", 1);
                insertValues.put("receive_type", 1);
                insertValues.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                insertValues.put("message_type", 2);
                ContentValues RichTextMessageValues = new ContentValues();
                RichTextMessageValues.put("rich_message_type", 2);
                RichTextMessageValues.put("size", sendImageNotify.getFileSize());
                String imageMessageUrl = sendImageNotify.getDownloadUri();
                // A download URL, when the packet has one, is stored in place of the local save
                // path.
                if (!TextUtils.isEmpty(imageMessageUrl))
                {
                    RichTextMessageValues.put("url", imageMessageUrl);
                }
                else
                {
                    RichTextMessageValues.put("save_path", fileDir.getAbsolutePath());
                }
                RichTextMessageValues.put("receive_status", 0);

                // Rows are matched by path. handleOfflineMessage stores the same path in file_md5
                // of an image segment's rich-text row and in content of its message row, so these
                // two updates complete those rows; when no row matches, the file is written and
                // nothing else changes.
                bnMMscr.update(ProviderUris.richTextMessageUri, RichTextMessageValues, "file_md5=?",
                        new String[] { fileDir.getPath() });// 保存图片地址到富文本表
                bnMMscr.update(ProviderUris.messageUri, insertValues, "content=?", new String[] { fileDir.getPath() });// 保存图片地址到聊天消息表

                break;
            }
            case 90104:
                handlePermissionRequest(packet);
                break;
            case 90105:
                handlePermissionResponse(packet);
                break;
            case 90106:
            {
                // A friend request becomes a system message row (msg_type -1, operation type 1,
                // result 3) and then bumps the shared system conversation, whose target is the
                // fixed string system_target.
                BNAddBuddyApplicationV5ReqArgs bnAddBuddyAppReq = (BNAddBuddyApplicationV5ReqArgs) packet
                        .getEntity();
                ContentValues addBuddyCVS = new ContentValues();

                addBuddyCVS.put("msg_type", -1);
                addBuddyCVS.put("msg_sender_uri", bnAddBuddyAppReq.getUri());
                addBuddyCVS.put("msg_sender_identifier", bnAddBuddyAppReq.getUserId());
                addBuddyCVS.put("msg_content", bnAddBuddyAppReq.getDesc());
                addBuddyCVS.put("msg_title", bnAddBuddyAppReq.getDesc());
                addBuddyCVS.put("begin_time", bnAddBuddyAppReq.getTime());
                addBuddyCVS.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                addBuddyCVS.put("msg_operation_type", 1);
                addBuddyCVS.put("msg_operation_result", 3);
                addBuddyCVS.put("add_buddy_type", bnAddBuddyAppReq.getType());

                service.getContentResolver().insert(ProviderUris.systemMessageUri, addBuddyCVS);
                // The same ContentValues object is reused for the conversation row; the insert has
                // already returned, so clearing it does not touch the stored system message.
                addBuddyCVS.clear();
                addBuddyCVS.put("message_category", 3);
                addBuddyCVS.put("message_type", -1);
                addBuddyCVS.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                addBuddyCVS.put("send_sort_key", System.currentTimeMillis());
                addBuddyCVS.put("content", bnAddBuddyAppReq.getDesc());
                addBuddyCVS.put("target", "system_target");

                // With user id -1, updateConversation keeps the target string and takes no display
                // name from the contact table.
                updateConversation(addBuddyCVS, -1);

                Intent addBuddyIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                addBuddyIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
                        String.valueOf(bnAddBuddyAppReq.getUserId()));
                addBuddyIntent.putExtra("message_category", 3);
                addBuddyIntent.putExtra("message_type", -1);
                addBuddyIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
                service.sendBroadcast(addBuddyIntent);
                break;
            }
            case 90108:
            {
                // Offline one-to-one message. A message whose msg_id is already in the message
                // table is neither stored nor acknowledged again; a new one is stored first and
                // then acknowledged with its user id, content type and message id.
                if (packet != null && packet.getEntity() != null)
                {
                    BNReceiveOfflineV5ReqArgs receive = (BNReceiveOfflineV5ReqArgs) packet.getEntity();
                    String messageId = receive.getMessageId();
                    if (PrinofenLog.enabled)
                    {
                        PrinofenLog.debug(logTag, "messageId === " + " " + messageId + " ,,, " + "context" + " === " + " " + receive.getContext());
                    }
                    if (!StringUtils.isEmpty(messageId))
                    {
                        if (isMsgStored(messageId))
                        {
                            if (PrinofenLog.enabled)
                            {
                                PrinofenLog.debug(logTag, "checkMessageIsExit(messageId)" + " =" + "消息已经存在==" + " " + true + " ====>>> " + messageId);
                            }
                            break;
                        }
                        handleOfflineMessage(receive);

                        ReceiveMessageResponseReqArgs messageResponseReqArgs = new ReceiveMessageResponseReqArgs();
                        messageResponseReqArgs.setUserId(receive.getUserId());
                        messageResponseReqArgs.setContentType(receive.getContentType());
                        messageResponseReqArgs.setMessageId(receive.getMessageId());
                        // The reply callback only logs the status code; nothing is retried or
                        // stored from it.
                        SocketRequest socketRequest = new SocketRequest<>(messageResponseReqArgs, new NetworkManager.ResponseCallback<Object>()
                        {
                            @Override
                            public void onResult(boolean isSuccess, Object pbEntity, int nativeStatusCode)
                            {
                                ReceiveMessageResponseRspArgs rspArgs = (ReceiveMessageResponseRspArgs) pbEntity;
                                if (PrinofenLog.enabled)
                                {
                                    PrinofenLog.debug("ReceiverLogic", "receive message response is " + (rspArgs == null ? null : Integer.valueOf(rspArgs.getStatusCode())));
                                }
                                if (rspArgs != null)
                                {
                                    rspArgs.getStatusCode();
                                }
                            }
                        });
                        service.sendRequest(socketRequest);
                    }
                }
                break;
            }
            case 90109:
            {
                // Forwards the registration event type to the account screens; nothing is stored.
                BNRegistrationReqArgs registration = (BNRegistrationReqArgs) packet.getEntity();
                service.sendBroadcast(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION").putExtra(
                        "cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE", registration.getEventTypeValue()));
                break;
            }
            case 90111:
                handleUpdateEndpoint(packet);
                break;
            case 90112:
            {
                // A voice chunk is kept only when case 90102 opened its conversation; any other
                // chunk is dropped. The data is base64-decoded in place, and the list is re-sorted
                // by the chunk type's own ordering after every add, so handleMultimediaSendFinish
                // can write the chunks in sequence.
                BNMMSendDataReqArgs sendData = (BNMMSendDataReqArgs) packet.getEntity();
                String convIdSend = sendData.getConvId();

                if (convIdSend != null)
                {
                    ArrayList<BNMMSendDataReqArgs> list = convDataMap.get(convIdSend);
                    if (list != null)
                    {
                        sendData.setData(Base64.decode(sendData.getData(), Base64.DEFAULT));
                        list.add(sendData);
                        Collections.sort(list);
                    }
                }
                break;
            }
            case 90114:
            {
                // A system message whose id is in checkDuplicate's window is dropped; the check
                // also puts a new id into the window. A message without an id skips the check and
                // is always handled.
                BNSystemMessageReqArgs systemMessage = (BNSystemMessageReqArgs) packet.getEntity();
                if (systemMessage != null)
                {
                    String msgId = systemMessage.getMsgId();
                    if (!TextUtils.isEmpty(msgId) && checkDuplicate(msgId))
                    {
                        break;
                    }
                    ContentValues sysCVS = new ContentValues();
                    ContentResolver resolver = service.getContentResolver();
                    if (PrinofenLog.enabled)
                    {
                        PrinofenLog.debug("tag", "system.-=" + systemMessage.getMsgUrl());
                    }
                    // Type "5" goes only to the space conversation. updateConversation deletes and
                    // re-inserts the space_target row, so its unread count starts over instead of
                    // rising.
                    if ("5".equals(systemMessage.getMsgType()))
                    {
                        sysCVS.put("message_category", 6);

                        sysCVS.put("message_type", -8);
                        sysCVS.put("content", systemMessage.getMsgContent());

                        sysCVS.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                        sysCVS.put("send_sort_key", System.currentTimeMillis());

                        sysCVS.put("target", "space_target");
                        sysCVS.put("receive_user_url", systemMessage.getMsgUrl());

                        updateConversation(sysCVS, -1);

                        Intent spaceIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");

                        spaceIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(-1));

                        spaceIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 6);
                        service.sendBroadcast(spaceIntent);
                    }
                    else
                    {
                        // Every other type is stored in full in the system message table with
                        // operation type 3, then bumps the system conversation with message_type
                        // 1.
                        sysCVS.put("msg_content", systemMessage.getMsgContent());
                        sysCVS.put("auto", systemMessage.getAuto());
                        sysCVS.put("begin_time", systemMessage.getBeginTime());
                        sysCVS.put("content_type", systemMessage.getContentType());
                        sysCVS.put("domain_value", systemMessage.getDomainValue());
                        sysCVS.put("end_time", systemMessage.getEndTime());
                        sysCVS.put("event_type", systemMessage.getEventType());
                        sysCVS.put("mini", systemMessage.getMini());
                        sysCVS.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                        sysCVS.put("msg_id", systemMessage.getMsgId());

                        sysCVS.put("msg_type", systemMessage.getMsgType());
                        sysCVS.put("msg_url", systemMessage.getMsgUrl());
                        sysCVS.put("show_once", systemMessage.getShowOnce());
                        sysCVS.put("msg_operation_type", 3);

                        resolver.insert(ProviderUris.systemMessageUri, sysCVS);
                        if (PrinofenLog.enabled)
                        {
                            PrinofenLog.debug(logTag, "doSystemMessageNotify " + sysCVS);
                        }

                        sysCVS.clear();
                        sysCVS.put("message_category", 3);

                        sysCVS.put("message_type", 1);
                        sysCVS.put("content", systemMessage.getMsgContent());
                        sysCVS.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                        sysCVS.put("send_sort_key", System.currentTimeMillis());
                        sysCVS.put("target", "system_target");

                        updateConversation(sysCVS, -1);

                        Intent importantMsgIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                        importantMsgIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(-1));
                        importantMsgIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
                        service.sendBroadcast(importantMsgIntent);
                    }
                }
                break;
            }
            case 90115:
                handleMultimediaSendFinish(packet);
                break;
            case 90116:
            {
                // A missing entity ends the case; otherwise only the event types AddBuddyRefused
                // and BesideNotify are handled.
                BNSystemNotifyReqArgs bnSystemNotifyReqArgs = (BNSystemNotifyReqArgs) packet.getEntity();
                if (bnSystemNotifyReqArgs == null)
                {
                    break;
                }
                else
                {
                    // The refusal content is XML parsed into a name, a value and an extra. A
                    // parser error, an I/O error, any other throwable or a null result drops the
                    // packet before anything is stored.
                    if (bnSystemNotifyReqArgs.getEventTypeValue().equalsIgnoreCase("AddBuddyRefused"))
                    {
                        StringTriple stringTriple;
                        EventsParser eventsParser = new EventsParser();
                        try
                        {
                            stringTriple = eventsParser.parseEvents(bnSystemNotifyReqArgs.getEventContentValue().getBytes());
                            if (stringTriple == null)
                            {
                                break;
                            }
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                            break;
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            break;
                        }
                        catch (Throwable t)
                        {
                            break;
                        }
                        // Stored as msg_type -9 with operation type 4 and result 5. The title and
                        // the conversation's sender nickname are the id part of the value URI, as
                        // NetworkUtils.getUriId returns it.
                        ContentValues values = new ContentValues();
                        values.put("msg_type", -9);
                        values.put("msg_sender_uri", stringTriple.getValue());
                        values.put("msg_sender_identifier", stringTriple.getName());
                        values.put("msg_content", stringTriple.getExtra());
                        values.put("msg_title", NetworkUtils.getUriId(stringTriple.getValue()));
                        values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                        values.put("msg_operation_type", 4);
                        values.put("msg_operation_result", 5);
                        service.getContentResolver().insert(ProviderUris.systemMessageUri, values);
                        values.clear();
                        values.put("message_category", 3);
                        values.put("message_type", -9);
                        values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                        values.put("send_sort_key", System.currentTimeMillis());
                        values.put("content", stringTriple.getExtra());
                        values.put("sender_nickname", NetworkUtils.getUriId(stringTriple.getValue()));
                        values.put("target", "system_target");
                        updateConversation(values, -1);
                        Intent refusedIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                        refusedIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", stringTriple.getName());
                        refusedIntent.putExtra("message_category", 3);
                        refusedIntent.putExtra("message_type", -9);
                        refusedIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
                        service.sendBroadcast(refusedIntent);
                    }
                    else if (bnSystemNotifyReqArgs.getEventTypeValue().equalsIgnoreCase("BesideNotify"))
                    {
                        // A nearby notice is parsed from the packet content and saved by the
                        // nearby channel, which is handed the application each time before saving.
                        NoticeParser noticeParser = new NoticeParser();
                        NoticeData noticeData = noticeParser.parse(bnSystemNotifyReqArgs.getEventContentValue().getBytes());
                        switch (noticeData.subtype)
                        {
                            case 1:
                                PrinofenStore.UserPreferences.getBoolean("IS_RECEIVE_BESIDE_BROADCAST", true);
                                break;
                            case 2:
                            case 3:
                            case 4:
                                PrinofenStore.UserPreferences.getBoolean("IS_VOICE_NOTIFY", true);
                                break;
                            default:
                                break;
                        }

                        String content = noticeParser.title;

                        PrinofenBesideChannel channel = PrinofenBesideChannel.getChannelInstance();
                        channel.initApplication(service.getApplication());
                        channel.saveNofityToDB(noticeData);
                        // The "nearby" conversation row shows the newest notice title.
                        ContentValues nearbyValues = new ContentValues();
                        nearbyValues.put("content", content);
                        nearbyValues.put("display_title", service.getString(cn.com.prinofen.ResourceIds.StringRes.textview_home_beside));
                        nearbyValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                        nearbyValues.put("send_sort_key", System.currentTimeMillis());
                        nearbyValues.put("target", "default_chattarget_nearby");
                        updateConversation(nearbyValues, -1);
                        Intent nearbyIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                        nearbyIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", "default_chattarget_nearby");
                        service.sendBroadcast(nearbyIntent);
                    }
                }
                break;
            }
            case 90120:
                handleNotifyCollection(packet);
                break;
            case 90121:
            {
                BNPublicPlatformMsgV5ReqArgs publicPlatformMsg = (BNPublicPlatformMsgV5ReqArgs) packet.getEntity();

                handlePlatformMessage(publicPlatformMsg);
                break;
            }
            case 90124:
            {
                // Only the values "1" and "0" are saved as PCACTIVE; any other non-empty value
                // leaves the stored flag as it was.
                BNPCActiveChangeArgs bnPCActiveChange = (BNPCActiveChangeArgs) packet.entity;
                if (!TextUtils.isEmpty(bnPCActiveChange.getPcActive()))
                {
                    String pcActive = bnPCActiveChange.getPcActive();
                    if (pcActive.equals("1"))
                    {
                        PrinofenStore.UserPreferences.putString("PCACTIVE", "1");
                    }
                    else if (pcActive.equals("0"))
                    {
                        PrinofenStore.UserPreferences.putString("PCACTIVE", "0");
                    }
                }
                break;
            }
            case 90126:
                handleOnlineStatusNotify(packet);
                break;
            case 90150:
            {
                // Group voice message for a discussion group: the audio is downloaded and stored
                // as a file, and the message row parked in pendingValues is inserted once the data
                // arrives.
                BNDGReceiveShareMultimediaRequest msgDGShareMultimediaReq = (BNDGReceiveShareMultimediaRequest) packet
                        .getEntity();
                if (msgDGShareMultimediaReq != null)
                {
                    final ContentResolver contentResolverDgShareMulti = service.getContentResolver();
                    final String groupUri = msgDGShareMultimediaReq.getFromGroupUri();
                    DGShareMultimediaFile shareMultimediaFile = msgDGShareMultimediaReq.getShareMultimediaFile();

                    String audioServerUrl = shareMultimediaFile.getFileUrl();

                    String audioFileName = shareMultimediaFile.getFileName();
                    // The file name passes through checkDuplicate, so the same voice file pushed
                    // twice is downloaded once, as long as fewer than 200 other ids arrived in
                    // between.
                    if (audioFileName != null && checkDuplicate(audioFileName))
                    {
                        break;
                    }
                    String fileSizeDgShareMulti = shareMultimediaFile.getFileSize();
                    final String fileTimeDgShareMulti = shareMultimediaFile.getFileTime();
                    // onData names the new file by the current time in milliseconds, deletes any
                    // file at that path, makes the audio folder if needed, writes the data, and
                    // only then stores rows, so a failed write stores nothing.
                    UpDownloader.DownloadCallback downloadCallback = new UpDownloader.DownloadCallback()
                    {
                        @Override
                        public final void onData(byte[] data, long offset)
                        {
                            String audioPath = PrinofenStore.getPublicDir(PrinofenStore.messageAudioDir) + File.separator + System.currentTimeMillis() + "";
                            try
                            {
                                FileUtil.deleteFile(new File(audioPath));
                                // the folder is there only once this user has recorded or received a voice
                                new File(audioPath).getParentFile().mkdirs();
                                FileOutputStream out = new FileOutputStream(new File(audioPath));
                                try
                                {
                                    // the group files keep the voice without its AMR header
                                    if (offset == 0L)
                                        out.write(AMR_HEAD);
                                    out.write(data);
                                }
                                finally
                                {
                                    out.close();
                                }
                                // Without parked row values the file stays on disk but no message,
                                // rich-text or conversation row is made.
                                if (pendingValues != null)
                                {
                                    pendingValues.put("content", audioPath);
                                    // The new message row's id is stored in both conversation_id
                                    // and convid of the rich-text row, linking the audio file and
                                    // its length to that message.
                                    Uri messageRowUri = contentResolverDgShareMulti.insert(ProviderUris.messageUri, pendingValues);
                                    ContentValues richTextValues = new ContentValues();
                                    richTextValues.put("conversation_id", Long.valueOf(ContentUris.parseId(messageRowUri)));
                                    richTextValues.put("rich_message_type", Integer.valueOf(3));
                                    richTextValues.put("save_path", audioPath);
                                    richTextValues.put("convid", Long.valueOf(ContentUris.parseId(messageRowUri)));
                                    richTextValues.put("time_long", fileTimeDgShareMulti);
                                    contentResolverDgShareMulti.insert(ProviderUris.richTextMessageUri, richTextValues);
                                    ContentValues conversationValues = new ContentValues();
                                    conversationValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                                    conversationValues.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
                                    conversationValues.put("target", groupUri);
                                    conversationValues.put("message_category", Integer.valueOf(2));
                                    conversationValues.put("sender_nickname", pendingValues.getAsString("sender_nick_name"));
                                    conversationValues.put("message_type", Integer.valueOf(3));
                                    Cursor groupCursor = null;
                                    try
                                    {
                                        // The discussion group's name becomes the conversation title.
                                        groupCursor = service.getContentResolver().query(ProviderUris.discussionGroupUri, new String[] { "group_name" }, "group_uri=?", new String[] { pendingValues.getAsString("target") }, null);
                                        if ((groupCursor != null) && (groupCursor.moveToFirst()))
                                            conversationValues.put("display_title", groupCursor.getString(0));
                                        if (groupCursor != null)
                                        {
                                            groupCursor.close();
                                            groupCursor = null;
                                        }
                                        // The one-argument overload passes user id -1, so the
                                        // group URI stays the conversation target.
                                        updateConversation(conversationValues);
                                        Intent notifyIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                                        notifyIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", groupUri);
                                        notifyIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 2);
                                        service.sendBroadcast(notifyIntent);
                                    }
                                    finally
                                    {
                                        if (groupCursor != null)
                                            groupCursor.close();
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public final void onError()
                        {
                        }

                        @Override
                        public final HttpResponse2 execute(HttpRequest request)
                        {
                            return service.getHttpResult(request);
                        }

                        @Override
                        public final void onProgress(long offset, long length)
                        {
                        }
                    };
                    // Starts the download. The size string must parse as a long or Long.parseLong
                    // throws; the credential and client info go with the request, and execute
                    // routes each HTTP call through the service.
                    dispatcher.downloadAudioForGroup(audioServerUrl, Long.parseLong(fileSizeDgShareMulti), audioFileName,
                            AccountSession.getCredential(), "Android", ClientInfo.getInfo(service), downloadCallback);
                }
                break;
            }
            case 90151:
            {
                // A member left a discussion group. The member count is read before the batch, so
                // the stored count becomes the read value minus one; for example a group counted
                // at 5 is written as 4.
                BNDGExitGroupReqArgs bnDGExitGroupReqArgs = (BNDGExitGroupReqArgs) packet.getEntity();

                ArrayList<ContentProviderOperation> dg_exit_operations = new ArrayList<ContentProviderOperation>();

                String dg_exitGroupUri = bnDGExitGroupReqArgs.getGroupUri();

                int currentMember = GroupLogic.getMemberCount(dg_exitGroupUri, service);

                String whereDG_Exit = "group_uri=? AND user_id=?";
                String[] whereDG_exit_selectionArgs = { dg_exitGroupUri,
                        bnDGExitGroupReqArgs.getGroupExitMemberId() };

                // Removing the relation row takes the member out of this group only; the member
                // row itself stays for other groups.
                ContentProviderOperation deleteRelationship = ContentProviderOperation
                        .newDelete(ProviderUris.discussionGroupRelationshipUri)
                        .withSelection(whereDG_Exit, whereDG_exit_selectionArgs).build();

                String whereDGGroup = "group_uri=?";

                String[] whereDGGroup_selectionArgs = { dg_exitGroupUri };
                ContentValues dg_exit_values = new ContentValues();
                dg_exit_values.put("member_major_version",
                        bnDGExitGroupReqArgs.getGroupMemberMajorVersion());
                dg_exit_values.put("invite_group_current_member_count",
                        currentMember - 1);

                ContentProviderOperation updateGroup = ContentProviderOperation
                        .newUpdate(ProviderUris.discussionGroupUri)
                        .withSelection(whereDGGroup, whereDGGroup_selectionArgs).withValues(dg_exit_values)
                        .build();
                // The system note uses sender id -100 and nickname "system", as the join note in
                // case 90154 does. member_action 2 marks this leave, against 1 for a join and 3
                // for the rename note in updateGroups, and the content is the exiting member's
                // nickname.
                ContentValues dg_exit_message_values = new ContentValues();
                dg_exit_message_values.put("from_sms_down", false);
                dg_exit_message_values.put("from_sms_up", false);
                dg_exit_message_values.put("send_flag", "1");
                dg_exit_message_values.put("sender_nick_name", "system");
                dg_exit_message_values.put("sender_user_id", -100);
                dg_exit_message_values.put("target", bnDGExitGroupReqArgs.getGroupUri());
                dg_exit_message_values.put("content",
                        bnDGExitGroupReqArgs.getGroupExitMemberNickname());
                dg_exit_message_values.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                dg_exit_message_values.put("error_reason", "");
                dg_exit_message_values.put("send_sort_key", System.currentTimeMillis());
                dg_exit_message_values.put("message_type", 3);
                dg_exit_message_values.put("member_action", 2);

                ContentProviderOperation add = ContentProviderOperation.newInsert(ProviderUris.messageUri)
                        .withValues(dg_exit_message_values).build();

                dg_exit_operations.add(deleteRelationship);
                dg_exit_operations.add(updateGroup);
                dg_exit_operations.add(add);
                // The relation delete, group update and note insert go in one applyBatch; an
                // exception is only printed, and no broadcast follows.
                try
                {
                    service.getContentResolver().applyBatch("cn.com.prinofen.provider", dg_exit_operations);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                catch (OperationApplicationException e)
                {
                    e.printStackTrace();
                }
                break;
            }
            case 90152:
            {
                // A discussion group was deleted: its relations, messages, group row and recent
                // conversation are removed in one batch, and the deletion is broadcast with
                // source, URI and a name.
                BNDGGroupDeletedReqArgs bnDGGroupDeletedReqArgs = (BNDGGroupDeletedReqArgs) packet.getEntity();
                String deldg_groupUri = bnDGGroupDeletedReqArgs.getGroupUri();
                String deldg_groupSource = bnDGGroupDeletedReqArgs.getGroupSource();
                String deldg_groupName = bnDGGroupDeletedReqArgs.getGroupName();
                String String_selectionArgs[] = { deldg_groupUri };
                ArrayList<ContentProviderOperation> deldg_operations = new ArrayList<ContentProviderOperation>();
                ContentProviderOperation deldg_deleteRelationships = ContentProviderOperation
                        .newDelete(ProviderUris.discussionGroupRelationshipUri)
                        .withSelection("group_uri=?", String_selectionArgs)
                        .build();
                ContentProviderOperation deldg_deleteMessages = ContentProviderOperation
                        .newDelete(ProviderUris.messageUri)
                        .withSelection("target=?", String_selectionArgs)
                        .build();
                ContentProviderOperation deldg_deleteGroup = ContentProviderOperation
                        .newDelete(ProviderUris.discussionGroupUri)
                        .withSelection("group_uri=?", String_selectionArgs)
                        .build();
                ContentProviderOperation deldg_deleteConversation = ContentProviderOperation
                        .newDelete(ProviderUris.recentConversationUri)
                        .withSelection("target=?", String_selectionArgs)
                        .build();
                deldg_operations.add(deldg_deleteRelationships);
                deldg_operations.add(deldg_deleteMessages);
                deldg_operations.add(deldg_deleteGroup);
                deldg_operations.add(deldg_deleteConversation);
                // The name is read before the batch because the batch deletes the group row.
                // Order: stored group_name, else the stored group_uri, else the name in the
                // packet; a group with no stored row and an empty stored name ends with the
                // packet's name.
                Cursor row_cursor = null;
                String dis_name = null;
                try
                {
                    row_cursor = service.getContentResolver().query(ProviderUris.discussionGroupUri, new String[] { "group_name", "group_uri" }, "group_uri=?", String_selectionArgs, null);
                    if (row_cursor != null && row_cursor.moveToFirst())
                    {
                        dis_name = row_cursor.getString(row_cursor.getColumnIndex("group_name"));

                        if (TextUtils.isEmpty(dis_name))
                        {
                            dis_name = row_cursor.getString(row_cursor.getColumnIndex("group_uri"));
                        }
                    }
                }
                finally
                {
                    if (row_cursor != null)
                    {
                        row_cursor.close();
                    }
                }
                if (TextUtils.isEmpty(dis_name) || dis_name.length() <= 0)
                {
                    dis_name = deldg_groupName;
                }
                deldg_groupName = dis_name;
                try
                {
                    // The broadcast is sent only after the batch succeeds; a failed batch is
                    // printed or logged and nothing is announced.
                    service.getContentResolver().applyBatch("cn.com.prinofen.provider", deldg_operations);
                    Intent deldg_intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_DELETE");
                    deldg_intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_SOURCE", deldg_groupSource);
                    deldg_intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_URI", deldg_groupUri);
                    deldg_intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_NAME", deldg_groupName);
                    service.sendBroadcast(deldg_intent);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                catch (OperationApplicationException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    if (PrinofenLog.enabled)
                    {
                        PrinofenLog.debug(logTag, e.getMessage());
                    }
                }
                break;
            }
            case 90153:
            {
                // Invitation into a discussion group: the group row is inserted with version 0 and
                // member_major_version 0, and an existing recent-conversation row for its URI is
                // renamed. The broadcast carries no extras.
                BNDGInviteJoinGroupReqArgs dgInviteJoinGroupReqArgs = (BNDGInviteJoinGroupReqArgs) packet
                        .getEntity();
                ContentValues groupValues = new ContentValues();
                groupValues.put("group_name", dgInviteJoinGroupReqArgs.getInviteGroupName());
                groupValues.put("group_uri", dgInviteJoinGroupReqArgs.getInviteGroupUri());
                groupValues.put("version", 0);
                groupValues.put("invite_group_current_member_count",
                        dgInviteJoinGroupReqArgs.getInviteGroupCurrentMemberCount());
                groupValues.put("invite_group_limit_member_count",
                        dgInviteJoinGroupReqArgs.getInviteGroupLimitMemberCount());
                groupValues.put("member_major_version", 0);
                service.getContentResolver().insert(ProviderUris.discussionGroupUri, groupValues);

                ContentValues discussionNameValues = new ContentValues();
                discussionNameValues.put("display_title",
                        dgInviteJoinGroupReqArgs.getInviteGroupName());
                ArrayList<ContentProviderOperation> titleOperations = new ArrayList<ContentProviderOperation>();
                titleOperations
                        .add(ContentProviderOperation
                                .newUpdate(ProviderUris.recentConversationUri)
                                .withSelection("target=?",
                                        new String[] { dgInviteJoinGroupReqArgs
                                                .getInviteGroupUri() })
                                .withValues(discussionNameValues).build());

                try
                {
                    service.getContentResolver().applyBatch("cn.com.prinofen.provider", titleOperations);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                catch (OperationApplicationException e)
                {
                    e.printStackTrace();
                }

                Intent notifyIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                service.sendBroadcast(notifyIntent);
                break;
            }
            case 90154:
            {
                // A member joined a discussion group; the relation row, a member row when needed,
                // the group update and a system note go in one batch.
                BNDGJoinGroupReqArgs dgJoinArgs = (BNDGJoinGroupReqArgs) packet.getEntity();

                ArrayList<ContentProviderOperation> dg_join_operations = new ArrayList<ContentProviderOperation>();

                ContentValues relationshipValues = new ContentValues();
                relationshipValues.put("group_uri", dgJoinArgs.getGroupUri());

                relationshipValues.put("user_id", dgJoinArgs.getGroupMemberId());
                ContentProviderOperation dgRelationshipOperationInsert = ContentProviderOperation
                        .newInsert(ProviderUris.discussionGroupRelationshipUri).withValues(relationshipValues)
                        .build();
                dg_join_operations.add(dgRelationshipOperationInsert);

                // A member row is added only for a user not yet in the member table; the relation
                // row is added in every case.
                if (!GroupLogic.hasMember(dgJoinArgs.getGroupMemberId(), service))
                {
                    ContentValues memberValues = new ContentValues();
                    memberValues.put("member_id", dgJoinArgs.getGroupMemberId());
                    memberValues.put("nick_name", dgJoinArgs.getGroupMemberNickname());
                    memberValues.put("protrait_crc", dgJoinArgs.getGroupProtraitCrc());
                    memberValues.put("photo_path", "");
                    memberValues.put("sid", dgJoinArgs.getGroupMemberUri());
                    memberValues.put("need_download_photo", 1);
                    memberValues.put("user_id", dgJoinArgs.getGroupMemberId());

                    ContentProviderOperation dgMemberOperationInsert = ContentProviderOperation
                            .newInsert(ProviderUris.discussionGroupMemberUri).withValues(memberValues).build();
                    dg_join_operations.add(dgMemberOperationInsert);
                }

                // The count is read before the batch, so the stored count becomes the read value
                // plus one; a group counted at 3 is written as 4.
                int member = GroupLogic.getMemberCount(dgJoinArgs.getGroupUri(), service);

                ContentValues groupValues = new ContentValues();
                groupValues.put("member_major_version",
                        dgJoinArgs.getGroupMemberMajorVersion());
                groupValues.put("invite_group_current_member_count", member + 1);
                String dg_join_GroupUri = dgJoinArgs.getGroupUri();
                String[] selection = { dg_join_GroupUri };

                ContentProviderOperation dgGroupOperationUpdate = ContentProviderOperation
                        .newUpdate(ProviderUris.discussionGroupUri).withValues(groupValues)
                        .withSelection("group_uri=?", selection).build();
                dg_join_operations.add(dgGroupOperationUpdate);
                ContentValues joinMessageValues = new ContentValues();
                joinMessageValues.put("from_sms_down", false);
                joinMessageValues.put("from_sms_up", false);
                joinMessageValues.put("send_flag", "1");
                joinMessageValues.put("sender_nick_name", "system");
                joinMessageValues.put("sender_user_id", -100);
                joinMessageValues.put("target", dgJoinArgs.getGroupUri());
                joinMessageValues.put("content", dgJoinArgs.getGroupMemberNickname());
                joinMessageValues.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                joinMessageValues.put("error_reason", "");
                joinMessageValues.put("send_sort_key", System.currentTimeMillis());
                joinMessageValues.put("message_type", 3);
                joinMessageValues.put("member_action", 1);

                ContentProviderOperation joinMessageInsert = ContentProviderOperation
                        .newInsert(ProviderUris.messageUri).withValues(joinMessageValues).build();
                dg_join_operations.add(joinMessageInsert);
                try
                {
                    // The join broadcast, carrying the new member's nickname and the group URI, is
                    // sent only after the batch succeeds.
                    service.getContentResolver().applyBatch("cn.com.prinofen.provider", dg_join_operations);
                    Intent dg_join_intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_JOIN");
                    dg_join_intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_RESPONSE_RESAULT",
                            dgJoinArgs.getGroupMemberNickname());
                    dg_join_intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_URI", dgJoinArgs.getGroupUri());
                    service.sendBroadcast(dg_join_intent);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                catch (OperationApplicationException e)
                {
                    e.printStackTrace();
                }
                break;
            }
            case 90155:
                handleGroupList(packet);
                break;
            case 90156:
                updateGroups(packet);
                break;
            case 90157:
            {
                // Discussion-group infos are appended and flushed right away, both under
                // bufferLock; if the batch fails they stay in pendingGroups and go out with the
                // next flush.
                BNAsynDGGetGroupInfoReqArgs bnAsynDGGetGroupInfoReqArgs = (BNAsynDGGetGroupInfoReqArgs) packet
                        .getEntity();

                List<BNAsynDGGetGroupInfoReqArgs.Group> groups = bnAsynDGGetGroupInfoReqArgs.getGroupList();

                synchronized (bufferLock)
                {
                    pendingGroups.addAll(groups);
                    this.flushGroups();
                }
                break;
            }
            case 90159:
                handleReceivedMessage(packet);
                break;
            case 90160:
            {
                // The thumb and full-file descriptions of a shared discussion-group image are
                // filed in dgContentCache under the lower-cased file name. The message segment
                // that refers to the image joins the same entry through recordConversation, and
                // the parts are merged once all three kinds are present.
                BNDGReceiveShareContentReqArgs msgDGShareContentReq = (BNDGReceiveShareContentReqArgs) packet.getEntity();
                if (msgDGShareContentReq != null)
                {
                    DGShareContent dgShareContent = msgDGShareContentReq.getShareContent();
                    DGShareContentThumb thumb = dgShareContent.getThumb();
                    if (thumb != null)
                    {
                        if (PrinofenLog.enabled)
                        {
                            PrinofenLog.debug(pictureTag, "90160 doDgGroupImageInfoNotify() thumb = " + thumb.toString());
                        }

                        String filenam = thumb.getFilename();
                        if (!TextUtils.isEmpty(filenam))
                        {
                            filenam = filenam.toLowerCase();
                            // The thumb's own file name is rewritten to lower case because
                            // saveMergedParts compares it with the cache key.
                            thumb.setFilename(filenam);
                        }
                        dgContentCache.addPart(filenam, thumb);
                    }

                    DGShareContentFile contentFile = dgShareContent.getFile();
                    if (contentFile != null)
                    {
                        if (PrinofenLog.enabled)
                        {
                            PrinofenLog.debug(pictureTag, "90160 doDgGroupImageInfoNotify() contentFile = " + contentFile.toString());
                        }
                        String fileName = contentFile.getFilename();
                        if (!TextUtils.isEmpty(fileName))
                        {
                            fileName = fileName.toLowerCase();
                        }
                        // Only the key is lower-cased here; saveMergedParts lower-cases the file
                        // part's name again when it compares.
                        dgContentCache.addPart(fileName, contentFile);
                    }
                }
                break;
            }
            case 90162:
            {
                List<BNAsynPGGetGroupInfoV5Group> groupsGroupList = ((BNAsynPGGetGroupInfoV5ReqArgs) packet.getEntity())
                        .getGroupsGroupList();
                // pendingPgGroups and pgUpdateTask are shared with SyncTask, which runs on the
                // pgInfoTimer thread, so every read and write of them happens under flushLock.
                synchronized (flushLock)
                {
                    pendingPgGroups.addAll(groupsGroupList);
                    // Flush at once when ten or more groups are pending, otherwise batch them for two seconds.
                    boolean cancelled = true;
                    if (pendingPgGroups.size() >= 10)
                    {
                        // If cancel returns false, the task has already started and is waiting for
                        // flushLock, which this block holds; it will flush the groups just added
                        // once the lock is released, so neither a flush nor a new task is needed.
                        if (pgUpdateTask != null && !pgUpdateTask.isDone())
                        {
                            cancelled = pgUpdateTask.cancel();
                            pgUpdateTask = null;
                        }
                        if (cancelled)
                        {
                            flushGroupInfo();
                        }
                    }
                    else
                    {
                        // A task that has not run yet is replaced, so the two seconds count from
                        // the newest packet: packets at 0 s and 1.5 s give one flush near 3.5 s. A
                        // finished task is left alone and a new one is scheduled.
                        if (pgUpdateTask != null && !pgUpdateTask.isDone())
                        {
                            cancelled = pgUpdateTask.cancel();
                            pgUpdateTask = null;
                        }
                        if (cancelled)
                        {
                            pgUpdateTask = new SyncTask();
                            pgInfoTimer.schedule(pgUpdateTask, 2000L);
                        }
                    }
                }
                break;
            }
            case 90163:
                applyPersonalProperties(packet);
                break;
            case 90175:
            {
                // Result of a request to join a public group: the group row's identity is changed,
                // a system message records the approver and applicant, and the system conversation
                // is bumped.
                BNPGApproveResultReqArgs approveReqArgs = (BNPGApproveResultReqArgs) packet.getEntity();
                ContentValues approveValues = new ContentValues();
                ContentResolver approveCR = service.getContentResolver();
                // Result 1 sets identity 3 with identify_sort 0, result 2 sets identity 5; these
                // are the two results this case handles.
                if (approveReqArgs.getAuthorizeApproveResult() == 1)
                {
                    approveValues.put("identity", 3);
                    approveValues.put("identify_sort", 0);
                }
                if (approveReqArgs.getAuthorizeApproveResult() == 2)
                {
                    approveValues.put("identity", 5);
                }

                approveCR.update(ProviderUris.pgGroupUri, approveValues, "uri=?",
                        new String[] { approveReqArgs.getAuthorizeGroupUri() });
                approveValues.clear();
                // The group name is read after the identity update and stays empty when the group
                // has no row.
                String groupNameApprove = "";
                Cursor apCursor = null;
                try
                {
                    apCursor = service.getContentResolver().query(ProviderUris.pgGroupUri,
                            new String[] { "name" }, "uri=?",
                            new String[] { approveReqArgs.getAuthorizeGroupUri() }, null);
                    if (apCursor != null && apCursor.moveToFirst())
                    {
                        groupNameApprove = apCursor.getString(apCursor.getColumnIndex("name"));
                    }
                }
                finally
                {
                    if (apCursor != null)
                    {
                        apCursor.close();
                    }
                }
                approveValues.put("msg_title", groupNameApprove);
                approveValues.put("msg_sender_identifier", approveReqArgs.getAuthorizeGroupUri());
                // parseGroupId keeps the part of the group URI between index 6 and the '@' as the
                // group id shown with the message.
                approveValues.put("msg_content_extra2", parseGroupId(approveReqArgs.getAuthorizeGroupUri()));
                approveValues.put("msg_sender_uri", approveReqArgs.getAuthorizeGroupUri());
                approveValues.put("msg_content", approveReqArgs.getAuthorizeApproverNickname());
                approveValues.put("msg_content_extra1",
                        approveReqArgs.getAuthorizeApplicantNickname());
                approveValues.put("msg_type", -4);
                approveValues.put("msg_create_time",
                        (DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString()));
                if (approveReqArgs.getAuthorizeApproveResult() == 1)
                {
                    approveValues.put("msg_operation_result", 1);
                }
                if (approveReqArgs.getAuthorizeApproveResult() == 2)
                {
                    approveValues.put("msg_operation_result", 2);
                }
                approveCR.insert(ProviderUris.systemMessageUri, approveValues);
                approveValues.clear();
                approveValues.put("message_category", 3);
                approveValues.put("display_title", groupNameApprove);
                approveValues.put("message_type", -4);
                approveValues.put("content", groupNameApprove);
                if (approveReqArgs.getAuthorizeApproveResult() == 1)
                {
                    approveValues.put("message_status", 1);
                }
                if (approveReqArgs.getAuthorizeApproveResult() == 2)
                {
                    approveValues.put("message_status", 2);
                }
                approveValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                approveValues.put("send_sort_key", System.currentTimeMillis());
                approveValues.put("target", "system_target");
                updateConversation(approveValues, -1);

                Intent approveIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                approveIntent.putExtra("message_category", 3);
                approveIntent.putExtra("message_type", -1);
                approveIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
                approveIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(-1));
                service.sendBroadcast(approveIntent);
                break;
            }
            case 90176:
                handlePgGroupList(packet);
                break;
            case 90177:
            {
                // A member left a public group. When the group has a row, its count is lowered by
                // one in a one-operation batch; with no row nothing is written.
                BNPGExitGroupV5ReqArgs bnPGExitGroupV5Args = (BNPGExitGroupV5ReqArgs) packet.getEntity();
                Cursor pgCursor = null;
                ArrayList<ContentProviderOperation> PGexitOperations = new ArrayList<ContentProviderOperation>();
                ContentValues PGcollectionGrupValues = new ContentValues();
                int currentMemberCount = -1;
                try
                {
                    pgCursor = service.getContentResolver().query(ProviderUris.pgGroupUri,
                            new String[] { "current_member_count" }, "uri=?",
                            new String[] { bnPGExitGroupV5Args.getGroupUri() },
                            null);
                    // moveToNext on a fresh cursor moves to the first row; with no row the count
                    // stays -1 and no operation is built.
                    if (pgCursor.moveToNext())
                    {
                        currentMemberCount = pgCursor.getInt(0);
                    }
                    if (currentMemberCount != -1)
                    {
                        --currentMemberCount;
                        PGcollectionGrupValues.put("current_member_count", currentMemberCount);
                    }

                    if (PGcollectionGrupValues.size() > 0)
                    {
                        PGexitOperations
                                .add(ContentProviderOperation
                                        .newUpdate(ProviderUris.pgGroupUri)
                                        .withSelection("uri=?", new String[] { bnPGExitGroupV5Args.getGroupUri() })
                                        .withValues(PGcollectionGrupValues).build());
                    }
                }
                finally
                {
                    if (pgCursor != null)
                    {
                        pgCursor.close();
                    }
                }
                if (PGexitOperations.size() > 0)
                {
                    try
                    {
                        service.getContentResolver().applyBatch("cn.com.prinofen.provider", PGexitOperations);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                    catch (OperationApplicationException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 90178:
            {
                // A public group was deleted: its group row, its messages and its recent
                // conversation are removed in one batch; no broadcast follows.
                BNPGGroupDeletedV5ReqArgs barPGGroupDeletedV5 = (BNPGGroupDeletedV5ReqArgs) packet.getEntity();
                ArrayList<ContentProviderOperation> operationsPGGroupDel = new ArrayList<ContentProviderOperation>();

                operationsPGGroupDel.add(ContentProviderOperation.newDelete(ProviderUris.pgGroupUri)
                        .withSelection("uri=?\t", new String[] { barPGGroupDeletedV5.getGroupUri() })
                        .build());
                operationsPGGroupDel
                        .add(ContentProviderOperation
                                .newDelete(ProviderUris.messageUri)
                                .withSelection("target=?", new String[] { barPGGroupDeletedV5.getGroupUri() })
                                .build());
                operationsPGGroupDel
                        .add(ContentProviderOperation
                                .newDelete(ProviderUris.recentConversationUri)
                                .withSelection("target=?", new String[] { barPGGroupDeletedV5.getGroupUri() })
                                .build());

                try
                {
                    service.getContentResolver().applyBatch("cn.com.prinofen.provider", operationsPGGroupDel);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                catch (OperationApplicationException e)
                {
                    e.printStackTrace();
                }
                break;
            }
            case 90180:
            {
                // Invitation into a public group, stored as a system message (msg_type -5,
                // operation type 2, result 3) together with a system-conversation bump.
                BNPGInviteJoinGroupV5ReqArgs bnPGInviteJoinGroupV5ReqArgs = (BNPGInviteJoinGroupV5ReqArgs) packet.getEntity();
                ContentValues values_PG = new ContentValues();
                Cursor userCursor = null;
                String nickname = "";
                // The current user's own nickname, read from the user table, goes in
                // msg_content_extra1; it stays empty when the user row is missing.
                try
                {
                    userCursor = service.getContentResolver().query(ProviderUris.userUri,
                            new String[] { "nick_name" }, "_id=?",
                            new String[] { "" + PrinofenService.getCurrentUserId() },
                            null);
                    if (userCursor != null && userCursor.moveToNext())
                    {
                        nickname = userCursor.getString(userCursor.getColumnIndex("nick_name"));
                    }
                }
                finally
                {
                    if (userCursor != null)
                    {
                        userCursor.close();
                    }
                }

                values_PG.put("msg_title", bnPGInviteJoinGroupV5ReqArgs.getInviteGroupName());
                values_PG.put("msg_content", bnPGInviteJoinGroupV5ReqArgs.getInviteInviterNickname());
                values_PG.put("msg_content_extra1", nickname);
                values_PG.put("msg_create_time", (DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString()));
                values_PG.put("msg_operation_result", 3);
                values_PG.put("msg_operation_type", 2);
                values_PG.put("msg_sender_identifier", bnPGInviteJoinGroupV5ReqArgs.getInviteGroupUri());
                values_PG.put("msg_content_extra2", parseGroupId(bnPGInviteJoinGroupV5ReqArgs.getInviteGroupUri()));
                values_PG.put("msg_sender_uri",
                        bnPGInviteJoinGroupV5ReqArgs.getInviteInviterUri());
                values_PG.put("msg_type", -5);

                service.getContentResolver().insert(ProviderUris.systemMessageUri, values_PG);
                values_PG.clear();
                values_PG.put("message_category", 3);
                values_PG.put("display_title", bnPGInviteJoinGroupV5ReqArgs.getInviteInviterNickname());
                values_PG.put("message_type", -5);
                values_PG.put("content", bnPGInviteJoinGroupV5ReqArgs.getInviteGroupName());
                values_PG.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                values_PG.put("send_sort_key", System.currentTimeMillis());
                values_PG.put("target", "system_target");

                updateConversation(values_PG, -1);

                Intent pgInviteIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                pgInviteIntent.putExtra("message_category", 3);
                pgInviteIntent.putExtra("message_type", -5);
                pgInviteIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
                pgInviteIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(-1));
                service.sendBroadcast(pgInviteIntent);
                break;
            }
            case 90182:
            {
                // A member joined a public group. When the group has a row, its count is raised by
                // one in a one-operation batch; otherwise nothing is written.
                BNPGJoinGroupV5ReqArgs bnPgJoinGroupV5Args = (BNPGJoinGroupV5ReqArgs) packet.getEntity();
                Cursor cursorPg = null;
                ArrayList<ContentProviderOperation> pgJoinOperations = new ArrayList<ContentProviderOperation>();
                ContentValues PGcollectionGroupValues = new ContentValues();

                int currentMemberCount_ = -1;
                try
                {
                    cursorPg = service.getContentResolver().query(ProviderUris.pgGroupUri,
                            new String[] { "current_member_count" }, "uri=?",
                            new String[] { bnPgJoinGroupV5Args.getGroupUri() },
                            null);
                    if (cursorPg.moveToNext())
                    {
                        currentMemberCount_ = cursorPg.getInt(0);
                    }
                    if (currentMemberCount_ != -1)
                    {
                        ++currentMemberCount_;
                        PGcollectionGroupValues.put("current_member_count", currentMemberCount_);
                    }

                    if (PGcollectionGroupValues.size() > 0)
                    {
                        pgJoinOperations
                                .add(ContentProviderOperation
                                        .newUpdate(ProviderUris.pgGroupUri)
                                        .withSelection("uri=?", new String[] { bnPgJoinGroupV5Args.getGroupUri() })
                                        .withValues(PGcollectionGroupValues).build());
                    }
                }
                finally
                {
                    if (cursorPg != null)
                    {
                        cursorPg.close();
                    }
                }
                if (pgJoinOperations.size() > 0)
                {
                    try
                    {
                        service.getContentResolver().applyBatch("cn.com.prinofen.provider", pgJoinOperations);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                    catch (OperationApplicationException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 90189:
                handleReceiveMessage(packet);
                break;
            case 90190:
                handlePresenceChanged(packet);
                break;
            case 90191:
                handlePermissionChanged(packet);
                break;
            case 90192:
                handleGroupMemberDelete(packet);
                break;
            case 90193:
            {
                // Group voice message for a public group. It works as case 90150 does, but the
                // conversation row uses message category 4 and no group name is looked up for its
                // title.
                BNPGReceiveShareMultimediaReqArgs receiveShareMultimediaReqArgs = (BNPGReceiveShareMultimediaReqArgs) packet
                        .getEntity();
                if (receiveShareMultimediaReqArgs != null)
                {
                    final ContentResolver contentResolverPgShareMulti = service.getContentResolver();
                    final String groupUri = receiveShareMultimediaReqArgs.getFromGroupUri();
                    PGShareMultimediaFile shareMultimediaFile = receiveShareMultimediaReqArgs
                            .getShareMultimediaFile();

                    String audioServerUrl = shareMultimediaFile.getFileUrl();

                    String audioFileName = shareMultimediaFile.getFileName();
                    if (audioFileName != null && checkDuplicate(audioFileName))
                    {
                        break;
                    }

                    String fileSizePgShareMulti = shareMultimediaFile.getFileSize();
                    final String fileTimePgShareMulti = shareMultimediaFile.getFileTime();

                    UpDownloader.DownloadCallback callback = new UpDownloader.DownloadCallback()
                    {
                        @Override
                        public final void onData(byte[] data, long offset)
                        {
                            String audioPath = PrinofenStore.getPublicDir(PrinofenStore.messageAudioDir) + File.separator + System.currentTimeMillis() + "";
                            UUID.randomUUID().toString();
                            try
                            {
                                FileUtil.deleteFile(new File(audioPath));
                                new File(audioPath).getParentFile().mkdirs();
                                FileOutputStream out = new FileOutputStream(new File(audioPath));
                                try
                                {
                                    if (offset == 0L)
                                        out.write(AMR_HEAD);
                                    out.write(data);
                                }
                                finally
                                {
                                    out.close();
                                }
                                if (pendingValues != null)
                                {
                                    pendingValues.put("content", audioPath);
                                    Uri messageRowUri = contentResolverPgShareMulti.insert(ProviderUris.messageUri, pendingValues);
                                    ContentValues richTextValues = new ContentValues();
                                    richTextValues.put("conversation_id", Long.valueOf(ContentUris.parseId(messageRowUri)));
                                    richTextValues.put("rich_message_type", Integer.valueOf(3));
                                    richTextValues.put("save_path", audioPath);
                                    richTextValues.put("convid", Long.valueOf(ContentUris.parseId(messageRowUri)));
                                    richTextValues.put("time_long", fileTimePgShareMulti);
                                    contentResolverPgShareMulti.insert(ProviderUris.richTextMessageUri, richTextValues);
                                    ContentValues conversationValues = new ContentValues();
                                    conversationValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                                    conversationValues.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
                                    conversationValues.put("target", groupUri);
                                    conversationValues.put("message_category", Integer.valueOf(4));
                                    conversationValues.put("sender_nickname", pendingValues.getAsString("sender_nick_name"));
                                    conversationValues.put("message_type", Integer.valueOf(3));
                                    updateConversation(conversationValues);
                                    Intent notifyIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                                    notifyIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", groupUri);
                                    notifyIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 4);
                                    service.sendBroadcast(notifyIntent);
                                    return;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public final void onError()
                        {
                        }

                        @Override
                        public final HttpResponse2 execute(HttpRequest request)
                        {
                            return service.getHttpResult(request);
                        }

                        @Override
                        public final void onProgress(long offset, long length)
                        {
                        }
                    };
                    dispatcher.downloadAudioForGroup(audioServerUrl, Long.parseLong(fileSizePgShareMulti),
                            audioFileName, AccountSession.getCredential(),
                            "Android", ClientInfo.getInfo(service), callback);
                }
                break;
            }
            case 90194:
            {
                // Thumb and full-file descriptions of a shared public-group image are filed in
                // conversationCache under the lower-cased file name, where handleReceiveMessage
                // adds the message segment that refers to the image.
                BNPGReceiveShareContentRequest pgShareContentReq = (BNPGReceiveShareContentRequest) packet.getEntity();
                if (pgShareContentReq != null)
                {
                    PGShareContent pgShareContent = pgShareContentReq.getShareContent();
                    PGShareContentThumb pgThumb = pgShareContent.getThumb();
                    if (pgThumb != null)
                    {
                        if (PrinofenLog.enabled)
                        {
                            PrinofenLog.debug(pictureTag, "90194 doPgReceiverShareContent() thumb = " + pgThumb.toString());
                        }
                        String filenam = pgThumb.getFilename();
                        if (!TextUtils.isEmpty(filenam))
                        {
                            filenam = filenam.toLowerCase();
                            pgThumb.setFilename(filenam);
                        }
                        conversationCache.addPart(filenam, pgThumb);
                    }

                    PGShareContentFile pgContentFile = pgShareContent.getFile();
                    if (pgContentFile != null)
                    {
                        if (PrinofenLog.enabled)
                        {
                            PrinofenLog.debug(pictureTag, "90194 doPgReceiverShareContent() contentFile = " + pgContentFile.toString());
                        }
                        String fileName = pgContentFile.getFilename();
                        if (!TextUtils.isEmpty(fileName))
                        {
                            fileName = fileName.toLowerCase();
                        }
                        conversationCache.addPart(fileName, pgContentFile);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes "." and ".." and follows links,
     * then checks that the file path starts with the folder path plus a separator. The separator
     * stops a sibling folder from passing: for /data/img the file /data/img2/a.jpg gives false. A
     * path that cannot be resolved counts as outside.
     */
    private static boolean isInsideDir(File dir, File file)
    {
        try
        {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator))
            {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Downloader for group voice files, given its size limit and blocked types in the constructor.
     */
    protected final UpDownloader dispatcher;

    /**
     * Merges public-group image parts: thumbs and files from case 90194 with message segments
     * recorded by handleReceiveMessage.
     */
    PictureMerger conversationCache = new PictureMerger();

    /**
     * Merges discussion-group image parts: thumbs and files from case 90160 with message segments
     * recorded by handleReceivedMessage.
     */
    PictureMerger dgContentCache = new PictureMerger();

    final PrinofenService service;

    /**
     * Conversation id to its voice chunks, opened by case 90102, filled and sorted by case 90112
     * and read when case 90115 assembles the file.
     */
    private final HashMap<String, ArrayList<BNMMSendDataReqArgs>> convDataMap;

    /**
     * Tells the call screen the caller cancelled. With a null entity the call sequence is 0 and
     * the call id and sender extras are left out; the packet status goes along as seq.
     */
    private void handleAvCancel(SocketPacket packet) {
		UASAVCancelReqArgs cancelArgs = (UASAVCancelReqArgs) packet.entity;

		Intent intent = new Intent();
		int callSeq = cancelArgs != null ? cancelArgs.getCallSeq() : 0;
		if (cancelArgs != null) {
			intent.putExtra("callId", cancelArgs.getCallID());
			intent.putExtra("fromUserId", cancelArgs.getFromUserId());
		}
		intent.putExtra("callSeq", callSeq);
		intent.putExtra("seq", packet.status);
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION");
		service.sendBroadcast(intent);
	}

	/**
	 * Forwards a call keepalive to the call screen; only the packet status is sent, as seq.
	 */
	private void handleAvKeepalive(SocketPacket packet) {
		UASAVKeepaliveReqArgs keepaliveArgs = (UASAVKeepaliveReqArgs) packet.entity;

		Intent intent = new Intent();
		int callSeq = keepaliveArgs != null ? keepaliveArgs.getCallSeq() : 0;
		intent.putExtra("seq", packet.status);
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE");
		service.sendBroadcast(intent);
		if (PrinofenLog.enabled) {
			PrinofenLog.debug("ReceiverLogic", "收到会话心跳通知");
		}
	}
	
	/**
	 * 处理系统消息权限请求Action
	 * 
	 * @param socketPacket
	 */
	private void handlePermissionRequest(SocketPacket socketPacket)
	{
		// One event per requesting user: each gets its own system message (msg_type -2, result 3),
		// its own system-conversation bump and its own broadcast naming that user.
		BNPermissionRequestV5ReqArgs args = (BNPermissionRequestV5ReqArgs) socketPacket.entity;
		List<RequestEvent> events = args.getEvents();
		
		for (RequestEvent requestEvent : events)
		{
			int userId = requestEvent.getUserId();
			ContentValues systemMsgValues = new ContentValues();
			systemMsgValues.put("msg_type", -2);
			systemMsgValues.put("msg_sender_identifier", userId);
			systemMsgValues.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
			systemMsgValues.put("msg_operation_result", 3);
			service.getContentResolver().insert(ProviderUris.systemMessageUri, systemMsgValues);
			
			systemMsgValues.clear();
			systemMsgValues.put("message_category", 3);
			systemMsgValues.put("message_type", -2);
			systemMsgValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
			systemMsgValues.put("send_sort_key", System.currentTimeMillis());
			systemMsgValues.put("target", "system_target");
			updateConversation(systemMsgValues, -1);
			
			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(userId));
			// 对话的小类
			intent.putExtra("message_category", 3);
			intent.putExtra("message_type", -1);
			// 消息的小类
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
			service.sendBroadcast(intent);
		}
	}
	
	/**
	 * 处理权限响应
	 * 
	 * @param socketPacket 包
	 */
	private void handlePermissionResponse(SocketPacket socketPacket)
	{
		// Only events whose permission is "identity" are handled; all others are skipped.
		// displayName stays null when the user has no contact row.
		BNPermissionResponseV5ReqArgs args = (BNPermissionResponseV5ReqArgs) socketPacket.entity;
		List<ResponseEvent> events = args.getEvents();
		
		for (ResponseEvent responseEvent : events)
		{
			String permission = responseEvent.getPermission();
			
			if (permission.equals("identity"))
			{
				int userId = responseEvent.getUserId();
				String displayName = null;
				Cursor cursor = null;
				
				try {
					cursor = service.getContentResolver().query(ProviderUris.contactUri, null, "user_id = ? ", new String [] { String.valueOf(userId) } , null);
					if (cursor != null && cursor.moveToFirst()) {  
						String prinofenNo = cursor.getString(cursor.getColumnIndex("sid"));
						String localName = cursor.getString(cursor.getColumnIndex("local_name")); //当地姓名
						String nickName = cursor.getString(cursor.getColumnIndex("nick_name")); //昵称
						String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no")); //手机号码
						
						// The display name is chosen in order: local name, nickname, a mobile
						// number matching the pattern, and otherwise the Prinofen number (sid).
						if (!TextUtils.isEmpty(localName) && localName.trim().length() > 0) {
							displayName = localName;
						}
						else if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0)
						{
							displayName = nickName;
						}
						else if (!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0
								 && StringCharUtil.regexFind("^[1][3-8]\\d{9}$", mobileNo))
						{
							// The pattern takes eleven digits starting with 1 whose second digit
							// is 3 to 8: "13812345678" passes, while "12345678901" or a ten-digit
							// number falls through to sid.
							displayName = mobileNo;
						}
						else
						{
							displayName = prinofenNo;
						}
					}
				} finally {
					if(cursor != null) {
						cursor.close();
					}
				}
				
				ContentValues systemMsgValues = new ContentValues();
				systemMsgValues.put("msg_type", -3);
				systemMsgValues.put("msg_sender_identifier", userId);
				systemMsgValues.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
				systemMsgValues.put("msg_operation_result", 3);
				systemMsgValues.put("msg_title", displayName);
				service.getContentResolver().insert(ProviderUris.systemMessageUri, systemMsgValues);
				
				systemMsgValues.clear();
				systemMsgValues.put("message_category", 3);
				systemMsgValues.put("message_type", -3);
				systemMsgValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
				systemMsgValues.put("send_sort_key", System.currentTimeMillis());
				systemMsgValues.put("target", "system_target");
				systemMsgValues.put("content", displayName);
				updateConversation(systemMsgValues, -1);
				
				Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
				intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(userId));
				// 对话的小类
				intent.putExtra("message_category", 3);
				intent.putExtra("message_type", -3);
				// 消息的小类
				intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
				service.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * 多端登录处理
	 */
	private void handleUpdateEndpoint(SocketPacket socketPacket)
	{
		// Sends one broadcast, with the device type, for each endpoint that is not this one and
		// whose action is register; other entries are ignored.
		BNUpdateEndpointReqArgs args = (BNUpdateEndpointReqArgs) socketPacket.entity;
		List<BNChangedEndpoint> list = args.getChangedEndpointList();
		
		if (list != null) {
			for (BNChangedEndpoint toChangedEndpoint : list) {
				if ("false".equals( toChangedEndpoint.getIsSelf() ) && "register".equals( toChangedEndpoint.getAction() )) {
					Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN");
					intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE", toChangedEndpoint.getDeviceType());
					service.sendBroadcast(intent);
				}
			}
		}
	}
	
	private void handleOnlineStatusNotify(SocketPacket socketPacket)
	{
		// Each presence entry with a non-null SMS status updates that contact's row; entries
		// without one are skipped. The two broadcasts go out once after the loop, even when no row
		// was changed.
		ContactOnlineStatusNotifyV5ReqArgs notifyArgs = (ContactOnlineStatusNotifyV5ReqArgs) socketPacket.entity;
		ArrayList<PresenceInfo> presenceinfos = (ArrayList<PresenceInfo>) (notifyArgs.getPresenceinfos());

		if (presenceinfos != null) {
			for (int i = 0, n = presenceinfos.size(); i < n; i++) {
				PresenceInfo item = presenceinfos.get(i);
				if (item.getSmsOnlineStatus() != null) {
					int userId = item.getUserId();
					ContentValues values = new ContentValues();
					values.put("sms_online_status", item.getSmsOnlineStatus());
					if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.doContactOnlineStatusNotify()--update CONTACT_URI--yyyyyyyyy1-");
					service.getContentResolver().update(ProviderUris.contactUri, values, "user_id=?", new String[]{String.valueOf(userId)});
				}
			}
			// The contact screen reads the states from the push; the chat screen re-reads
			// sms_online_status from the contact table.
			Intent contactIntent = new Intent("cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS");
			contactIntent.putExtra("contactonline", notifyArgs);
			service.sendBroadcast(contactIntent);
			service.sendBroadcast(new Intent("cn.com.prinofen.logic.MessageLogic.EXTRA_UPDATE_ONLINE_STATUS"));
		}
	}
	
	/**
	 * Builds the voice file of a one-to-one voice conversation from its stored chunks,
	 * acknowledges the download, stores the message and rich-text rows, and bumps the sender's
	 * conversation.
	 */
	private void handleMultimediaSendFinish(SocketPacket socketPacket) {
		BNMMSendFinishReqArgs finishArgs = (BNMMSendFinishReqArgs)socketPacket.entity;

		String convId = finishArgs.getConvId();
		if (TextUtils.isEmpty(convId)) {
			return;
		}
		ArrayList<BNMMSendDataReqArgs> chunks = convDataMap.get(convId);
		if (null == chunks) {
			return;
		}

		// The id must have a second dot-separated part made only of digits, which is taken as the
		// sender: "abc.12345.x" gives receiver "12345", while "abc" or "abc.x1" ends the method.
		String[] arr = convId.split("\\.");
		if (null == arr || arr.length < 2 || !StringCharUtil.isDigitsOnly(arr[1])) {
			return;
		}

		String receiver = arr[1];
		String filePath = PrinofenStore.getPublicDir(PrinofenStore.messageAudioDir)+File.separator+ System.currentTimeMillis()+".amr";
		
		try {
			FileUtil.deleteFile(new File(filePath));
			// the folder is there only once this user has recorded or received a voice
			new File(filePath).getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(filePath));
			try {
			
			// The AMR header is written once, before the chunks, which follow in the order case
			// 90112 sorted them.
			fos.write(AMR_HEAD);
			
			for (int i=0; i<chunks.size(); i++) {
				BNMMSendDataReqArgs chunk = chunks.get(i);
				
				fos.write(chunk.getData());
			}
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The finish acknowledgement is sent even when writing the file failed, since the write
		// exception is caught above.
		MMFinishDownloadReqArgs entity = new MMFinishDownloadReqArgs();
		entity.setConvId(convId);
		SocketRequest request = new SocketRequest(entity, null);
		service.sendRequest(request);
		
		ContentValues values = new ContentValues();
		
		values.put("target", receiver);
		values.put("content", filePath);
		values.put("read_status", 0);
        values.put("receive_type", 1);
		values.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		values.put("send_sort_key", System.currentTimeMillis());
		values.put("message_type", 2);
		
		// The al tag stored by case 90102 is read and then cleared. A non-empty tag gives
		// send_flag 0, and is also passed to updateConversation as message_al.
		String extra = PrinofenStore.AppPreferences.getAppString(convId, "");
		if (!TextUtils.isEmpty(extra)) {
			values.put("send_flag", 0);
		}
		else {
			values.put("send_flag", 1);
		}
		PrinofenStore.AppPreferences.putAppString(convId, "");
		
		values.put("send_status", 1);
		
		// 插入消息
        ContentResolver resolver = service.getContentResolver();
		Uri uri = resolver.insert(ProviderUris.messageUri, values);
		long messageId = ContentUris.parseId(uri);
		
		// 插入富媒体
		ContentValues richMsgValues = new ContentValues();
		richMsgValues.put("conversation_id", messageId);
		richMsgValues.put("rich_message_type", 3);
		richMsgValues.put("save_path", filePath);
		richMsgValues.put("convid", convId);
		richMsgValues.put("time_long", finishArgs.getLength());
		resolver.insert(ProviderUris.richTextMessageUri, richMsgValues);
		
		ContentValues conversationValues = new ContentValues();
		conversationValues.put("message_category", 1);
		conversationValues.put("message_type", 3);
		conversationValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
		conversationValues.put("send_sort_key", System.currentTimeMillis());
		conversationValues.put("target", receiver);
		if (!TextUtils.isEmpty(extra)) {
			conversationValues.put("message_al", extra);
		}
		
		updateConversation(conversationValues, Integer.valueOf(receiver));
		
		Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", receiver);
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
        // An "sms" or "cc" tag suppresses the broadcast; any other tag, or none, sends it.
        if (!TextUtils.isEmpty(extra)) {
        	if (extra.equals("sms") || extra.equals("cc")) {
				return;
			}
        	
			service.sendBroadcast(intent);
		}
		else {
			service.sendBroadcast(intent);
		}
	}

	/**
	 * Compares the server's discussion-group list with the table. If the table has groups and the
	 * stored version equals the pushed one, nothing changes. Otherwise groups only stored are
	 * marked for deletion, groups only listed are remembered for insert when their info arrives,
	 * and both lists go to applyGroupChanges.
	 */
	private void handleGroupList(SocketPacket packet) {
		BNDGGetGroupListReqArgs body = (BNDGGetGroupListReqArgs) packet.entity;
		String version = body.getVersion();

		List<String> uriList = body.getUriList();
		final List<String> netGroupUris;
		
		// A null list is taken as empty; with a stored version that differs, every stored group
		// then ends up marked for deletion.
		if (null == uriList) {
			netGroupUris = new ArrayList<String>();
		} else {
			netGroupUris = uriList;
		}
		final List<String> dataBaseGroupUris = new ArrayList<String>();
		final List<String> groupUriInBothList = new ArrayList<String>();
		final List<String> deleteGroupUris = new ArrayList<String>();
		Cursor cursor = null;

		try {
			//获取联系人所有群组
			cursor = service.getContentResolver().query(ProviderUris.discussionGroupUri, new String[] {"group_uri"}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String dbVersion = null;
				Cursor cursorTwo = null;
				
				try {
					cursorTwo = service.getContentResolver().query(ProviderUris.baseUri, new String[] {"discussion_group_version"}, "_id=?", new String[] {"" + PrinofenService.getCurrentUserId()}, null);
					if (cursorTwo != null && cursorTwo.moveToFirst()) {
						dbVersion = cursorTwo.getString(cursorTwo.getColumnIndex("discussion_group_version"));
					}
				} finally {
					if (cursorTwo != null) {
						cursorTwo.close();
					}
				}

				// The version is checked only when the table has at least one group; with an empty
				// table every listed group counts as new.
				if (!TextUtils.isEmpty(dbVersion) && dbVersion.equals(version)) {
					return;
				}
				
				do {
					dataBaseGroupUris.add(cursor.getString(cursor.getColumnIndex("group_uri"))); 
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		//获取在数据库存在但在返回列表中无的群组
		for (int i = 0, len = dataBaseGroupUris.size(); i < len; i++) {
			if (!netGroupUris.contains(dataBaseGroupUris.get(i))) {
				deleteGroupUris.add(dataBaseGroupUris.get(i));
			}
		}
		
		//获取在返回列表中存在但是在数据库中不存在的群组
		for (int i = 0, len = netGroupUris.size(); i < len; i++) {
			if (!dataBaseGroupUris.contains(netGroupUris.get(i))) {
				groupUriInBothList.add(netGroupUris.get(i));
			}
		}
		
		applyGroupChanges(groupUriInBothList, deleteGroupUris, version);
	}

	/**
	 * Records the URIs of the first list in existingGroupUris for flushGroups to insert, and
	 * deletes each group of the second list with its relations and messages; the new version is
	 * written in the same batch, so on failure the version stays old.
	 */
	private void applyGroupChanges(final List<String> groupUriInBothList, final List<String> deleteGroupUris, String version) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues values = null;
		ContentProviderOperation.Builder builder = null;
		
		for (String groupUri : groupUriInBothList)
		{
			existingGroupUris.add(groupUri);
		}
		
		for (String groupUri : deleteGroupUris) {
			//删除群组关系
			operations.add(ContentProviderOperation.newDelete(ProviderUris.discussionGroupRelationshipUri).withSelection("group_uri=?", new String[]{groupUri}).build());
			//删除消息
			operations.add(ContentProviderOperation.newDelete(ProviderUris.messageUri).withSelection("target=?", new String[]{groupUri}).build());
			//删除群组
			operations.add(ContentProviderOperation.newDelete(ProviderUris.discussionGroupUri).withSelection("group_uri=?", new String[]{groupUri}).build());
		}
		
		values = new ContentValues();
		values.put("discussion_group_version", version);
		builder = ContentProviderOperation.newUpdate(ProviderUris.baseUri).withValues(values);
		ContentProviderOperation op = builder.withSelection("_id=?", new String[]{"" + PrinofenService.getCurrentUserId()}).build();
		operations.add(op);
		
		try {
			service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes every buffered discussion-group info in one batch; the caller must hold bufferLock.
	 * Null name, URI or version and a member count of -1 are left out, so an update only
	 * overwrites fields the packet carried.
	 */
	private void flushGroups()
	{
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues values = null;
		ContentProviderOperation.Builder builder = null;
		
		for (BNAsynDGGetGroupInfoReqArgs.Group group : pendingGroups)
		{
			values = new ContentValues();
			if (group.getGroupName() != null) {
				values.put("group_name", group.getGroupName());
			}
			if (group.getGroupUri() != null) {
				values.put("group_uri", group.getGroupUri());
			}
			if (group.getGroupVersion() != null) {
				values.put("version", group.getGroupVersion());
			}
			if (-1 != group.getGroupCurrentMemberCount()) {
				values.put("invite_group_current_member_count", group.getGroupCurrentMemberCount());
			}
			// Recomputes the sort key from group_name when the values hold one.
			PrinofenProvider.resetSortKey(values, new String[] { "group_name" });
			
			// 新群组插入，已有群组更新
			if (existingGroupUris.contains(group.getGroupUri())) {
				builder = ContentProviderOperation.newInsert(ProviderUris.discussionGroupUri).withValues(values);
				operations.add(builder.build());
			}
			else {
				builder = ContentProviderOperation.newUpdate(ProviderUris.discussionGroupUri).withSelection("group_uri=?", new String[] { group.getGroupUri() }).withValues(values);
				operations.add(builder.build());
			}
			
			existingGroupUris.remove(group.getGroupUri());
			
			// A group with a name also renames its recent conversation; without a name the title
			// is left alone.
			values = new ContentValues();
			if (group.getGroupName() != null) {
				values.put("display_title", group.getGroupName());
				builder = ContentProviderOperation.newUpdate(ProviderUris.recentConversationUri).withValues(values).withSelection("target=?", new String[]{group.getGroupUri()});
				operations.add(builder.build());
			}
		}
		
		try {
			service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
			// The buffer is cleared only after the batch succeeds, so a failed batch keeps the
			// infos for the next flush.
			pendingGroups.clear();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

    /**
     * Applies discussion-group property changes. Each group gets three operations (row update, a
     * rename note with member_action 3, conversation title); all go in one batch, and the
     * broadcast is sent even if that batch fails.
     */
    private void updateGroups(SocketPacket request) {
        List<BNDGPropertyChangedReqArgs.Group> groups = ((BNDGPropertyChangedReqArgs) request.entity)
                .getGroupList();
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
            service.getContentResolver().applyBatch("cn.com.prinofen.provider", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
        service.sendBroadcast(intent);
    }

    /**
     * updateConversation for a group target, which has no user id.
     */
    private void updateConversation(ContentValues cv) {
        updateConversation(cv, -1);
    }

    /**
     * Creates or updates the recent-conversation row whose target is cv's target. message_al in cv
     * is only a control value: it is taken out before any write and decides whether the unread
     * count rises.
     */
    private void updateConversation(ContentValues cv, int userId) {
        ContentResolver cr = service.getContentResolver();
        String al = null;
        if (cv.containsKey("message_al")) {
            al = cv.getAsString("message_al");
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
            // An existing row with an empty title gets one from the contact names of userId, which
            // is only possible for a positive id.
            if (curF != null && curF.moveToNext()) {
                int unreadMsgCount = curF.getInt(0);
                String displayTitle = curF.getString(1);
                if (TextUtils.isEmpty(displayTitle)) {
                    String name = getDisplayName(userId);
                    if (!TextUtils.isEmpty(name)) {
                        cv.put("display_title", name);
                    }
                }
                // The "space_target" row is replaced by a new one, so its unread count starts again.
                if ("space_target".equals(conversationId)) {
                    cr.delete(ProviderUris.recentConversationUri, where, sqlArgs);
                    cr.insert(ProviderUris.recentConversationUri, cv);
                } else if (TextUtils.isEmpty(al) || !(al.equals("cc") || al.equals("al"))) {
                    // For example a row with unread_count 3 is written with 4; a "cc" or "al" tag
                    // writes 3 back unchanged.
                    unreadMsgCount++;
                    cv.put("unread_count", unreadMsgCount);
                } else {
                    // "cc" and "al" messages do not raise the unread count
                    cv.put("unread_count", unreadMsgCount);
                }
                cr.update(ProviderUris.recentConversationUri, cv, where, sqlArgs);
            } else {
                // No row yet: a positive userId replaces the target with the numeric id and fills
                // the title; a "cc" or "al" tag starts the new row with unread_count 0, and
                // otherwise no unread count is given.
                if (curF.getCount() == 0) {
                    if (userId > 0) {
                        String name = getDisplayName(userId);
                        if (!TextUtils.isEmpty(name)) {
                            cv.put("display_title", name);
                        }
                        cv.put("target", userId);
                    }
                    if (!TextUtils.isEmpty(al) && (al.equals("cc") || al.equals("al"))) {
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
     * Returns the first non-empty of local name, nickname, mobile number and sid of the contact
     * row for userId. Returns null for an id of zero or below, for a missing row, or when all four
     * are empty.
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
     * Stores one offline one-to-one message. Media content becomes one message row plus a
     * rich-text row; any other content is split into text and image segments, each stored as its
     * own message row, and the last segment becomes the conversation preview.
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
        // An "sms" or "cc" tag is stored with the message and gives send_flag 0 instead of 1.
        if (!TextUtils.isEmpty(al) && (al.equals("sms") || al.equals("cc"))) {
            contentValues.put("message_al", al);
            contentValues.put("send_flag", 0);
        }
        ContentValues richTextValues = new ContentValues();
        // Media content is recognised and parsed by MediaMsg; its type and URL go to the rich-text
        // row, and the unescaped text becomes both the message and the preview.
        if (MediaMsg.isMediaMsg(contentOfOffline)) {
            contentValues.put("message_type", 5);
            MediaMsg mediaObject = MediaMsg.parse(contentOfOffline);
            richTextValues.put("rich_message_type", mediaObject.type);
            richTextValues.put("url", mediaObject.url);
            contentOfOffline = TextAndTimeUtils.unescapeXml(contentOfOffline);
            contentValues.put("content", contentOfOffline);
            ops.add(ContentProviderOperation.newInsert(ProviderUris.messageUri).withValues(
                    contentValues).build());
            conversationValue.put("message_type", 4);
            // The rich-text row needs the new message row's id, so it is inserted only when that
            // insert returned a URI.
            Uri contentUri = cr.insert(ProviderUris.messageUri, contentValues);
            if (contentUri != null) {
                richTextValues.put("conversation_id", ContentUris.parseId(contentUri));
                cr.insert(ProviderUris.richTextMessageUri, richTextValues);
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
            ArrayList<MessageSplitter.Segment> segments = MessageSplitter
                    .split(contentOfOffline, service);
            // Content that splits into no segments ends the method with nothing stored.
            if (segments == null || segments.size() <= 0) {
                return;
            }
            // each text or image segment is stored as its own message
            for (MessageSplitter.Segment segment : segments) {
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
                // A segment whose insert returned no URI is skipped, and so gets no rich-text row.
                if (contentUri == null) {
                    continue;
                }
                if (segment.isReference) {
                    // richTextValues is reused across image segments. Every key is set again each
                    // time, so no value carries over from an earlier segment.
                    richTextValues.put("conversation_id", ContentUris.parseId(contentUri));
                    richTextValues.put("file_md5", new File(PrinofenStore
                            .getPublicDir(PrinofenStore.messageImageDir), segment.text).getPath());
                    richTextValues.put("rich_message_type", 2);
                    cr.insert(ProviderUris.richTextMessageUri, richTextValues);
                }
            }
            if (segments.size() > 0) {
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
                // The al tag goes to updateConversation: "cc" keeps the unread count, while "sms"
                // still raises it because only "cc" and "al" are held back there.
                conversationValue.put("message_al", al);
                updateConversation(conversationValue, conversationId);

                Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
                        String.valueOf(offlineMsg.getUserId()));
                intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
                // The broadcast is sent for no tag or for any tag except "sms" and "cc".
                if (TextUtils.isEmpty(al)) {
                    service.sendBroadcast(intent);
                } else if (!al.equals("sms") && !al.equals("cc")) {
                    service.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Stores a public-platform message, but only when its content contains the "context" marker;
     * other content is dropped. The message row uses category 4, the conversation row category 5,
     * and msg_id holds the sender's id.
     */
    private void handlePlatformMessage(BNPublicPlatformMsgV5ReqArgs platformMsg) {
        int category = 5;
        String nickName = null;
        ContentResolver cr = service.getContentResolver();
        int conversationId;
        String content = platformMsg.getContext();
        if (content.indexOf("context") >= 0) {
            ContentValues contentValues = new ContentValues();
            conversationId = platformMsg.getFromUserId();
            contentValues.put("message_category", 4);
            contentValues.put("target", conversationId);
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
                // The conversation title is the platform's nickname from the public platform
                // table, or null when there is no row.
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
            values.put("display_title", nickName);
            updateConversation(values, conversationId);

            Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
            intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(conversationId));
            intent.putExtra("message_category", 5);
            service.sendBroadcast(intent);
        }
    }

    /**
     * Dispatches a collection notice by type: ContactList stores a paged contact list, Presence
     * updates discussion-group members and then contacts, and SyncUserInfo applies add, remove and
     * update actions to contacts, contact groups and the user's own profile. Other types are
     * ignored.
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
                // Waits until storeContacts has finished the last page, so presence is written
                // over a complete contact table.
                awaitSaved();

                if (contactListInfo != null && contactListInfo.getBuddies() != null) {
                    List<Buddy> buddies = contactListInfo.getBuddies();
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
                // Category -1 takes each buddy's own relation status, 3 forces contact status 3
                // for chat friends, and 5 writes the public platform table instead of contacts.
                syncBuddies(buddies, -1);
                syncBuddies(chatfriends, 3);
                syncBuddies(pubPlatformList, 5);
                this.updateBlockedBuddies(blackFriend);
                List<ContactGroup> contactGroups = contactListInfo.getContactGroup();
                ContentResolver cr = service.getContentResolver();
                // The per-buddy actions below run only when the packet has no contact groups; with
                // groups, only the group actions are applied.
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
                        // The current user's own entry is never treated as a contact.
                        if (user != null && user.equals(String.valueOf(buddy.getUserId()))) {
                            continue;
                        }
                        final String action = buddy.getAction();
                        if ("remove".equals(action)) {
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
                            // syncBuddies above has already stored the row: it is completed, not
                            // stored twice
                            if (cr.update(ProviderUris.contactUri, values, "user_id=?",
                                    new String[]{String.valueOf(buddy.getUserId())}) == 0) {
                                cr.insert(ProviderUris.contactUri, values);
                            }
                            // A relation status of "2" adds the contact without the add-buddy
                            // broadcast.
                            if (!"2".equals(buddy.getRelationStatus())) {
                                Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_ADD_BUDDY");
                                service.sendBroadcast(intent);
                            }
                        } else if ("update".equals(action)) {
                            int contactId = buddy.getUserId();

                            // Robots are kept out of the contact update, but their
                            // discussion-group member row is still refreshed below when they have
                            // one.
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

                // Profile fields the packet leaves null are not written; version is always
                // written, even when null.
                Personal person = entity.getPersonal();
                if (person != null) {
                    ContentValues cv = new ContentValues();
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
                    // Listeners of the conversation and message views are told to reload so the
                    // new profile shows.
                    cr.notifyChange(ProviderUris.recentConversationUri, null);
                    cr.notifyChange(ProviderUris.messageViewUri, null);
                }
            }

        }

    }

	/**
	 * 同步黑名单：remove 解除屏蔽，add 屏蔽
	 * @param infos
	 */
	private void updateBlockedBuddies(List<Buddy> infos) {
		if (PrinofenLog.enabled && infos != null)
		for (Buddy info : infos) {
			PrinofenLog.debug("ReceiverLogic","sync user info "+info.toString());
		}
		String ownerId = String.valueOf(service.getCurrentUserId());
		ContentResolver resolver = service.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(2);
		if (infos != null) {
			for (Buddy info : infos) {
				String action = info.getAction();
				ContentValues values = new ContentValues();
				//系统操作是从黑名单中删除用户

					if ("remove".equals(action)  ){
						values.put("is_blocked", 0);
						values.put("contact_status", 1);
						ops.add(ContentProviderOperation.newUpdate(ProviderUris.contactUri)
								.withValues(values)
								.withSelection("user_id=?",new String [] {String.valueOf(info.getUserId())})
								.build());

						try {
							resolver.applyBatch("cn.com.prinofen.provider", ops);
						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							e.printStackTrace();
						}
					}else if ("add".equals(action)) {

						values.put("is_blocked", 1);
						values.put("contact_status", 4);
						resolver.update(ProviderUris.contactUri, values,
								"ower_id=? AND user_id=?", new String[] { ownerId, String.valueOf(info.getUserId()) });
						Set<String> recentTargets=loadRecentTargets();
						updateRecentTable(info, recentTargets);
					}
			}
			insertGroupRelations(infos);
		}

	}

	// 按类别同步好友信息，cat 为 5 时写入公众平台表
	private void syncBuddies(List<Buddy> infos,int cat) {

		if (PrinofenLog.enabled && infos != null)
			for (Buddy info : infos) {
				PrinofenLog.debug("ReceiverLogic","sync user info "+info.toString());
			}
		String ownerId =  String.valueOf(service.getCurrentUserId());
		ContentResolver resolver = service.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(2);
		if (infos != null) {
			for (Buddy info : infos) {
				if (ownerId != null && ownerId.equals(String.valueOf(info.getUserId()))) {
					continue;
				}
				String action = info.getAction();
				ContentValues values = new ContentValues();
				ContentValues valuesPub = new ContentValues();
				if( 5 == cat){
					putContactValues(valuesPub,info);
				}else{
					if (!TextUtils.isEmpty(info.getUri()) && info.getUri().contains("t=robot")) {//过滤机器人
						continue;
					}
						String localName = info.getLocalName();
						String nickName = info.getNickName();
					if (info.getImpresa() != null) {
						values.put("impresa", info.getImpresa());
					}

					if (localName != null) {
						values.put("local_name", localName);
					}
					if (info.getUri() != null) {
						values.put("uri", info.getUri());
					}
					if (nickName != null) {
						values.put("nick_name", nickName);
					}
					if (info.getPortraitCrc() != null) {
						values.put("portrait_crc",info.getPortraitCrc());
					}
					if (info.getSid() != 0) {
						values.put("sid", info.getSid());
					}

					if (info.getUserId() != 0) {
						values.put("user_id", info.getUserId());
					}

					// Categories 3 and 4 force that contact status; any other category uses the
					// relation status when present. is_blocked is 1 only when the status is 4:
					// category -1 with relation "4" gives status 4 and blocked, category 3 gives
					// status 3 and not blocked.
					int status = cat;
					if (3 ==cat || 4 == cat) {
						values.put("contact_status",cat);
					}else{
						if(!TextUtils.isEmpty(info.getRelationStatus())){
							status=Integer.valueOf(info.getRelationStatus());
							values.put("contact_status", status);
						}
					}
					// 关系状态为 4 时标记为屏蔽
					values.put("is_blocked", 4==status?1:0);
					if (info.getMobileNo() != null) {
						values.put("mobile_no", info.getMobileNo());
					}

					values.put("ower_id", service.getCurrentUserId());
					values.put("version", info.getPersonalVersion());

					if(info.getSmsOnlineStatus()!=null){
						values.put("sms_online_status", info.getSmsOnlineStatus());
					}

					if(info.getCarrier() != null){
						values.put("carrier",info.getCarrier());
					}
				}
				// A removal deletes the platform or contact row and the recent conversation
				// targeted at the user, then broadcasts the deletion with ispub set for category
				// 5.
				if ("remove".equals(action)) {
					if( 5 == cat){
						ops.add(ContentProviderOperation.newDelete(ProviderUris.publicPlatformUri)
								.withSelection("user_id=?",new String [] {String.valueOf(info.getUserId())})
								.build());
					}else{
						if (!TextUtils.isEmpty(info.getUri()) && info.getUri().contains("t=robot")) {//过滤机器人
							continue;
						}
						ops.add(ContentProviderOperation.newDelete(ProviderUris.contactUri)
								.withSelection("user_id=?",new String [] {String.valueOf(info.getUserId())})
								.build());
					}
					//删除了通讯录所有的数据，还要删除最近联系人中对应的数据
					ops.add(ContentProviderOperation.newDelete(ProviderUris.recentConversationUri)
							.withSelection("target=?", new String[]{String.valueOf(info.getUserId())})
							. build() );
					Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_BUDDY");
					if(5 == cat){
						intent.putExtra("ispub", true);
					}
					intent.putExtra("userId", info.getUserId());
					service.sendBroadcast(intent);
					if (PrinofenLog.enabled)
						PrinofenLog.debug("delete", "--- delete contactId = "
								+ info.getUserId());

					try {
						resolver.applyBatch("cn.com.prinofen.provider", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				} else if ("add".equals(action) ) {
					Cursor cursor = null;
					if( 5 == cat){
						PrinofenProvider.fillSortKey(valuesPub);
						try {
							cursor = service.getContentResolver().query(
									ProviderUris.publicPlatformUri,
									new String[] {"local_name", "nick_name", "mobile_no", "open_sid"},
									"user_id= ?",
									new String[] { String.valueOf(info.getUserId()) }, null);
							if (cursor == null || cursor.getCount() <= 0) {
								if (PrinofenLog.enabled) {
									PrinofenLog.debug("ReceiverLogic", "###insert2 "
											+ info.getUserId() + " "
											+ info.getNickName());
								}
								resolver.insert(ProviderUris.publicPlatformUri,
										valuesPub);
							}
						}catch (Exception e) {
							if (PrinofenLog.enabled)
								PrinofenLog.debug("ReceiverLogic",
										"update dg member has exception:"
												+ e.getMessage());
						}  finally {
							if (cursor != null)
								cursor.close();
						}
					}else{
					if (!TextUtils.isEmpty(info.getUri()) && info.getUri().contains("t=robot")) {//过滤机器人
						continue;
					}
						resolver.insert(ProviderUris.contactUri, values);
					}
					if (PrinofenLog.enabled)
					PrinofenLog.debug("ReceiverLogic","----add---"+values);
					Set<String> recentTargets=loadRecentTargets();
					updateRecentTable(info, recentTargets);
				} else if ("update".equals(action)) {
					// Names the packet left out are filled from the stored contact row before the
					// update, so they are not cleared.
					fillMissingNames(Integer.valueOf(info.getUserId()), values);
					if( 5 == cat){
						resolver.update(ProviderUris.publicPlatformUri, valuesPub,
								"ower_id=? AND user_id=?",
								new String[] { ownerId, String.valueOf(info.getUserId()) });
					}else{
					if (!TextUtils.isEmpty(info.getUri()) && info.getUri().contains("t=robot")) {//过滤机器人
						continue;
					}
						resolver.update(ProviderUris.contactUri, values, "ower_id=? AND user_id=?",
										new String[] { ownerId, String.valueOf(info.getUserId()) });
					}
					if (PrinofenLog.enabled)
					PrinofenLog.debug("ReceiverLogic","--syncContactInfo--update---"+values);
				}
			}
			insertGroupRelations(infos);
		}

	}

	/**
	 * 同步讨论组成员信息
	 *
	 * @param list
	 */
	private void syncContactList(ContactListInfo01 list) {
		List<Buddy> buddies = list.getBuddies();
		if (buddies != null && buddies.size() > 0) {
			ContentResolver resolver = service.getContentResolver();
			List<Integer> dbMemberIds = new ArrayList<Integer>();
			Map<Integer, String> dbMemberVersions = new HashMap<Integer, String>();
			Cursor c = null;
			Cursor cursor = null;
			try {
				c = resolver.query(ProviderUris.contactUri,
						new String[] { "user_id" }, null, null, null);
				if (c != null) {
					while (c.moveToNext()) {
						dbMemberIds.add(c.getInt(c.getColumnIndex("user_id")));
					}
				}
				cursor = resolver
						.query(ProviderUris.discussionGroupMemberUri,
								new String[] { "version", "user_id", "protrait_crc" },
								null, null, null);
				while (cursor.moveToNext()) {
					String version = cursor.getString(cursor
							.getColumnIndex("version"));
					int id = cursor.getInt(cursor.getColumnIndex("user_id"));
					String portraitCrc = cursor.getString(cursor
							.getColumnIndex("protrait_crc"));
					dbMemberVersions.put(id, version);
					boolean needInsert = true;
					// The search stops at the first buddy with the row's id. The row is updated
					// only when its stored version is empty or differs from the buddy's personal
					// version.
					for (int j = 0, size = buddies.size(); (j < size)
							&& needInsert; j++) {// 检测数据库讨成员id是否存在，以及版本号是否相同
						Buddy buddy = buddies.get(j);
						if (id == buddy.getUserId()) {
							needInsert = false;
							if (TextUtils.isEmpty(version)
									|| !version.equals(String.valueOf(buddy
											.getPersonalVersion()))) {
								String newPortraitCrc = buddy.getPortraitCrc();
								ContentValues values = new ContentValues();
								fillBuddyValues(values, buddy);
								// A new portrait checksum equal to the stored one clears
								// need_download_photo and a different one sets it; with no new
								// checksum the flag is left as it is.
								if (!TextUtils.isEmpty(newPortraitCrc)) {
									if (newPortraitCrc.equals(portraitCrc)) {
										values.put("need_download_photo", 0);
									} else {
										values.put("need_download_photo", 1);
									}
								}

								resolver.update(
										ProviderUris.discussionGroupMemberUri,
										values, "user_id=?",
										new String[] { String.valueOf(buddy
												.getUserId()) });
							}
						}
					}
				}

			} catch (Exception e) {
				if (PrinofenLog.enabled)
					PrinofenLog.debug("ReceiverLogic",
							"update dg member has exception:" + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			// dbMemberVersions holds every member id read above, so only buddies with no member
			// row are inserted, each flagged for a photo download.
			for (Buddy buddy : buddies) {// 迭代添加数据库中没有的讨论组成员信息
				if (!dbMemberVersions.containsKey(buddy.getUserId())) {
					ContentValues cv = new ContentValues();
					cv.put("member_id", buddy.getUserId());
					cv.put("local_name", buddy.getLocalName());
					cv.put("need_download_photo", 1);
					cv.put("nick_name", buddy.getNickName());
					cv.put("photo_path", "");
					cv.put("protrait_crc", buddy.getPortraitCrc());
					cv.put("sid", buddy.getSid());
					cv.put("user_id", buddy.getUserId());
					cv.put("version", buddy.getPersonalVersion());
					cv.put("ower_id", service.getCurrentUserId());
					PrinofenProvider.resetSortKey(cv, new String[] {
							"local_name", "nick_name",
							"sid" });
					resolver.insert(ProviderUris.discussionGroupMemberUri, cv);
				}
			}
		}
	}

	/**
	 * 更新讨论组成员信息
	 *
	 * @param values
	 * @param buddy
	 */
	private static void fillBuddyValues(ContentValues values, Buddy buddy) {
		if (buddy.getLocalName() != null) {
			values.put("local_name", buddy.getLocalName());
		}
		if (buddy.getNickName() != null) {
			values.put("nick_name", buddy.getNickName());
		}
		if (buddy.getPortraitCrc() != null) {
			values.put("protrait_crc", buddy.getPortraitCrc());
		}
		if (buddy.getPersonalVersion() != 0) {
			values.put("version", buddy.getPersonalVersion());
		}
		PrinofenProvider.resetSortKey(values, new String[] {
				"local_name", "nick_name" });
	}

	/**
	 * 批量更新联系人信息
	 *
	 * @param buddies
	 */
	private void batchUpdatePresence(List<Buddy> buddies) {
		int size = buddies.size();
		if (PrinofenLog.enabled)
		PrinofenLog.debug("contact_count_tag", "begin batchUpdatePresence,size= " + size);
		ContentResolver resolver = service.getContentResolver();
		long start = System.currentTimeMillis();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < size; i++) {
			Cursor cursor = null;
			Buddy buddy = buddies.get(i);
			String[] whereArgs = new String[] { String.valueOf(buddy.getUserId()) };
			String ownerId = String.valueOf(service.getCurrentUserId());
			if (ownerId == null
					|| !ownerId.equals(String.valueOf(buddy.getUserId()))) {
				ContentValues values = new ContentValues();
				try {
					if(buddies.size()==1)
						if (PrinofenLog.enabled)
							PrinofenLog.debug("contact_tag", buddies.get(0).toString());
					// For example sid 123456789 has nine digits and is stored as a platform; sid
					// 12345 is skipped.
					if (!TextUtils.isEmpty(buddy.getCarrier())
							&& buddy.getCarrier().contains("ROBOT")
							&& String.valueOf(buddy.getSid()).length() >= 9) {
						putContactValues(values, buddy);
						fillMissingNames(buddy.getUserId(), values);
						PrinofenProvider.fillSortKey(values);

						cursor = resolver.query(ProviderUris.publicPlatformUri, null,
								"user_id=?", whereArgs, null);
						if (cursor != null && cursor.getCount() > 0) {
							values.remove("user_id");
							resolver.update(ProviderUris.publicPlatformUri, values, "user_id=?",
									whereArgs);
						} else {

							if (PrinofenLog.enabled) {
								PrinofenLog.debug("ReceiverLogic", "###insert3 "
										+ buddy.getUserId() + " "
										+ buddy.getNickName());
							}
							resolver.insert(ProviderUris.publicPlatformUri, values);
						}
					}else if (!TextUtils.isEmpty(buddy.getCarrier())
							&& buddy.getCarrier().contains("ROBOT")
							&& String.valueOf(buddy.getSid()).length() < 9){
						// 短 sid 的机器人不处理
						continue;
					}else{
						// The sid is zeroed so putContactStatusValues leaves sid out of the
						// update, and user_id is removed below so the key itself is not rewritten.
						buddy.setSid(0);
						String contactStatus=null;
						putContactStatusValues(values, buddy,contactStatus);
						fillMissingNames(buddy.getUserId(), values);
						PrinofenProvider.fillSortKey(values);

						values.remove("user_id");
						cursor = resolver.query(ProviderUris.contactUri,
								new String[] { "portrait_crc" }, "user_id=?",
								whereArgs, null);
						if (cursor != null && cursor.moveToFirst()) {
							String portraitCrc = cursor.getString(0);
							String newPortraitCrc = buddy.getPortraitCrc();
							// A new checksum that differs from the stored one flags the photo for
							// download; an empty new checksum leaves the flag alone.
							if (!TextUtils.isEmpty(newPortraitCrc)
									&& !newPortraitCrc.equals(portraitCrc)) {
								values.put("need_download_photo", 1);
							}
						}
						resolver.update(ProviderUris.contactUri, values, "user_id=?",
								whereArgs);
						resolver.notifyChange(
								ProviderUris.recentConversationUri, null);
							resolver.notifyChange(ProviderUris.messageViewUri,
									null);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (PrinofenLog.enabled)
				PrinofenLog.debug("ReceiverLogic","--syncContactInfo--update---"+values);
			} else {
				String[] args = { ownerId };
				ContentValues values = new ContentValues();
				if (putBuddyValues(values, buddy,ownerId)) {
					resolver.update(ProviderUris.userUri, values, "_id=?", args);
					resolver.notifyChange(
							ProviderUris.recentConversationUri, null);
						resolver.notifyChange(ProviderUris.messageViewUri, null);
				}
			}

		}
		size = ops.size();
		if (size > 0) {
			try {
				resolver.applyBatch("cn.com.prinofen.provider", ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		if (PrinofenLog.enabled)
		PrinofenLog.debug(
				"contact_tag",
				"update batch presence,use time = "
						+ (System.currentTimeMillis() - start) + " size="
						+ buddies.size() + " total presence count = "
						+ buddyCount);
		// Clearing empties the list the caller passed, which is the packet's own buddy list.
		buddies.clear();
		if (size == 0) {
			resolver.notifyChange(ProviderUris.contactUri, null);
			resolver.notifyChange(ProviderUris.contactGroupViewUri, null);
		}
	}

	/**
	 * Runs only when values hold at least one of local name, nickname, mobile number or sid. Blank
	 * fields are filled from the stored contact row, and a positive user_id in values then
	 * retitles the recent conversation with local name, else nickname.
	 */
	private void fillMissingNames(int contactUserId, ContentValues values) {
		if ((values != null) && (values.size() != 0)) {
			String store_localName = values
					.getAsString("local_name");
			String store_nickName = values
					.getAsString("nick_name");
			String store_mobileNo = values
					.getAsString("mobile_no");
			String store_sid = values.getAsString("sid");
			if ((store_localName != null) || (store_nickName != null)
					|| (store_mobileNo != null) || (store_sid != null)) {
				ContentResolver contentResolver = this.service
						.getContentResolver();
				String[] projection = { "local_name", "nick_name", "mobile_no",
						"sid" };
				StringBuilder selection = new StringBuilder();
				selection.append("user_id= ?");
				String[] selectionArgs = { String.valueOf(contactUserId) };
				Cursor idCursor = null;
				try {
					idCursor = contentResolver.query(ProviderUris.contactUri,
							projection, selection.toString(), selectionArgs,
							null);
					if ((idCursor != null) && (idCursor.moveToFirst())) {
						String localName = idCursor.getString(0);
						String nickName = idCursor.getString(1);
						String mobileNo = idCursor.getString(2);
						String sid = idCursor.getString(3);

						if ((localName != null)
								&& (localName.trim().length() != 0)
								&& (values
										.getAsString("local_name") == null)) {
							values.put("local_name", localName);
						}
						if ((nickName != null) && (nickName.trim().length() != 0)
								&& (values
										.getAsString("nick_name") == null)) {
							values.put("nick_name", nickName);
						}
						if ((mobileNo != null) && (mobileNo.trim().length() != 0)
								&& (values.getAsString("mobile_no") == null)) {
							values.put("mobile_no", mobileNo);
						}
						if ((sid != null) && (sid.trim().length() != 0)
								&& (TextUtils.isEmpty(values.getAsString("sid")))) {
							values.put("sid", sid);
						}
						int userId = values.getAsInteger(
								"user_id").intValue();
						if (userId > 0) {
							String displayTitle = values
									.getAsString("local_name");
							if ((displayTitle == null)
									|| (displayTitle.trim().length() == 0)) {
								displayTitle = values
										.getAsString("nick_name");
							}
							if ((displayTitle != null)
									&& (displayTitle.trim().length() > 0)) {
								updateDisplayTitle(String.valueOf(userId),
										displayTitle);
							}
						}
					}

				} finally {
					if(idCursor !=null){
						idCursor.close();
					}
				}
			}
		}
	}
	/**
	 * Sets display_title on the recent-conversation row targeted at the given id; an empty id or a
	 * blank title writes nothing.
	 */
	private void updateDisplayTitle(String contactIds, String displayTitle) {
		if (!TextUtils.isEmpty(contactIds)) {
			ContentValues contentValues = new ContentValues();
			if ((displayTitle != null)
					&& (displayTitle.trim().length() > 0)) {
				contentValues.put("display_title", displayTitle);
				ContentResolver contentResolver = this.service
						.getContentResolver();
				StringBuffer selection = new StringBuffer();
				selection.append("target=?");
				String selectionArgs[] = { String.valueOf(contactIds) };
				contentResolver.update(
						ProviderUris.recentConversationUri,
						contentValues, selection.toString(), selectionArgs);
			}
		}
	}
	/**
	 * Returns at once when no latch exists yet. Otherwise it waits for the latch, and an interrupt
	 * is printed and the wait starts again, so the method returns only once the latch reaches
	 * zero.
	 */
	private static void awaitSaved() {
		if (saveLatch != null)
			while (true) {
				try {
					saveLatch.await();
					return;
				} catch (InterruptedException interruptedException) {
					interruptedException.printStackTrace();
				}
			}
	}

	/**
	 * Stores one page of a paged contact list. Page 1 resets the gathered ids, records the
	 * version, counts stored groups and contacts and syncs contact groups; every page inserts or
	 * diffs its buddies; the last page deletes contacts no page listed, writes the version and
	 * counts down saveLatch.
	 */
	private void storeContacts(ContactListInfo01 contactListInfo) {
		if (saveLatch == null) {
			saveLatch = new CountDownLatch(1);
		}
		String userId = String.valueOf(PrinofenService.getCurrentUserId());
		// A missing current user, "-1", ends the method before the page is stored.
		if ("-1".equals(userId)) {
			if(PrinofenLog.enabled){
				PrinofenLog.debug("contact_tag", "storeOrUpdateContacts,userId is -1.return");
			}
			return;
		}
		if(PrinofenLog.enabled){
			PrinofenLog.debug("contact_tag", "current package index = "+ contactListInfo.getPageIndex() +" total package count = "+ contactListInfo.getPageCount());
		}
			
		ContentResolver contentResolver = service.getContentResolver();

		List<ContactGroup> groups = contactListInfo.getContactGroup();

		if (contactListInfo.getPageIndex() == 1) {
			allContactBuffer = new StringBuffer();
			allContactBuffer.append("(");
			contactVersion = contactListInfo.getVersion();
			Cursor cursor = null;
			try {
				cursor = contentResolver.query(ProviderUris.contactGroupUri,
						null, null, null, null);
				if (cursor != null) {
					groupCount = cursor.getCount();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			try {
				cursor = contentResolver.query(ProviderUris.contactUri, null,
						null, null, null);
				if (cursor != null) {
					contactCount = cursor.getCount();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			// 如果存在分组
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// With stored groups, each listed group is renamed or, when no row was updated, queued
			// for insert, and groups and relations not listed are deleted. With no stored groups,
			// every listed group is queued for insert.
			if (groups != null && !groups.isEmpty()) {
				if (groupCount > 0) {
					StringBuffer groupStringBuilder = new StringBuffer();
					groupStringBuilder.append("(");
					ArrayList<String> groupIdArgs = new ArrayList<String>();
					
					for (ContactGroup group : groups) {
						groupStringBuilder.append("?,");
						groupIdArgs.add(group.getId());
						try {
							ContentValues groupValues = new ContentValues();
							groupValues.put("group_name", group.getName());
							groupValues.put("group_sort_key", toPinyin(group.getName()));
							StringBuffer updateWhereBuilder = new StringBuffer();
							updateWhereBuilder.append("group_id=?");
							String[] args = { group.getId() };
							StringBuffer where = updateWhereBuilder;
							int result = contentResolver.update(ProviderUris.contactGroupUri,
									groupValues, where.toString(), args);
							if (PrinofenLog.enabled) {
								PrinofenLog.debug("contact_tag",
										"update group,name=" + group.getName() + " id="
												+ group.getId() + " count =" + result);
							}
							if (result <= 0) {
								groupValues.put("group_id", group.getId());
								ContentProviderOperation operation = ContentProviderOperation
										.newInsert(ProviderUris.contactGroupUri)
										.withValues(groupValues).build();
								operations.add(operation);
							}
						} finally{
						}
					}
					// The placeholders are closed with 0: groups 5 and 7 give "group_id not in
					// (?,?,0)" with arguments 5 and 7.
					groupStringBuilder.append("0)");
					StringBuffer deleteWhereBuilder = new StringBuffer();
					deleteWhereBuilder.append("group_id not in ");
					deleteWhereBuilder.append(groupStringBuilder
							.toString());
					StringBuffer where = deleteWhereBuilder;
					String[] deleteArgs = groupIdArgs.toArray(new String[groupIdArgs.size()]);
					int deleteGroup = contentResolver.delete(
							ProviderUris.contactGroupUri, where.toString(),
							deleteArgs);
					int deleteGroupRel = contentResolver.delete(
							ProviderUris.contactGroupRelationUri,
							where.toString(), deleteArgs);
					if (PrinofenLog.enabled) {
						PrinofenLog.debug("contact_tag",
								"delete group count = " + deleteGroup + ",relationCount="
										+ deleteGroupRel + " delete not in id = "
										+ groupIdArgs.toString());
					}
				} else {
					for (ContactGroup group : groups) {
						ContentValues groupValues = new ContentValues();
						groupValues.put("group_id", group.getId());
						groupValues.put("group_name", group.getName());
						groupValues.put("group_sort_key",toPinyin(group.getName()));
						ContentProviderOperation operation = ContentProviderOperation
								.newInsert(ProviderUris.contactGroupUri)
								.withValues(groupValues).build();
						operations.add(operation);
					}
					if(PrinofenLog.enabled){
						PrinofenLog.debug("contact_tag", "insert CONTACT_GROUP_URI,"
							+"count = "+ operations.size());
					}
				}
			}
			try {
				contentResolver.applyBatch(
						"cn.com.prinofen.provider", operations);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			} catch (OperationApplicationException e1) {
				e1.printStackTrace();
			}
		}
		List<Buddy> buddys = contactListInfo.getBuddies();
		List<Buddy> mobileBuddys = contactListInfo.getChatfriends();
		List<Buddy> blacks = contactListInfo.getBlackList();

		// A non-empty blacklist on this page replaces blockedUserIds, so those users are skipped
		// below.
		if (blacks != null && blacks.size() > 0) {
			blockedUserIds = new ArrayList<Integer>();
			for (Buddy buddy : blacks) {
				blockedUserIds.add(buddy.getUserId());
			}
		}

		// contactCount was measured at page 1, so every page of a first-time sync inserts all of
		// its buddies.
		if (contactCount <= 0) {
			insertBuddies(buddys, null);
			insertBuddies(mobileBuddys, String.valueOf(3));
		} else {
			if(buddys != null && buddys.size() >0){
				for (Buddy buddy : buddys) {
					allContactBuffer.append(buddy.getUserId() + ",");
				}
				updateBuddies(buddys);
			}
			if(mobileBuddys != null && mobileBuddys.size()>0){
				for (Buddy buddy : mobileBuddys) {
					allContactBuffer.append(buddy.getUserId() + ",");
				}
				updateBuddies(mobileBuddys);
			}
			
		}
		
		if (contactListInfo.getPageIndex() == contactListInfo.getPageCount()) {
			if(contactCount > 0){
				// Closes the list with 0, which no user has: "(12,34," becomes "(12,34,0)", and a
				// list with nobody left "(0)".
				allContactBuffer.append("0)");
				if(PrinofenLog.enabled){
					PrinofenLog.debug("contact_tag", "allContactBuffer = "
							+ allContactBuffer);
				}
				
				StringBuffer where = new StringBuffer();
				where.append("user_id not in ");
				where.append(allContactBuffer.toString());
				// This local contactCount is the number of deleted contacts, not the field; the
				// relation delete reuses the same clause limited to the owner.
				int contactCount = contentResolver.delete(ProviderUris.contactUri,
						where.toString(), null);
				where.append(" and ");
				where.append("ower_id=?");
				int relCount = contentResolver.delete(
						ProviderUris.contactGroupRelationUri, where.toString(),
						new String[] { userId });
				if (PrinofenLog.enabled) {
					PrinofenLog.debug("contact_tag", "delete contact count = "
							+ contactCount + " relCount = " + relCount);
				}
			}
			
		}
		// The version is written and the latch counted down on the last page whatever contactCount
		// was.
		if (contactListInfo.getPageIndex() == contactListInfo.getPageCount()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("contact_version", contactVersion);
			int updateNum = contentResolver.update(ProviderUris.userUri,
					contentValues, "_id=?", new String[] { userId });
			saveLatch.countDown();
			if(PrinofenLog.enabled){
				PrinofenLog.debug("contact_tag", "contact has save update,"
					+ "can update precence,version = " + contactVersion
					+ " updateNum=" + updateNum);
			}
				
		}
	}

	/**
	 * Inserts buddies as new contacts with their group relations, skipping blocked users and the
	 * current user. Robots get relation rows but no contact row; contactType, when given, becomes
	 * contact_status.
	 */
	private void insertBuddies(List<Buddy> buddys, String contactType) {
		long time = System.currentTimeMillis();
	
		if (buddys == null || buddys.isEmpty())
			return;
		String myUserId = String.valueOf(PrinofenService.getCurrentUserId());
		if (TextUtils.equals(myUserId, "-1"))
			return;
		
		// Relation rows of buddies that carry a group id are cleared first, so the inserts below
		// do not pile up duplicates.
		deleteGroupRelations(buddys);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> groupOperations = new ArrayList<ContentProviderOperation>();

		int size = 0;
		if (buddys != null && buddys.size() > 0) {
			size = 0;
			for (int i = 0; i < buddys.size(); i++) {
				Buddy buddy = buddys.get(i);
				if (blockedUserIds != null && blockedUserIds.contains(buddy.getUserId()))
					continue;
				if (myUserId.equals(String.valueOf(buddy.getUserId())))
					continue;
				ContentValues contentValues = new ContentValues();
				putContactStatusValues(contentValues, buddy, contactType);
				// The recent conversation title is the first non-empty of local name, nickname,
				// mobile number and sid.
				String sortKey = contentValues.getAsString("local_name");
				if(TextUtils.isEmpty(sortKey)){
					sortKey = contentValues.getAsString("nick_name");
				}
				if(TextUtils.isEmpty(sortKey)){
					sortKey = contentValues.getAsString("mobile_no");
				}
				if(TextUtils.isEmpty(sortKey)){
					sortKey = contentValues.getAsString("sid");
				}
				if(!TextUtils.isEmpty(sortKey)){
					updateDisplayTitle(String.valueOf(buddy.getUserId()), sortKey);
				}
				
				contentValues.put("ower_id", myUserId);
				size++;
				PrinofenProvider.fillSortKey(contentValues);
				String uri = contentValues.getAsString("uri");
				
				if ((uri != null && uri.contains("t=robot"))
						|| "ROBOT".equals(uri)) {
					// 如果是robot，不应该添加到联系人列表中，所以这里只是更新联系人分组关系列表
				} else {
					ContentProviderOperation op = ContentProviderOperation
							.newInsert(ProviderUris.contactUri)
							.withValues(contentValues).build();
					operations.add(op);
				}

				
				ContentValues groupRelationValues = new ContentValues();
				String groupId = buddy.getContactListId();
				// An empty group id, or one equal to the fixed name in the code, is stored as
				// group "0".
				if (TextUtils.isEmpty(groupId)
						|| TextUtils.equals(groupId, "\u672a\u5206\u7ec4")) {
					groupId = "0";
				}
	
				groupRelationValues.put("ower_id", myUserId);
				StringBuffer where = new StringBuffer();
				where.append("user_id=?");
				String[] selectionArgs = { String.valueOf(buddy.getUserId()) };

				// Each buddy's relation rows are deleted right away, outside the batch, before its
				// new relations are queued.
				service.getContentResolver().delete(
						ProviderUris.contactGroupRelationUri,
						where.toString(), selectionArgs);
				if (groupId.indexOf(";") == -1) {

					groupRelationValues.put("group_id", groupId);

					groupRelationValues
							.put("user_id", Integer.valueOf(buddy.getUserId()));

					size++;
					ContentProviderOperation op = ContentProviderOperation
							.newInsert(ProviderUris.contactGroupRelationUri)
							.withValues(groupRelationValues).build();
					operations.add(op);
				} else {
					// A list such as "1;3" gives two relation rows, for groups 1 and 3.
					for (String g_id : groupId.split(";")) {
						if (TextUtils.isEmpty(g_id)
								|| TextUtils.equals(g_id, "\u672a\u5206\u7ec4")) {
							g_id = "0";
						}
						groupRelationValues.put("group_id", g_id);
						groupRelationValues.put("user_id",
								Integer.valueOf(buddy.getUserId()));
						size++;
						ContentProviderOperation relationOperation = ContentProviderOperation
								.newInsert(
										ProviderUris.contactGroupRelationUri)
								.withValues(groupRelationValues).build();
						operations.add(relationOperation);
					}
				}
			}
		}
		// Contacts and relations go in one batch; the second batch is given the still-empty
		// groupOperations list.
		try {
			this.service.getContentResolver().applyBatch(
					"cn.com.prinofen.provider", operations);
			this.service.getContentResolver().applyBatch(
					"cn.com.prinofen.provider", groupOperations);
		} catch (RemoteException remoteException) {
			remoteException.printStackTrace();
		} catch (OperationApplicationException operationApplicationException) {
			operationApplicationException.printStackTrace();
		}
		if(PrinofenLog.enabled){
			PrinofenLog.debug("contact_tag", "batch insert finish,size = "
				+size+"time = "+ (System.currentTimeMillis() - time));
		}
	}

	/**
	 * Syncs buddies with stored contacts. It removes every matched buddy from the caller's list;
	 * the buddies left are inserted as new contacts. When no buddy is stored yet, all of them are
	 * inserted as new contacts.
	 */
	private void updateBuddies(List<Buddy> buddys) {
		// A missing current user, "-1", ends the method before anything is matched.
		String userId = String.valueOf(PrinofenService.getCurrentUserId());
		if (TextUtils.equals(userId, "-1")) {
			return;
		}
		ContentResolver resolver = service.getContentResolver();

		StringBuffer contactUserIdBuilder = new StringBuffer();
		contactUserIdBuilder.append("(");

		for (Buddy buddy : buddys) {
			if (blockedUserIds != null && blockedUserIds.contains(buddy.getUserId())) {
				continue;
			}
			contactUserIdBuilder.append(buddy.getUserId()+ ",");
		}
		// Removes the trailing comma: users 12 and 34 give "(12,34," and then "(12,34)".
		contactUserIdBuilder.deleteCharAt(contactUserIdBuilder.length() - 1);
		contactUserIdBuilder.append(")");

		Cursor cursor = null;
		try {
			StringBuffer where = new StringBuffer();
			where.append("user_id in ");
			where.append(contactUserIdBuilder.toString());

			cursor = resolver.query(ProviderUris.contactUri, new String[] {
					"user_id", "local_name" }, where.toString(), null,
					null);
			// Relation rows of these buddies are cleared before the stored contacts are walked,
			// since each matched buddy's relations are inserted again below.
			if (cursor != null && cursor.moveToFirst()) {
				// 把所有联系人，原来有分组的，先删除它们在relgroup中的记录
				deleteGroupRelations(buddys);
				while (true) {
					int id = cursor.getInt(0);
					String localName = cursor.getString(1);

					Iterator<Buddy> iterator = buddys.iterator();
					while (iterator.hasNext()) {
							Buddy buddy = iterator.next();
							if (buddy.getUserId() != id) continue;
							
							ContentValues contentValues = new ContentValues();
							// Only the local name is compared; a changed one is written with a new
							// sort key, and other fields are left as stored.
							if (!TextUtils.equals(localName, buddy.getLocalName())) {
								contentValues.put("local_name", buddy.getLocalName());
							}
							if (contentValues.size() > 0) {
								String newLocalName = contentValues.getAsString("local_name");
								if(newLocalName!=null){
									PrinofenProvider.putSortKey(contentValues, buddy.getLocalName());
								}
							
								StringBuffer updateWhere = new StringBuffer();
								updateWhere.append("user_id=?");
								String[] whereArgs = { String.valueOf(buddy.getUserId()) };
								int updateCount = resolver.update(
										ProviderUris.contactUri,
										contentValues, updateWhere
												.toString(), whereArgs);
								if (PrinofenLog.enabled) {
									PrinofenLog.debug("contact_tag",
											"buddy localName change," + "from ["
													+ localName + "]  to "
													+ buddy.getLocalName()
													+ " update count = "
													+ updateCount);
								}
							}
							ContentValues relationValues = new ContentValues();
							String groupId = buddy.getContactListId();
							relationValues.put("ower_id", userId);
							// A buddy with no group id gets no relation row.
							if (!TextUtils.isEmpty(groupId)) {
								// Parts that are not all digits become group "0": "2;x" gives rows
								// for groups 2 and 0.
								if (groupId.contains(";")) {
									String[] splits = groupId.split(";");
									int length = splits.length;
									for (int j = 0; j < length; j++) {
										String gid = splits[j];
										if (!StringCharUtil.isDigitsOnly(gid)) {
											gid = "0";
										}
										relationValues.put("group_id", gid);
										relationValues.put("user_id", Integer.valueOf(buddy.getUserId()));
										resolver.insert(ProviderUris.contactGroupRelationUri, relationValues);
										if(PrinofenLog.enabled){
											PrinofenLog.debug("contact_tag","ContactGroupRelation add,content = "+ relationValues);
										}
									}
								} 
								else if (StringCharUtil.isDigitsOnly(groupId))
								{
									relationValues.put("group_id", groupId);
									relationValues.put("user_id",Integer.valueOf(buddy.getUserId()));
									resolver.insert(ProviderUris.contactGroupRelationUri, relationValues);
									if(PrinofenLog.enabled){
										PrinofenLog.debug("contact_tag","ContactGroupRelation add,content = "+ relationValues);
									}
								}else{
									relationValues.put("group_id", "0");
									relationValues.put("user_id",Integer.valueOf(buddy.getUserId()));
									resolver.insert(ProviderUris.contactGroupRelationUri, relationValues);
									if(PrinofenLog.enabled){
										PrinofenLog.debug("contact_tag","ContactGroupRelation add,content = "+ relationValues);
									}
								}
								
							}
							// Removing the matched buddy leaves the list holding only buddies with
							// no stored contact, which are inserted once the cursor ends.
							iterator.remove();
							break;
					}
					if (!cursor.moveToNext()){
						insertNewBuddies(buddys, userId, resolver);
						break;
					}
				}
			} else {
				insertNewBuddies(buddys, userId, resolver);
			}
		   }finally {
				  if(cursor!=null){
					cursor.close();
				  }
			}
	}

	/**
	 * Inserts the buddies as new contacts of the user, leaving out pending ones, the user and robots.
	 */
	private void insertNewBuddies(List<Buddy> buddys, String userId, ContentResolver resolver) {
		// Each buddy with a URI not marked t=robot is stored with sort key and owner; blocked
		// users and the current user are skipped.
		for (Buddy buddy : buddys) {
			if (blockedUserIds != null && blockedUserIds.contains(buddy.getUserId()))
				continue;
			if (userId.equals(String.valueOf(buddy.getUserId())))
				continue;
			if ((!buddy.getUri().contains("t=robot")) ) {
				ContentValues contactValues = new ContentValues();
				putContactStatusValues(contactValues, buddy, null);
				PrinofenProvider.fillSortKey(contactValues);
				contactValues.put("ower_id", userId);
				resolver.insert(ProviderUris.contactUri, contactValues);
			}
			if (PrinofenLog.enabled)
				PrinofenLog.debug("contact_tag", "add buddy,content = " + buddy);
		}
	}

	/**
	 * Rebuilds group relation rows for the buddies: old rows are cleared, and a row is inserted
	 * for each all-digit group id, so parts that are not digits get no row.
	 */
	private void insertGroupRelations(List<Buddy> buddys) {
		deleteGroupRelations(buddys);

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		int size = buddys.size();
		for (int i = 0; i < size; i++) {
			Buddy buddy = buddys.get(i);
			String groupId = buddy.getContactListId();
			if (!TextUtils.isEmpty(groupId)) {
				if (groupId.indexOf(";") == -1) { // only one group.
					if (StringCharUtil.isDigitsOnly(groupId)) {
						ContentValues groupRelationValues = new ContentValues();
						groupRelationValues.put("user_id",Integer.valueOf(buddy.getUserId()));
						groupRelationValues.put("group_id", groupId);
						ContentProviderOperation operation = ContentProviderOperation
								.newInsert(
										ProviderUris.contactGroupRelationUri)
								.withValues(groupRelationValues).build();
						operations.add(operation);
					}
				} else {
					String[] groupArray = groupId.split(";");
					for (String gid : groupArray) {
						if (StringCharUtil.isDigitsOnly(gid)) {
							ContentValues groupRelationValues = new ContentValues();
							groupRelationValues.put("user_id",Integer.valueOf(buddy.getUserId()));
							groupRelationValues.put("group_id", gid);
							ContentProviderOperation operation = ContentProviderOperation
									.newInsert(ProviderUris.contactGroupRelationUri)
									.withValues(groupRelationValues).build();
							operations.add(operation);
						}
					}
				}
			}

			// The batch is applied once 400 or more operations are queued and at the last buddy:
			// 1000 buddies with one group each flush at 400, 800 and then at the end.
			if (operations.size() >= 400 || i == size - 1) {
				long time = System.currentTimeMillis();
				if(PrinofenLog.enabled)
					PrinofenLog.debug("ContactTag","--begin batch insert,size="
									+ operations.size());
				try {
					service.getContentResolver().applyBatch(
							"cn.com.prinofen.provider", operations);
					if(PrinofenLog.enabled)
					PrinofenLog.debug("ContactTag","--batch insert finish,time="
									+ (System.currentTimeMillis() - time));

				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				operations.clear();
			}
		}
	}

	/**
	 * Deletes relation rows for the first buddy and every buddy with a group id. The first id is
	 * written before the loop, so buddies 5 with group "1" and 6 without give "(5,5)"; when no
	 * buddy has a group id there is no comma and nothing is deleted.
	 */
	private void deleteGroupRelations(List<Buddy> buddys) {
		if (buddys == null || buddys.isEmpty())
			return;
		StringBuffer fromWhere = new StringBuffer();
		fromWhere.append("(");
		int firstUserId = buddys.get(0).getUserId();
		int size = buddys.size();
		fromWhere.append(firstUserId);
		
		for (int i = 0; i < size; i++) {
			Buddy buddy = buddys.get(i);
			if (TextUtils.isEmpty(buddy.getContactListId())) {
				continue;
			} else {
				fromWhere.append(",");
				fromWhere.append(buddy.getUserId());
			}
		}
		fromWhere.append(")");
		if(fromWhere.toString().contains(",")){
			service.getContentResolver().delete(ProviderUris.contactGroupRelationUri,
					new StringBuilder("user_id IN ").append(fromWhere.toString()).toString(), null);
		}
		fromWhere.delete(0,fromWhere.length());
	}

	/**
	 * Collects the target of every recent-conversation row into a set, empty when there are none.
	 */
	private Set<String> loadRecentTargets() {
		Set<String> targets = new HashSet<String>();
		Cursor cursor = null;
		try {
			cursor = service.getContentResolver().query(
					ProviderUris.recentConversationUri,
					new String[] { "target" }, null, null, null);
			if (cursor != null
					&& cursor.moveToFirst()) {
				do{
					targets.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		} finally {
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return targets;
	}

	/**
	 * Retitles the buddy's recent conversation when one exists, using local name, else nickname,
	 * else mobile number; only null values are passed over, and an empty set ends the method
	 * early.
	 */
	private void updateRecentTable(Buddy buddy, Set<String> recentTargets) {
		int userId = buddy.getUserId();

		if (recentTargets.isEmpty()) {
			return;
		}
		if (recentTargets.contains(String.valueOf(userId))) {
			String displayTitle = buddy.getLocalName();
			if (displayTitle == null) {
				displayTitle = buddy.getNickName();
			}
			if (displayTitle == null) {
				displayTitle = buddy.getMobileNo();
			}
			
			ContentValues contentValues = new ContentValues();
			if (displayTitle != null) {
				contentValues.put("display_title", displayTitle);
				service.getContentResolver()
						.update(
								ProviderUris.recentConversationUri,
								contentValues,
								"target=?",
								new String[] { String.valueOf(userId) });
				if(PrinofenLog.enabled)
					PrinofenLog.debug("ContactTag","update recent table,displayTitle=" + displayTitle);

			}

		}
	}

    /**
     * Fills the user's own profile values from a buddy and returns whether any of nickname,
     * impresa, portrait checksum or mobile number was put. Services are saved to the user
     * preferences with the VIP flag and do not count toward the result.
     */
    private boolean putBuddyValues(ContentValues contentValues, Buddy buddy,
            String userId) {
        boolean anyPut = false;

        if (buddy.getNickName() != null) {
            contentValues.put("nick_name", buddy.getNickName());
            anyPut = true;
        }
        if (buddy.getImpresa() != null) {
            contentValues.put("impresa", buddy.getImpresa());
            if (!anyPut) {
                anyPut = true;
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
                // A checksum different from the stored one, or no stored one, flags the photo for
                // another sync.
                if (!buddy.getPortraitCrc().equals(oldCrc)) {
                    contentValues.put("need_sync_photo", Integer.valueOf(1));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!anyPut) {
                anyPut = true;
            }
        }
        if (buddy.getMobileNo() != null) {
            contentValues.put("mobile_no", buddy.getMobileNo());
            if (!anyPut) {
                anyPut = true;
            }
        }
        if (buddy.getServices() != null) {
            PrinofenStore.UserPreferences.putString("SERVICES",
                    buddy.getServices());
            boolean isMonthly = NetworkUtils.isVip(buddy.getServices());
            PrinofenStore.UserPreferences.putBoolean("VIP", isMonthly);
        }
        return anyPut;
    }

    /**
     * Builds a public platform row from a buddy. The photo flag compares against the platform
     * table, sid goes to open_sid, and the row is marked a friend owned by the current user; as a
     * side effect the recent conversation is retitled.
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
            Cursor crcCursor = null;
            try {
                crcCursor = service.getContentResolver().query(
                        ProviderUris.publicPlatformUri,
                        new String[] { "portrait_crc" }, "user_id=?",
                        new String[] { "" + buddy.getUserId() }, null);
                String previousString = null;
                if (crcCursor != null && crcCursor.moveToFirst()) {
                    previousString = crcCursor.getString(crcCursor
                            .getColumnIndex("portrait_crc"));
                }
                if (!buddy.getPortraitCrc().equals(previousString)) {
                    contentValues.put("need_download_photo",
                            Integer.valueOf(1));
                }
                contentValues.put("portrait_crc", buddy.getPortraitCrc());
            } finally {
                if (crcCursor != null) {
                    crcCursor.close();
                }
            }
        }
        int openSid;
        if ((openSid = buddy.getSid()) != 0) {
            contentValues.put("open_sid", Integer.valueOf(openSid));
        }
        if ((buddy.getRelationStatus() != null)
                && (!TextUtils.isEmpty(buddy.getRelationStatus()))) {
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
        // Blocked ids are loaded from the contact table only when none have been gathered yet, and
        // the list is kept for later calls.
        if (blockedUserIds == null) {
            blockedUserIds = new ArrayList();
            try {
                cursor = service.getContentResolver().query(
                        ProviderUris.contactUri, new String[] { "user_id" },
                        "is_blocked=?",
                        new String[] { String.valueOf(1) }, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    do {
                        blockedUserIds.add(Integer.valueOf(cursor.getInt(0)));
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
        if (blockedUserIds.contains(Integer.valueOf(userId))) {
            contentValues.put("is_blocked", Integer.valueOf(1));
        } else {
            contentValues.put("is_blocked", Integer.valueOf(0));
        }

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
     * Builds a contact row from a buddy; prevStatus, when given, is used as contact_status in
     * place of the buddy's relation status. The photo flag compares against the contact table, and
     * is_blocked follows blockedUserIds.
     */
    private void putContactStatusValues(ContentValues values,
            Buddy buddy, String prevStatus) {
        Cursor blockedCursor = null;
        String localName = buddy.getLocalName();
        String nickname = buddy.getNickName();

        if (buddy.getImpresa() != null) {
            values.put("impresa", buddy.getImpresa());
        }
        if (localName != null) {
            values.put("local_name", localName);
        }
        if (buddy.getUri() != null) {
            values.put("uri", buddy.getUri());
        }
        if (nickname != null) {
            values.put("nick_name", nickname);
        }
        if (buddy.getServices() != null) {
            if (PrinofenLog.enabled)
                PrinofenLog.error("services:----------->",
                        buddy.getServices());
            values.put("services", buddy.getServices());
            if (NetworkUtils.isVip(buddy.getServices()))
                values.put("is_vip", Integer.valueOf(1));
        }

        if (buddy.getPortraitCrc() != null) {
            Cursor crcCursor = null;
            try {
                crcCursor = service.getContentResolver().query(
                        ProviderUris.contactUri,
                        new String[] { "portrait_crc" }, "user_id=?",
                        new String[] { "" + buddy.getUserId() }, null);
                String previousString = null;
                if (crcCursor != null && crcCursor.moveToFirst()) {
                    previousString = crcCursor.getString(crcCursor
                            .getColumnIndex("portrait_crc"));
                }
                if (!buddy.getPortraitCrc().equals(previousString)) {
                    values.put("need_download_photo",
                            Integer.valueOf(1));
                }
                values
                        .put("portrait_crc", buddy.getPortraitCrc());
            } finally {
                if (crcCursor != null) {
                    crcCursor.close();
                }
            }
        }
        int openSid;
        if ((openSid = buddy.getSid()) != 0) {
            values.put("sid", Integer.valueOf(openSid));
        }
        // A non-numeric prevStatus is caught and printed, and the row is then built without
        // contact_status.
        if (prevStatus != null) {
            try {
                values.put("contact_status",
                        Integer.valueOf(prevStatus));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if ((buddy.getRelationStatus() != null)
                && (!TextUtils.isEmpty(buddy.getRelationStatus()))) {
            values.put("contact_status",
                    Integer.valueOf(Integer.valueOf(buddy
                            .getRelationStatus())));
        }
        if (buddy.getMobileNo() != null) {
            values.put("mobile_no", buddy.getMobileNo());
        }
        if (buddy.getPersonalVersion() != 0) {
            values.put("version",
                    Integer.valueOf(buddy.getPersonalVersion()));
        }
        if (buddy.getSmsOnlineStatus() != null) {
            values.put("sms_online_status",
                    buddy.getSmsOnlineStatus());
        }
        if (buddy.getCarrier() != null) {
            values.put("carrier", buddy.getCarrier());
        }

        if (blockedUserIds == null) {
            blockedUserIds = new ArrayList();
            try {
                blockedCursor = service.getContentResolver().query(
                        ProviderUris.contactUri, new String[] { "user_id" },
                        "is_blocked=?",
                        new String[] { String.valueOf(1) }, null);
                if ((blockedCursor != null) && (blockedCursor.moveToFirst())) {
                    do {
                        blockedUserIds.add(Integer.valueOf(blockedCursor.getInt(0)));
                    } while (blockedCursor.moveToNext());
                }
            } finally {
                if (blockedCursor != null) {
                    blockedCursor.close();
                }
            }
        }
        int userId = buddy.getUserId();
        if (userId != 0) {
            values.put("user_id", Integer.valueOf(userId));
        }

        if (blockedUserIds.contains(Integer.valueOf(userId))) {
            values.put("is_blocked", Integer.valueOf(1));
        } else {
            values.put("is_blocked", Integer.valueOf(0));
        }
        return;
    }

    /**
     * Stores a discussion-group message. It is skipped when already stored by msg_id. Each text or
     * image segment becomes its own message row; an audio segment parks its values in
     * pendingValues and ends the method. The last segment becomes the preview.
     */
    private void handleReceivedMessage(SocketPacket packet) {
        BNDGReceiveMessageReqArgs receiveArgs = (BNDGReceiveMessageReqArgs) packet.entity;
        String messageId;
        if ((receiveArgs == null)
                || (TextUtils.isEmpty(messageId = receiveArgs
                        .getMessageId())))
            return;
        if (PrinofenLog.enabled)
            PrinofenLog.debug("ReceiverLogic", "messageId === " + messageId
                    + " ,,,, Content === "
                    + receiveArgs.getMessageContent());
        if (!isMsgStored(messageId)) {
            ContentValues dgMsgValues = new ContentValues();
            dgMsgValues.put("msg_id", messageId);
            dgMsgValues.put("content_type",
                    receiveArgs.getContentType());
            String dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date());
            dgMsgValues.put("create_date", dateText);
            dgMsgValues.put("send_sort_key",
                    Long.valueOf(System.currentTimeMillis()));
            dgMsgValues.put("send_flag", "1");

            String senderUserId = "" + receiveArgs.getSenderUserId();
            if (!TextUtils.isEmpty(senderUserId)) {
                // A message this account sent is stored with send_flag 0 instead of 1.
                if (senderUserId.equals("" + AccountSession.getStoredUserId())) {
                    dgMsgValues.put("send_flag", "0");
                }
            }

            String senderNickname;
            try {
                // The nickname arrives URL-encoded; if decoding throws, the raw value is kept.
                senderNickname = URLDecoder.decode(receiveArgs
                        .getNickName());
            } catch (Exception e) {
                senderNickname = receiveArgs.getNickName();
            }
            dgMsgValues.put("sender_nick_name", senderNickname);
            dgMsgValues.put("sender_user_id", senderUserId);
            dgMsgValues.put("target",
                    receiveArgs.getFromGroupUri());
            dgMsgValues.put("receive_user_url",
                    receiveArgs.getSenderUri());
            dgMsgValues.put("message_category", Integer.valueOf(2));
            ArrayList<MessageSplitter.Segment> segments = MessageSplitter
                    .split(receiveArgs.getMessageContent(),
                            service);
            Iterator<MessageSplitter.Segment> segmentIterator = segments
                    .iterator();
            MessageSplitter.Segment segment;
            while (true) {
                if (!segmentIterator.hasNext())
                    break;
                MessageSplitter.Segment nextSegment = segmentIterator.next();
                if (nextSegment.isAudio) {
                    // Kept aside instead of being stored right away
                    pendingValues = new ContentValues();
                    pendingValues.put("target",
                            receiveArgs.getFromGroupUri());
                    pendingValues.put("message_type", Integer.valueOf(2));
                    pendingValues
                            .put("content_type",
                                    receiveArgs.getContentType());
                    String audioSenderNickname;
                    try {
                        audioSenderNickname = URLDecoder
                                .decode(receiveArgs.getNickName());
                    } catch (Exception e) {
                        audioSenderNickname = receiveArgs.getNickName();
                    }
                    pendingValues.put("sender_nick_name", audioSenderNickname);
                    pendingValues.put("receive_user_url",
                            receiveArgs.getSenderUri());
                    pendingValues.put(
                            "sender_user_id",
                            findUserId(receiveArgs.getSenderUri()));
                    pendingValues.put("from_sms_down",
                            Boolean.valueOf(receiveArgs.isFromSmsDown()));
                    pendingValues.put("from_sms_up",
                            Boolean.valueOf(receiveArgs.isFromSmsUp()));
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

                    // This return ends the whole method, so segments after the audio one are not
                    // stored, and there is no conversation update or broadcast.
                    return;
                }
                ContentValues msgValues = new ContentValues(dgMsgValues);
                if (nextSegment.isReference) {
                    msgValues.put(
                            "content",
                            new File(PrinofenStore
                                    .getPublicDir(PrinofenStore.messageImageDir),
                                    nextSegment.text).getPath());
                    msgValues.put("message_type", Integer.valueOf(2));
                } else {
                    msgValues.put("content", nextSegment.text);
                    msgValues.put("message_type", Integer.valueOf(1));
                }
                Uri msgUri = service.getContentResolver().insert(
                        ProviderUris.messageUri, msgValues);
                // Image segments are registered with dgContentCache so their thumb and file parts
                // from case 90160 can be merged into the rich-text row.
                recordConversation(dgContentCache, nextSegment, msgUri);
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
                    receiveArgs.getFromGroupUri());
            conversationValues.put("message_category", Integer.valueOf(2));
            conversationValues.put("sender_nickname", senderNickname);
            if (segment.isReference)
                conversationValues.put("message_type", Integer.valueOf(2));
            else
                conversationValues.put("message_type", Integer.valueOf(1));
            // Messages from other members get the decoded nickname in front of the preview, such
            // as "Ann:hello"; the current user's own messages do not.
            if (receiveArgs.getSenderUserId() != PrinofenService
                    .getCurrentUserId()) {
                String previewNickname;
                try {
                    previewNickname = URLDecoder.decode(receiveArgs
                            .getNickName());
                } catch (Exception e) {
                    previewNickname = receiveArgs.getNickName();
                }
                segment.text = previewNickname + ":" + segment.text;
            }

            conversationValues.put("content", segment.text);
            Cursor cursor = null;
            try {
                cursor = service.getContentResolver().query(
                        ProviderUris.discussionGroupUri,
                        new String[] { "group_name" }, "group_uri=?",
                        new String[] { receiveArgs.getFromGroupUri() }, null);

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
                    // A message this account sent is tagged "cc" so updateConversation does not
                    // raise the unread count.
                    conversationValues.put("message_al", "cc");
                }
            }
            updateConversation(conversationValues, -1);
            Intent notifyIntent = new Intent(
                    "cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
            notifyIntent
                    .putExtra(
                            "cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
                            receiveArgs.getFromGroupUri());
            notifyIntent.putExtra(
                    "cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE",
                    2);
            // No broadcast is sent for the account's own messages.
            if (!TextUtils.isEmpty(senderUserId)) {
                if (!TextUtils.isEmpty(senderUserId)) {

                    if (senderUserId.equals("" + AccountSession
                            .getStoredUserId())) {
                        return;
                    }
                }
            }
            service.sendBroadcast(notifyIntent);
            return;
        }
        if (PrinofenLog.enabled)
            PrinofenLog.debug("ReceiverLogic",
                    "checkMessageIsExit(messageId) ==讨论组消息排重=>>> "
                            + messageId);
    }

    /**
     * Syncs the public-group list with the table. An unchanged version ends the method unless
     * values are still parked for new groups. New groups get starting values parked for
     * flushGroupInfo; stored groups no longer listed are deleted, the rest have their identity
     * updated, and the version is written in the same batch.
     */
    private void handlePgGroupList(SocketPacket packet) {
        Cursor cursor = null;
        BNPGGroupListV5ReqArgs groupListArgs = (BNPGGroupListV5ReqArgs) packet.entity;
        // An empty or missing group list ends the method, leaving the stored version as it was.
        if ((groupListArgs.getGroups() == null)
                || (groupListArgs.getGroups().size() <= 0))
            return;
        String newVersion = groupListArgs.getVersion();

        String oldVersion = null;
        try {
            PrinofenService service = this.service;
            cursor = service.getContentResolver().query(
                    ProviderUris.userUri,
                    new String[] { "pg_group_version" }, "_id=?",
                    new String[] { "" + service.getCurrentUserId() }, null);
            if (cursor != null && cursor.moveToFirst()) {
                oldVersion = cursor.getString(cursor
                        .getColumnIndex("pg_group_version"));
            }
        } catch (Exception e) {
            if (PrinofenLog.enabled)
                PrinofenLog.debug("ReceiverLogic",
                        "method doGetPgGroupList has exception:"
                                + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if ((groupValuesByUri == null) && (!TextUtils.isEmpty(oldVersion))
                && (oldVersion.equals(newVersion)))
            return;

        List<BNPGGroupListReq> groups = groupListArgs.getGroups();
        int size = groups.size();
        synchronized (flushLock) {
            if ((size > 0) && (groupValuesByUri == null)) {
                groupValuesByUri = new HashMap();
            }
        }
        ArrayList<ContentProviderOperation> opList = new ArrayList(size);
        List<String> tempLoop = new ArrayList();
        try {
            cursor = service.getContentResolver().query(
                    ProviderUris.pgGroupUri, new String[] { "uri" }, null,
                    null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    tempLoop.add(cursor.getString(cursor
                            .getColumnIndex("uri")));
                }
            }
        } catch (Exception e) {
            if (PrinofenLog.enabled)
                PrinofenLog.debug("ReceiverLogic",
                        "method doGetPgGroupList has exception:"
                                + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // New groups are kept aside; known ones are updated or deleted in one batch
        List<String> exitsUris = new ArrayList();
        Iterator<BNPGGroupListReq> groupIterator = groups.iterator();

        while (groupIterator.hasNext()) {
            BNPGGroupListReq group = groupIterator
                    .next();
            String groupUri = group.getUri();
            exitsUris.add(groupUri);
            if (!tempLoop.contains(groupUri)) {
                ContentValues values = new ContentValues();
                values.put("uri", groupUri);
                values.put("identity", group.getIdentity());
                // Identity 4 gets identify_sort 1 and any other identity 0; an identity that is
                // not a number throws.
                values.put("identify_sort",
                        Integer.valueOf(Integer.valueOf(group
                                .getIdentity()) == 4 ? 1 : 0));
                synchronized (flushLock) {
                    groupValuesByUri.put(groupUri, values);
                }
            }
        }

        Iterator<String> storedUriIterator = tempLoop.iterator();
        while (storedUriIterator.hasNext()) {
            String storedUri = storedUriIterator.next();
            if (!exitsUris.contains(storedUri)) {
                opList.add(ContentProviderOperation
                        .newDelete(ProviderUris.pgGroupUri)
                        .withSelection("uri=?", new String[] { storedUri })
                        .build());
            } else {
                // exitsUris was filled in the same order as groups, so the index of a URI in it
                // picks that URI's group.
                BNPGGroupListReq group = groups
                        .get(exitsUris.indexOf(storedUri));
                ContentValues values = new ContentValues();
                values.put("identity", group.getIdentity());
                values.put("identify_sort",
                        Integer.valueOf(Integer.valueOf(group
                                .getIdentity()) == 4 ? 1 : 0));
                opList.add(ContentProviderOperation
                        .newUpdate(ProviderUris.pgGroupUri)
                        .withValues(values)
                        .withSelection("uri=?", new String[] { storedUri })
                        .build());
            }
        }
        ContentValues values = new ContentValues();
        values.put("pg_group_version", newVersion);
        opList.add(ContentProviderOperation
                .newUpdate(ProviderUris.userUri)
                .withValues(values)
                .withSelection("_id=?",
                        new String[] { "" + service.getCurrentUserId() }).build());

        if (opList.size() > 0) {
            try {
                this.service.getContentResolver().applyBatch(
                        "cn.com.prinofen.provider", opList);
            } catch (Exception e) {
                if (PrinofenLog.enabled)
                    PrinofenLog
                            .debug("ReceiverLogic",
                                    "Batch Insert PgGroup exception:"
                                            + e
                                                    .getMessage());
            }
        }
    }


    /**
     * Writes each pending public-group info, merging the values handlePgGroupList parked for it,
     * as an insert for a group without a row or an update for one that has a row, and retitles its
     * recent conversation. The caller must hold flushLock.
     */
    private void flushGroupInfo() {
        if (pendingPgGroups != null && pendingPgGroups.size() > 0) {

            final String[] destroySortColumns = {"name"};
            final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (BNAsynPGGetGroupInfoV5Group groupinfo : pendingPgGroups) {
                final String groupUri = groupinfo.getUri();
                ContentValues contentValues = null;
                if (groupValuesByUri != null && groupValuesByUri.size() > 0) {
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
                        // need_download_group_photo is cleared only when a stored checksum equals
                        // the new one ignoring case; an empty or different stored checksum sets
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
                        Uri uri = ProviderUris.pgGroupUri;
                        PrinofenProvider.resetSortKey(contentValues, destroySortColumns);
                        ContentProviderOperation insert = ContentProviderOperation.newInsert(uri)
                                .withValues(contentValues).build();
                        operations.add(insert);
                    }

                    ContentValues titleValues = new ContentValues();
                    titleValues.put("display_title", groupinfo.getName());

                    ContentProviderOperation updateName = ContentProviderOperation.newUpdate(ProviderUris.recentConversationUri)
                            .withValues(titleValues)
                            .withSelection("target=?",
                                    new String[] { groupinfo.getUri() }).build();
                    operations.add(updateName);
                    titleValues.clear();

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            try {
                service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
                pendingPgGroups.clear();
            } catch (Exception e) {
                if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "method doGetPgGroupInfo exception:" + e.getMessage());
            }
        }

        // The broadcast is sent after every call, even when nothing was pending or the batch
        // failed.
        final Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO");
        service.sendBroadcast(intent);
    }

    /**
     * Upserts the user's per-group settings (group nickname, iic name, SMS and message receive
     * policies): an update for a group that has a row, an insert otherwise, all in one batch.
     */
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

        try {
            service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
        } catch (Exception e) {
            if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "method doGetPgGroupInfo exception:" + e.getMessage());
        }
    }


    // Returns the part of a URI from index 6 up to the '@'.
    private static String parseGroupId(String str) {
        // For example "abcdef42@host" gives "42"; a string with no '@' or shorter than six
        // characters throws StringIndexOutOfBoundsException.
        return str.substring(6, str.indexOf('@'));
    }

    /**
     * Returns the user_id of the contact row whose uri matches, as a string, or null when no
     * contact has that URI.
     */
    private String findUserId(String uri) {
        ContentResolver contentResolver = service.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ProviderUris.contactUri,
                    new String[] { "user_id" },
                    "uri=?",
                    new String[] { uri }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("user_id"));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * For an image segment with a valid row id, inserts its rich-text row and records the message
     * id under the image name in the merger. The segment itself is added as a part only for the
     * first message naming that image, so several messages sharing one image share one set of
     * parts and are all completed when it merges.
     */
    private void recordConversation(PictureMerger merger, MessageSplitter.Segment segment, Uri uri) {
        if (segment.isReference && uri != null && ContentUris.parseId(uri) != -1L) {
            String url = segment.text;
            ContentResolver contentResolver = service.getContentResolver();
            ContentValues contentValues = new ContentValues();
            long id = ContentUris.parseId(uri);
            contentValues.put("conversation_id", Long.valueOf(id));
            contentValues.put("rich_message_type", Integer.valueOf(2));
            contentResolver.insert(ProviderUris.richTextMessageUri, contentValues);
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

    /**
     * Stores a public-group message. It is skipped when already stored by msg_id. Segments become
     * message rows with category 3, image paths must stay inside the image folder, and image
     * segments join conversationCache; the recent conversation uses category 4.
     */
    @SuppressWarnings("deprecation")
    private void handleReceiveMessage(final SocketPacket packet) {
        final BNPGReceiveMessageV5ReqArgs args = (BNPGReceiveMessageV5ReqArgs) packet.entity;
        if (args != null) {
            final String messageID = args.getMessageId();
            if (!TextUtils.isEmpty(messageID)) {
                if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "messageID ===  " + messageID + " === " + args.getMessageContent());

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
                            pendingValues = new ContentValues();
                            pendingValues.put("target", args.getFromGroupUri());
                            pendingValues.put("message_type", Integer.valueOf(2));
                            pendingValues.put("content_type", args.getContentType());
                            pendingValues.put("sender_nick_name", args.getSenderNickname());
                            pendingValues.put("receive_user_url", args.getSenderUri());
                            pendingValues.put("sender_user_id", findUserId(args.getSenderUri()));
                            pendingValues.put("from_sms_down", Boolean.valueOf(args.isFromSmsDown()));
                            pendingValues.put("from_sms_up", Boolean.valueOf(args.isFromSmsUp()));
                            pendingValues.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            pendingValues.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
                            pendingValues.put("send_flag", "1");
                            // 如果信息是自己发的
                            if (!TextUtils.isEmpty(sender) && sender.equals("" + AccountSession.getStoredUserId())) {
                                pendingValues.put("send_flag", "0");
                            }
                            pendingValues.put("message_category", Integer.valueOf(3));
                            pendingValues.put("send_status", Integer.valueOf(1));
                            pendingValues.put("receive_type", Integer.valueOf(1));
                            pendingValues.put("read_status", Integer.valueOf(0));
                            // An audio segment ends the whole method. Its values are kept only in
                            // pendingValues, and no message row, recent-conversation update
                            // or broadcast is made here. Segments inserted before it stay
                            // inserted.
                            return;
                        }

                        ContentValues contentValues = new ContentValues(values);
                        if (segment.isReference) {
                            File imageDir = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), ".");
                            File picimg = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), segment.text);
                            // An image name resolving outside the folder is skipped; no message
                            // row is stored for that segment.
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
                    if (!senderId.equals(Integer.valueOf(PrinofenService.getCurrentUserId()))) {
                        String nickname;
                        try {
                            nickname = URLDecoder.decode(args.getSenderNickname());
                        } catch (Exception e) {
                            nickname = args.getSenderNickname();
                        }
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
                        // The account's own messages are tagged "cc" so the unread count stays as
                        // it was.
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

    /**
     * Applies public-group presence changes. Group fields present in the push update the group
     * row; a member entry for this account updates its identity; a new name renames the recent
     * conversation, and a new portrait notifies the conversation list.
     */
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
            // Zero means the field was not sent, so searchable and join_approved_type are written
            // only when the push gives a non-zero value.
            if (groupinfo.getEnableSearched() != 0) {
                contentValues.put("searchable", Integer.valueOf(groupinfo.getEnableSearched()));
            }
            if (groupinfo.getValidType() != 0) {
                contentValues.put("join_approved_type", Integer.valueOf(groupinfo.getValidType()));
            }
            // update database

            if (contentValues.size() > 0) {
                if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.doPgPresenceChanged()--contentValues.size() > 0--xxxxxxxx1-");
                service.getContentResolver().update(ProviderUris.pgGroupUri, contentValues, "uri=?", new String[] { groupinfo.getUri() });
            }
            if (groupinfo.getMemberList() != null) {
                String myUri;
                // The own URI comes from the session, else from the saved USER_URI preference;
                // with neither, member entries are ignored.
                String uri = AccountSession.getUri();
                if (!TextUtils.isEmpty(uri)) {
                    myUri = uri;
                } else {
                    myUri = PrinofenStore.UserPreferences.getString("USER_URI", null);
                }
                if (myUri != null) {
                    for (BNPGPresenceChangedV5GroupMember member : groupinfo.getMemberList()) {
                        if (myUri.equalsIgnoreCase(member.getUri())) {
                            // update member info
                            contentValues.clear();
                            if (member.getIdentity() != 0) {
                                contentValues.put("identity", Integer.valueOf(member.getIdentity()));
                                int identifySort = 0;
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
                service.getContentResolver().notifyChange(ProviderUris.recentConversationUri, null);
            }

            contentValues.clear();
        }
    }

    /**
     * Updates the identity of every group where an entry names the current user; entries for other
     * members are ignored. Identity 4 sets identify_sort 1, any other identity 0.
     */
    private void handlePermissionChanged(SocketPacket packet) {
        BNPGPermissionChangedV5ReqArgs reqArgs = (BNPGPermissionChangedV5ReqArgs) packet.entity;
        int userId = PrinofenService.getCurrentUserId();
        for (BNPGPermissionChangedV5Group group : reqArgs.getGroupList()) {
            String groupUri = group.getGroupUri();
            for (BNPGPermissionChangedV5GroupMember reqmember : group.getGroupMemberList()) {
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

	/**
	 * For each removed member: when it is the current user, the group row, its messages and its
	 * recent conversation are deleted; for anyone else, the group's stored count is lowered by
	 * one. Each member's operations run as their own batch and the list is cleared after.
	 */
	private void handleGroupMemberDelete(SocketPacket packet) {
		BNPGDeleteMemberV5ReqArgs receivedBody = (BNPGDeleteMemberV5ReqArgs) packet.entity;
		if (null != receivedBody.getMemberList() && receivedBody.getMemberList().size() > 0)
		{
			int userId = PrinofenService.getCurrentUserId();
			List<BNPGDeleteMemberV5Member> list = receivedBody.getMemberList();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			int oldSize = -1;
			for (BNPGDeleteMemberV5Member member : list)
			{
				if (member.getUserId() == userId)
				{
					operations.add(ContentProviderOperation.newDelete(ProviderUris.pgGroupUri)
							.withSelection("uri=?\t",
									new String[] { member.getGroupUri() }).build());
					operations.add(ContentProviderOperation.newDelete(ProviderUris.messageUri)
							.withSelection("target=?",
									new String[] { member.getGroupUri() }).build());
					operations.add(ContentProviderOperation.newDelete(ProviderUris.recentConversationUri)
							.withSelection("target=?",
									new String[] { member.getGroupUri() }).build());
					try {
						service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					} finally {
						operations.clear();
					}					
				}
				else
				{
					member.getMemberListMajorVersion();
					ContentValues values = new ContentValues();
					Cursor cursor = null;
					try {
						cursor = service.getContentResolver().query(
								ProviderUris.pgGroupUri,
								new String[] { "current_member_count"},
								"uri=?",
								new String[] { member.getGroupUri() }, null);
						if (cursor.moveToNext())
							oldSize = cursor.getInt(0);
						if (oldSize != -1) {
							oldSize --;
							values.put("current_member_count", oldSize);
						}
						operations.add(ContentProviderOperation.newUpdate(ProviderUris.pgGroupUri)
								.withSelection("uri=?",new String[] { member.getGroupUri() })
								.withValues(values)
								.build());
					} finally {
						if (cursor != null)
							cursor.close();
					}
					try {
						service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					} finally {
						operations.clear();
					}
				}
			}
		}
	}

	/**
	 * Returns the pinyin of the whole name, separated by spaces, when its first character is CJK
	 * or a letter. Otherwise, and for an empty or null name, it returns the fixed character set at
	 * the top of the method.
	 */
	private static String toPinyin(String nickName) {
		String pinyin = String.valueOf('\u9fa6');
		if (!TextUtils.isEmpty(nickName)) {
			char sname = nickName.substring(0, 1).toCharArray()[0];
			String match = nickName.substring(0, 1);
			if (StringCharUtil.isAllCjk(match)
					|| StringCharUtil.isLetter(sname)) {
				pinyin = PinyinHelper.getInstance().getPinyins(nickName, " ");
			}

		}
		return pinyin;
	}


	/**
	 * Keeps the answer's call id, sequence and callee in AvLogic's static fields and passes the
	 * status code and SDP body to the call screen.
	 */
	private void handleAVAnswer(SocketPacket packet) {
		BNAVAnswerV5ReqArgs receivedBody = (BNAVAnswerV5ReqArgs) packet.entity;
		AvLogic.callId = receivedBody.getCallID();
		AvLogic.callSeq = receivedBody.getCallSeq();
		AvLogic.toUserId = receivedBody.getToUserId();
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_BNAVANSWER");
		intent.putExtra("statusCode", receivedBody.getStatusCode());
		intent.putExtra("sdpStr", receivedBody.getSdpBody());
		service.sendBroadcast(intent);
	}

	// 音视频拒绝,挂断,取消邀请通知
	private void handleAVOptNotify(SocketPacket packet) {
		// Forwards the operation type, client type, message id and invitee of the push to the call
		// screen; nothing is stored.
		BNAVReqArgs receivedBody = (BNAVReqArgs) packet.entity;
		Intent intent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_OPT_NOTIFY");
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_AV_MESSAGE_ID", receivedBody	.getMessageID());
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_AV_OPT_TYPE",receivedBody.getType());
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_CLIENT_TYPE", receivedBody.getClientType());
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_INVITE_USER", receivedBody.getInviteUser());
		service.sendBroadcast(intent);
	}

	// udp绑定失败: 发送UDP绑定失败通知, 并响应服务器
	private void handleAVBindFailed(SocketPacket packet) {
		// After the broadcast, a response with status 200 is sent with priority under code 50143
		// and the packet's status number, so it pairs with the request it answers.
		@SuppressWarnings("unused")
		ProtoEntity receivedBody = packet.entity;
		// 发送UDP绑定失败通知
		Intent intent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_BIND_FAILED_NOTIFY");
		service.sendBroadcast(intent);
		// 响应UDP绑定失败
		UASAVUdpBindRspArgs data = new UASAVUdpBindRspArgs();
		data.setStatusCode(200);
		@SuppressWarnings("rawtypes")
		SocketRequest request = new SocketRequest<>(data, null);
		service.sendRequestWithPriority(request, 50143, packet.status);
	}

	/**
	 * 检测消息是否已被处理
	 */
	private boolean checkDuplicate(String sipMessageId) {
		boolean isDuplicate = false;
		if (this.pendingMessageIds.size() <= 0) {
			this.pendingMessageIds.add(sipMessageId);
		} else if (this.pendingMessageIds.contains(sipMessageId)) {
			isDuplicate = true;
		} else {
			final int len = this.pendingMessageIds.size();
			// At 200 entries the oldest id is removed before the new one is added, so the window
			// holds the last 200 distinct ids.
			if (len >= 200) {
				pendingMessageIds.remove(0);
			} 
			this.pendingMessageIds.add(sipMessageId);
		}
		return isDuplicate;
	}
	
	/**
	 * Returns true when a message row with this msg_id exists, false for no row or no resolver;
	 * the cursor is closed either way.
	 */
	private boolean isMsgStored(final String sipMessageId) {
		final ContentResolver cr = service.getContentResolver();
		if(cr != null) {
			Cursor cursor = null;
			try {
				cursor = cr.query(ProviderUris.messageUri, null, "msg_id=?", new String[]{sipMessageId}, null);
				if(cursor != null) {
					if(cursor.moveToFirst()) {
						return true;
					}
				}
			} finally {
				if(cursor != null) {
					if(!cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}
		return false;
	}
	/**
	 * Collects the parts of a shared image under its file name (message segment, thumb, full-file
	 * description) and, once every kind is present and the message rows are known, writes them
	 * into those rows' rich-text records.
	 */
	private final class PictureMerger {
		
		private PictureMerger(){
			this.pendingParts = new HashMap<String, List<Object>>();
			this.conversationIds = new HashMap<String, Set<Long>>();
		}
		
		/**
		 * Complete only when the list holds at least one message segment, one thumb and one
		 * full-file description, whichever group type each came from.
		 */
		private static boolean isComplete(final List<Object> parts) {
			boolean hasText = false;
			boolean hasPreview = false;
			boolean hasOrigin = false; 
			Iterator<Object> partIterator = parts.iterator();
			while(true) {
				if(!partIterator.hasNext()){
					break;
				}
				Object part = partIterator.next();
				if(part instanceof Segment) {
					hasText = true;
					continue;
				} else if(part instanceof PGShareContentThumb || part instanceof DGShareContentThumb) {
					hasPreview = true;
					continue;
				} else if(part instanceof PGShareContentFile || part instanceof DGShareContentFile) {
					hasOrigin = true;
					continue;
				}
			}
			return hasText && hasPreview && hasOrigin;
		}

		/**
		 * Merges one image's parts into the rich-text rows of every message recorded for it. The
		 * segment sets file_md5, a matching thumb is written to the image folder and, when it is
		 * the full image, sets save_path; the file description sets url and size.
		 */
		private void saveMergedParts(List<Object> parts, String fileName) {
			ContentResolver resolver = service.getContentResolver();
			ContentValues richTextValues = new ContentValues();
			Set<Long> set = conversationIds.remove(fileName);	
			// Set.toString gives a form such as "[3, 7]".
			String ids = set.toString();
			String md5Path = null;
			for(int i = 0; i < parts.size(); i++) {
				Object object = parts.get(i);
				if(object instanceof Segment) {
					Segment spliteMsg = (Segment) object;
					if(PrinofenLog.enabled) {
						PrinofenLog.debug("picture", "spliteMsg.content = " + spliteMsg.text);
					}
					md5Path = (new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), fileName)).getPath();
					richTextValues.put("file_md5", md5Path);
					// Removing the part and stepping i back keeps the index on the next element of
					// the shrunk list.
					parts.remove(object);
					i--;
				} else if (object instanceof PGShareContentThumb || object instanceof DGShareContentThumb) {
					String data;
					String file_name;
					String total;
					if (object instanceof PGShareContentThumb) {
						PGShareContentThumb thumb = (PGShareContentThumb) object;
						data = thumb.getData();
						file_name = thumb.getFilename();
						
						if (!TextUtils.isEmpty(file_name)) {
							file_name = file_name.toLowerCase();
						}
						total = thumb.getThumb();
					} else {
						DGShareContentThumb thumb = (DGShareContentThumb) object;
						data = thumb.getData();
						file_name = thumb.getFilename();
						
						if (!TextUtils.isEmpty(file_name)) {
							file_name = file_name.toLowerCase();
						}
						total = thumb.getThumb();
					}
					if(fileName.equals(file_name)) {
						File targetFile = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), file_name);
						byte[] content = Base64.decode(data, 0);
						File imageDir = new File(String.valueOf(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir)));
						if(isInsideDir(imageDir, targetFile)
								&& FileUtil.writeFile(targetFile, content, true)) {
							ContentValues values = new ContentValues();
							values.put("content", targetFile.getAbsolutePath());
							resolver.update(ProviderUris.messageUri, 
									values, 
									"content=?", 
									new String[]{targetFile.getPath()});
							// A thumb flag of "false" means the data is the full image, so the
							// written file becomes save_path.
							if("false".equals(total)) {
								if(PrinofenLog.enabled) {
									PrinofenLog.debug("picture", "thumb.getThumb() = is thumb");
								}
								richTextValues.put("save_path", targetFile.getAbsolutePath());
							}
						} 
					} 
					parts.remove(object);
					i--;
				} else if (object instanceof PGShareContentFile || object instanceof DGShareContentFile) {
					String url;
					String filename;
					String filesize;
					if (object instanceof PGShareContentFile) {
						PGShareContentFile file = (PGShareContentFile) object;
						url = file.getUrl();
						filename = file.getFilename();
						filesize = file.getFilesize();
					} else {
						DGShareContentFile file = (DGShareContentFile) object;
						url = file.getUrl();
						filename = file.getFilename();
						filesize = file.getFilesize();
					}
					if(fileName.equals(filename.toLowerCase())) {
						richTextValues.put("url", url);
						richTextValues.put("size", filesize);
					}
					parts.remove(object);
					i--;
				}
			}
			// Without a new save path, an existing rich-text row for the same image lends its save
			// path, but only when that file is still on disk.
			if (!TextUtils.isEmpty(md5Path)) {
				if (TextUtils.isEmpty(richTextValues
						.getAsString("save_path"))) {
					Cursor cursor = null;
					try {
						cursor = service.getContentResolver().query(
								ProviderUris.richTextMessageUri,
								null,
								"file_md5 = ?",
								new String[] { md5Path }, null);
						if(cursor != null && cursor.moveToFirst()) {
							String savePath = cursor.getString(cursor.getColumnIndex("save_path"));
							if(PrinofenLog.enabled) {
								PrinofenLog.debug("ReceiverLogic", "handleMessageBody -- savePath === " + savePath);
							}
							if(!TextUtils.isEmpty(savePath)) {
								File file = new File(savePath);
								if(file.exists()) {
									richTextValues.put("save_path", savePath);
								} 
							}
						}
					} finally {
						if(cursor != null) {
							cursor.close();
						}
					}
				}
			}
			// With ids "[3, 7]" the clause becomes "conversation_id in(3, 7)", updating every
			// message that showed this image.
			resolver.update(ProviderUris.richTextMessageUri, 
					richTextValues, 
					"conversation_id in(" + ids.substring(1, ids.length() - 1) + ")", 
					null);
		}

		public final boolean hasConversation(final String filename) {
			return conversationIds.containsKey(filename);
		}

		/**
		 * Adds a part and merges once the list has at least three parts and a message row is
		 * recorded for the name. A list still missing a kind waits for more parts; a merged list
		 * is cleared and its entry removed, so a later part under the same name starts over.
		 */
		public final void addPart(final String filename, final Object part) {
			List<Object> list = pendingParts.get(filename);
			if(list == null) {
				list = new ArrayList<Object>();
				pendingParts.put(filename, list);
			}
			list.add(part);			
			if(list.size() >= 3 && hasConversation(filename)) {
				if(PrinofenLog.enabled) {
					PrinofenLog.debug("picture", "final deel the picture to rich message DB");
				}
				if(!isComplete(list)) {
					if(PrinofenLog.enabled) {
						PrinofenLog.debug("picture", "can not contain 123 so return;");
					}
				} else {
					saveMergedParts(list, filename);
					list.clear();
					pendingParts.remove(filename);
				}
			} 
		}

		/**
		 * File name to parts still waiting for their merge.
		 */
		Map<String, List<Object>> pendingParts;
		/**
		 * File name to the ids of message rows showing that image, filled by recordConversation
		 * and removed when merged.
		 */
		Map<String, Set<Long>> conversationIds;
	}
}
