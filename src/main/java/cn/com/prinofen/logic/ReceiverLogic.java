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
import cn.com.prinofen.net.handler.UpDownloadCallback;
import cn.com.prinofen.notice.UpDownloader;
import cn.com.prinofen.protobuf.group.DGShareContent;
import cn.com.prinofen.protobuf.group.DGShareContentFile;
import cn.com.prinofen.protobuf.group.DGShareContentThumb;
import cn.com.prinofen.protobuf.group.DGShareMultimediaFile;
import cn.com.prinofen.protobuf.message.ReceiveMessageResponseReqArgs;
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
import java.util.concurrent.CountDownLatch;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles packets pushed by the server, chosen by packet code. Each case casts the entity to one
 * fixed type, so an entity of another type throws ClassCastException. Results are stored through
 * the content provider and announced by broadcast.
 */
public final class ReceiverLogic extends BaseLogic
{
    /**
     * Timer task that calls flushGroups on its owner. owner must be set before the task runs.
     */
    private final class BackgroundTask extends TimerTask
    {
        ReceiverLogic owner;

        private boolean done;

        @Override
        public final void run()
        {
            // This is the same lock the 90157 handler holds, so a timer-driven flush and a
            // packet-driven flush never run together.
            synchronized (owner.bufferLock)
            {
                owner.flushGroups();
                done = true;
            }
        }
    }

    private int buddyCount = 0;

    private List<Integer> pendingIds = null;

    private String contactVersion = null;

    private int groupCount;

    private int contactCount;

    private final String logTag = "ReceiverLogic";

    private final String pictureTag = "picture";

    private final String contactTag = "ContactTag";

    private final LinkedList<String> pendingMessageIds = new LinkedList<String>();

    ContentValues contentValues = null;

    private final ArrayList<String> existingGroupUris = new ArrayList<String>();

    /**
     * Buffered discussion group entries from packet 90157. Guarded by bufferLock.
     */
    private final ArrayList<BNAsynDGGetGroupInfoReqArgs.Group> pendingGroups = new ArrayList<BNAsynDGGetGroupInfoReqArgs.Group>();

    private Map<String, ContentValues> groupValuesByUri;

    private final Object bufferLock = new Object();

    private final Timer dgInfoTimer = new Timer("updateDgInfoTimer");

    private final BackgroundTask dgUpdateTask = null;

    private StringBuffer lastBuffer = null;

    private static CountDownLatch handleGroupMemberDelete = null;

    private final Object flushLock = new Object();

    /**
     * Buffered entries from packet 90162. Guarded by flushLock and flushed by flushGroupInfo,
     * either directly or from SyncTask.
     */
    private final List<BNAsynPGGetGroupInfoV5Group> pendingGroups2 = new ArrayList<BNAsynPGGetGroupInfoV5Group>();

    /**
     * Runs SyncTask on its own thread, named updatePgInfoTimer.
     */
    private final Timer pgInfoTimer = new Timer("updatePgInfoTimer");

    /**
     * The scheduled flush task that has not finished, or null. Read and replaced only under
     * flushLock.
     */
    private SyncTask pgUpdateTask = null;

    private final class SyncTask extends TimerTask
    {
        private boolean done = false;

        private SyncTask()
        {
        }

        @Override
        public final void run()
        {
            // Holding flushLock keeps this flush from interleaving with the 90162 handler while it
            // adds groups and decides whether to cancel this task.
            synchronized (flushLock)
            {
                flushGroupInfo();
                // done is set only after the flush, so a task that is running but not finished
                // still counts as pending in the 90162 handler.
                done = true;
            }
        }

        /**
         * Read under flushLock by the 90162 handler. It is true only once run has completed.
         */
        public final boolean isDone()
        {
            return done;
        }
    }

    public ReceiverLogic(PrinofenService service)
    {
        super();

        this.service = service;

        convDataMap = new HashMap<String, ArrayList<BNMMSendDataReqArgs>>();

        dispatcher = new UpDownloader();

        // The maximum share size is applied only when the server value is all digits. Otherwise
        // setOffset is not called.
        String value = ServerConfig.getValue(service, AccountSession.getLoginName(), "max-share-content-size", null);

        if (StringCharUtil.isDigitsOnly(value))
        {
            this.dispatcher.setOffset(Long.parseLong(value));
        }

        value = ServerConfig.getValue(service, AccountSession.getLoginName(), "forbidden-share-content-type", null);

        // The list is split on ';' only when it contains one. A value with a single entry and no
        // ';' does not reach setBlockedExtensions.
        if (value != null && value.contains(";"))
        {
            this.dispatcher.setBlockedExtensions(value.split(";"));
        }
    }

    /**
     * Dispatches one pushed packet by its code. Codes without a case are ignored.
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
            case 50131:
            {
                // The invite fields are stored in AvLogic's static fields before the broadcast is
                // sent, so they are in place before any receiver of it runs.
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
                // toUserID carries the inviter's id, the same value as EXTRA_USER_ID.
                av.putExtra("toUserID", avInvite.getFromUserId());
                av.putExtra("messageID", avInvite.getMessageID());
                service.sendBroadcast(av);
                break;
            }
            case 50133:
                handleAvCancel(packet);
                break;
            case 50137:
            {
                ProtoEntity bnavBye = packet.entity;
                // The sequence sent with the bye comes from packet.status, not from the entity.
                int seq = packet.status;
                Intent bye = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE");
                bye.putExtra("seq", seq);
                service.sendBroadcast(bye);
                break;
            }
            case 50139:
                handleOnlineStatusNotify(packet);
                break;
            case 50141:
                handlePacket50141(packet);
                break;
            case 50143:
                handlePacket50143(packet);
                break;
            case 50144:
                handlePacket50144(packet);
                break;
            case 90102:
            {
                BNMMCreateConvReqArgs bnMMCreateConvReq = (BNMMCreateConvReqArgs) packet.getEntity();
                String convId = bnMMCreateConvReq.getConvId();
                if (convId != null)
                {
                    // put replaces any chunk list already kept for this conversation id, so a
                    // repeated create starts from an empty list.
                    convDataMap.put(convId, new ArrayList<BNMMSendDataReqArgs>());
                    if (!TextUtils.isEmpty(bnMMCreateConvReq.getAl()))
                    {
                        PrinofenStore.AppPreferences.putAppString(convId, bnMMCreateConvReq.getAl());
                    }
                    else
                    {
                        // An empty string is stored when no al value comes, so a value saved
                        // earlier under the same conversation id does not remain.
                        PrinofenStore.AppPreferences.putAppString(convId, "");
                    }
                }
                break;
            }
            case 90103:
            {
                if (packet == null || packet.getEntity() == null)
                {
                    break;
                }
                ContentResolver bnMMscr = service.getContentResolver();
                sendImageNotify = (BNMMSendImageNotifyReqArsg) packet.getEntity();
                if (sendImageNotify != null && sendImageNotify.getFileType() != null)
                {
                    // Images whose file type is "unknown" are ignored.
                    if (sendImageNotify.getFileType().equals("unknown"))
                    {
                        break;
                    }
                }
                byte[] decodeFullImage;
                try
                {
                    // A payload that is not valid Base64 is dropped before any file is written.
                    decodeFullImage = Base64.decode(sendImageNotify.getImgData(), Base64.DEFAULT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    break;
                }

                File imageDir = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), "");
                // The name is lowercased, in the same way as the share content keys in 90160 and
                // 90194.
                File fileDir = new File(imageDir, sendImageNotify.getFileName().toLowerCase());
                // The file name comes from the packet. A name that resolves outside imageDir is
                // dropped before anything is written.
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
                // With a download URL, the rich text row stores the URL. Without one, it stores
                // the local path instead.
                if (!TextUtils.isEmpty(imageMessageUrl))
                {
                    RichTextMessageValues.put("url", imageMessageUrl);
                }
                else
                {
                    RichTextMessageValues.put("save_path", fileDir.getAbsolutePath());
                }
                RichTextMessageValues.put("receive_status", 0);

                // Both calls are updates, not inserts. They change only rows already stored with
                // this path as key, and nothing is written when no row matches.
                bnMMscr.update(ProviderUris.richTextMessageUri, RichTextMessageValues, "file_md5=?",
                        new String[] { fileDir.getPath() });// 保存图片地址到富文本表
                bnMMscr.update(ProviderUris.messageUri, insertValues, "content=?", new String[] { fileDir.getPath() });// 保存图片地址到聊天消息表

                break;
            }
            case 90104:
                handlePacket90104(packet);
                break;
            case 90105:
                handlePacket90105(packet);
                break;
            case 90106:
            {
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
                // The values are cleared before reuse, so only conversation columns reach
                // updateConversation.
                addBuddyCVS.clear();
                addBuddyCVS.put("message_category", 3);
                addBuddyCVS.put("message_type", -1);
                addBuddyCVS.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                addBuddyCVS.put("send_sort_key", System.currentTimeMillis());
                addBuddyCVS.put("content", bnAddBuddyAppReq.getDesc());
                addBuddyCVS.put("target", "system_target");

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
                if (packet != null && packet.getEntity() != null)
                {
                    BNReceiveOfflineV5ReqArgs receive = (BNReceiveOfflineV5ReqArgs) packet.getEntity();
                    String messageId = receive.getMessageId();
                    if (PrinofenLog.enabled)
                    {
                        PrinofenLog.debug(logTag, "messageId === " + " " + messageId + " ,,, " + "context" + " === " + " " + receive.getContext());
                    }
                    // Messages without an id are neither handled nor acknowledged.
                    if (!StringUtils.isEmpty(messageId))
                    {
                        // A message id already stored is skipped without handling it again and
                        // without sending another response.
                        if (isMsgStored(messageId))
                        {
                            if (PrinofenLog.enabled)
                            {
                                PrinofenLog.debug(logTag, "checkMessageIsExit(messageId)" + " =" + "消息已经存在==" + " " + true + " ====>>> " + messageId);
                            }
                            break;
                        }
                        handleOfflineMessage(receive);

                        // The response is sent only after handleOfflineMessage returns, and it
                        // echoes the user id, content type and message id of the received message.
                        // Its callback ignores the result.
                        ReceiveMessageResponseReqArgs messageResponseReqArgs = new ReceiveMessageResponseReqArgs();
                        messageResponseReqArgs.setUserId(receive.getUserId());
                        messageResponseReqArgs.setContentType(receive.getContentType());
                        messageResponseReqArgs.setMessageId(receive.getMessageId());
                        SocketRequest socketRequest = new SocketRequest<>(messageResponseReqArgs, new NetworkManager.ResponseCallback<Object>()
                        {
                            @Override
                            public void onResult(boolean isSuccess, Object result, int nativeStatusCode)
                            {
                            }
                        });
                        service.sendRequest(socketRequest);
                    }
                }
                break;
            }
            case 90109:
            {
                BNRegistrationReqArgs registration = (BNRegistrationReqArgs) packet.getEntity();
                service.sendBroadcast(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION").putExtra(
                        "cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE", registration.getEventTypeValue()));
                break;
            }
            case 90111:
                handlePacket90111(packet);
                break;
            case 90112:
            {
                BNMMSendDataReqArgs sendData = (BNMMSendDataReqArgs) packet.getEntity();
                String convIdSend = sendData.getConvId();

                if (convIdSend != null)
                {
                    // Chunks are kept only for conversation ids registered by packet 90102. Others
                    // are dropped.
                    ArrayList<BNMMSendDataReqArgs> list = convDataMap.get(convIdSend);
                    if (list != null)
                    {
                        // The data is Base64-decoded in place before buffering. The list is
                        // re-sorted after each add so the chunks stay in BNMMSendDataReqArgs'
                        // natural (compareTo) order.
                        sendData.setData(Base64.decode(sendData.getData(), Base64.DEFAULT));
                        list.add(sendData);
                        Collections.sort(list);
                    }
                }
                break;
            }
            case 90114:
            {
                BNSystemMessageReqArgs systemMessage = (BNSystemMessageReqArgs) packet.getEntity();
                if (systemMessage != null)
                {
                    String msgId = systemMessage.getMsgId();
                    // The duplicate check runs only for a non-empty message id, so messages
                    // without one are always processed.
                    if (!TextUtils.isEmpty(msgId) && isAlreadyHandled(msgId))
                    {
                        break;
                    }
                    ContentValues sysCVS = new ContentValues();
                    ContentResolver resolver = service.getContentResolver();
                    if (PrinofenLog.enabled)
                    {
                        PrinofenLog.debug("tag", "system.-=" + systemMessage.getMsgUrl());
                    }
                    // Type "5" only updates the space conversation (category 6) and inserts no
                    // system message row. Every other type gets a system message row plus the
                    // system conversation entry.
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

                        // The same ContentValues is cleared and reused for the conversation row,
                        // so no system message column carries into it.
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
                handlePacket90115(packet);
                break;
            case 90116:
            {
                BNSystemNotifyReqArgs bnSystemNotifyReqArgs = (BNSystemNotifyReqArgs) packet.getEntity();
                if (bnSystemNotifyReqArgs == null)
                {
                    break;
                }
                else
                {
                    // Event types are matched ignoring case. Any other type is ignored.
                    if (bnSystemNotifyReqArgs.getEventTypeValue().equalsIgnoreCase("AddBuddyRefused"))
                    {
                        StringTriple stringTriple;
                        EventsParser eventsParser = new EventsParser();
                        // Any parse failure, or a null result, drops the notice without storing
                        // anything.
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
                        // A system message row is written first, then the system conversation
                        // entry, then the broadcast, the same order as the other system notices.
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
                    }
                }
                break;
            }
            case 90120:
                handlePacket90120(packet);
                break;
            case 90121:
            {
                BNPublicPlatformMsgV5ReqArgs publicPlatformMsg = (BNPublicPlatformMsgV5ReqArgs) packet.getEntity();

                handlePlatformMessage(publicPlatformMsg);
                break;
            }
            case 90124:
            {
                BNPCActiveChangeArgs bnPCActiveChange = (BNPCActiveChangeArgs) packet.entity;
                if (!TextUtils.isEmpty(bnPCActiveChange.getPcActive()))
                {
                    String pcActive = bnPCActiveChange.getPcActive();
                    // Only "1" and "0" are stored. Any other non-empty value leaves the stored
                    // PCACTIVE unchanged.
                    if (pcActive.equals("1"))
                    {
                        PrinofenStore.UserPreferences.putString2("PCACTIVE", "1");
                    }
                    else if (pcActive.equals("0"))
                    {
                        PrinofenStore.UserPreferences.putString2("PCACTIVE", "0");
                    }
                }
                break;
            }
            case 90126:
                handlePacket90126(packet);
                break;
            case 90150:
            {
                BNDGReceiveShareMultimediaRequest msgDGShareMultimediaReq = (BNDGReceiveShareMultimediaRequest) packet
                        .getEntity();
                if (msgDGShareMultimediaReq != null)
                {
                    final ContentResolver contentResolverDgShareMulti = service.getContentResolver();
                    final String groupUri = msgDGShareMultimediaReq.getFromGroupUri();
                    DGShareMultimediaFile shareMultimediaFile = msgDGShareMultimediaReq.getShareMultimediaFile();

                    String audioServerUrl = shareMultimediaFile.getFileUrl();

                    String audioFileName = shareMultimediaFile.getFileName();
                    // The file name is the de-duplication key, so a share already handled under
                    // this name is skipped.
                    if (audioFileName != null && isAlreadyHandled(audioFileName))
                    {
                        break;
                    }
                    String fileSizeDgShareMulti = shareMultimediaFile.getFileSize();
                    final String fileTimeDgShareMulti = shareMultimediaFile.getFileTime();
                    UpDownloadCallback downloadCallback = new UpDownloadCallback()
                    {
                        @Override
                        public void onStart(long start, long end)
                        {
                        }

                        @Override
                        public void onSending(long start, long end, long offset)
                        {
                        }

                        @Override
                        public void onFailure(String url, boolean cancelled, long start, long end, long offset, int statusCode)
                        {
                        }

                        @Override
                        public void onSuccess(String url, long start, long end, long offset)
                        {
                            ContentValues insertValues = new ContentValues();
                            insertValues.put("target", groupUri);
                            // fileTime is parsed to a Long and passed to
                            // SimpleDateFormat.format(Object), which reads a Number as
                            // milliseconds since the epoch. A non-numeric time throws
                            // NumberFormatException inside the download callback.
                            insertValues.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(fileTimeDgShareMulti)));
                            insertValues.put("content", url);

                            contentResolverDgShareMulti.insert(ProviderUris.messageUri, insertValues);
                        }

                        @Override
                        public void onFinish(String url)
                        {
                        }
                    };
                    // fileSize must be a decimal string, because Long.parseLong throws for
                    // anything else before any download starts.
                    dispatcher.downloadAudioForGroup(audioServerUrl, Long.parseLong(fileSizeDgShareMulti), audioFileName,
                            AccountSession.getCredential(), "Android", ClientInfo.getInfo(service), downloadCallback);
                }
                break;
            }
            case 90151:
            {
                BNDGExitGroupReqArgs bnDGExitGroupReqArgs = (BNDGExitGroupReqArgs) packet.getEntity();

                ArrayList<ContentProviderOperation> dg_exit_operations = new ArrayList<ContentProviderOperation>();

                String dg_exitGroupUri = bnDGExitGroupReqArgs.getGroupUri();

                // The member count is read before the batch runs, and the stored count becomes
                // that value minus one, e.g. 5 members gives 4.
                int currentMember = GroupLogic.getMemberCount(dg_exitGroupUri, service);

                String whereDG_Exit = "group_uri=? AND user_id=?";
                String[] whereDG_exit_selectionArgs = { dg_exitGroupUri,
                        bnDGExitGroupReqArgs.getGroupExitMemberId() };

                ContentProviderOperation opexit1 = ContentProviderOperation
                        .newDelete(ProviderUris.discussionGroupRelationshipUri)
                        .withSelection(whereDG_Exit, whereDG_exit_selectionArgs).build();

                String whereDGGroup = "group_uri=?";

                String[] whereDGGroup_selectionArgs = { dg_exitGroupUri };
                ContentValues dg_exit_values = new ContentValues();
                dg_exit_values.put("member_major_version",
                        bnDGExitGroupReqArgs.getGroupMemberMajorVersion());
                dg_exit_values.put("invite_group_current_member_count",
                        currentMember - 1);

                ContentProviderOperation opexit2 = ContentProviderOperation
                        .newUpdate(ProviderUris.discussionGroupUri)
                        .withSelection(whereDGGroup, whereDGGroup_selectionArgs).withValues(dg_exit_values)
                        .build();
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

                // These run in this order as one batch: remove the membership, update the group's
                // version and count, then add the system exit message. Failures are only printed.
                dg_exit_operations.add(opexit1);
                dg_exit_operations.add(opexit2);
                dg_exit_operations.add(add);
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
                BNDGGroupDeletedReqArgs bnDGGroupDeletedReqArgs = (BNDGGroupDeletedReqArgs) packet.getEntity();
                String deldg_groupUri = bnDGGroupDeletedReqArgs.getGroupUri();
                String deldg_groupSource = bnDGGroupDeletedReqArgs.getGroupSource();
                String deldg_groupName = bnDGGroupDeletedReqArgs.getGroupName();
                String String_selectionArgs[] = { deldg_groupUri };
                ArrayList<ContentProviderOperation> deldg_operations = new ArrayList<ContentProviderOperation>();
                ContentProviderOperation deldg_del1 = ContentProviderOperation
                        .newDelete(ProviderUris.discussionGroupRelationshipUri)
                        .withSelection("group_uri=?", String_selectionArgs)
                        .build();
                ContentProviderOperation deldg_del2 = ContentProviderOperation
                        .newDelete(ProviderUris.messageUri)
                        .withSelection("target=?", String_selectionArgs)
                        .build();
                ContentProviderOperation deldg_del3 = ContentProviderOperation
                        .newDelete(ProviderUris.discussionGroupUri)
                        .withSelection("group_uri=?", String_selectionArgs)
                        .build();
                ContentProviderOperation deldg_del4 = ContentProviderOperation
                        .newDelete(ProviderUris.recentConversationUri)
                        .withSelection("target=?", String_selectionArgs)
                        .build();
                deldg_operations.add(deldg_del1);
                deldg_operations.add(deldg_del2);
                deldg_operations.add(deldg_del3);
                deldg_operations.add(deldg_del4);
                Cursor row_cursor = null;
                String dis_name = null;
                try
                {
                    // The name must be read before applyBatch, because the batch deletes this
                    // discussion group row. It falls back to group_uri when group_name is empty,
                    // and then to the name carried in the packet.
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
                    // The four deletes run as one batch in list order. The broadcast is sent only
                    // if applyBatch returns, so a failed batch leaves listeners unnotified.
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
                BNDGInviteJoinGroupReqArgs dgInviteJoinGroupReqArgs = (BNDGInviteJoinGroupReqArgs) packet
                        .getEntity();
                ContentValues values7 = new ContentValues();
                values7.put("group_name", dgInviteJoinGroupReqArgs.getInviteGroupName());
                values7.put("group_uri", dgInviteJoinGroupReqArgs.getInviteGroupUri());
                // The new group row starts at version 0 and member_major_version 0.
                values7.put("version", 0);
                values7.put("invite_group_current_member_count",
                        dgInviteJoinGroupReqArgs.getInviteGroupCurrentMemberCount());
                values7.put("invite_group_limit_member_count",
                        dgInviteJoinGroupReqArgs.getInviteGroupLimitMemberCount());
                values7.put("member_major_version", 0);
                service.getContentResolver().insert(ProviderUris.discussionGroupUri, values7);

                ContentValues discussionNameValues = new ContentValues();
                discussionNameValues.put("display_title",
                        dgInviteJoinGroupReqArgs.getInviteGroupName());
                ArrayList<ContentProviderOperation> getInservalues = new ArrayList<ContentProviderOperation>();
                // This renames an existing recent conversation for this group, and nothing changes
                // when none exists.
                getInservalues
                        .add(ContentProviderOperation
                                .newUpdate(ProviderUris.recentConversationUri)
                                .withSelection("target=?",
                                        new String[] { dgInviteJoinGroupReqArgs
                                                .getInviteGroupUri() })
                                .withValues(discussionNameValues).build());

                try
                {
                    service.getContentResolver().applyBatch("cn.com.prinofen.provider", getInservalues);
                }
                catch (RemoteException e1)
                {
                    e1.printStackTrace();
                }
                catch (OperationApplicationException e2)
                {
                    e2.printStackTrace();
                }

                Intent intent3 = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
                service.sendBroadcast(intent3);
                break;
            }
            case 90154:
            {
                BNDGJoinGroupReqArgs dgJoinArgs = (BNDGJoinGroupReqArgs) packet.getEntity();

                ArrayList<ContentProviderOperation> dg_join_operations = new ArrayList<ContentProviderOperation>();

                ContentValues values6 = new ContentValues();
                values6.put("group_uri", dgJoinArgs.getGroupUri());

                values6.put("user_id", dgJoinArgs.getGroupMemberId());
                ContentProviderOperation dgRelationshipOperationInsert = ContentProviderOperation
                        .newInsert(ProviderUris.discussionGroupRelationshipUri).withValues(values6)
                        .build();
                dg_join_operations.add(dgRelationshipOperationInsert);

                // The member row is inserted only when this member id is not stored yet. The
                // relationship row above is always added.
                if (!GroupLogic.hasMember(dgJoinArgs.getGroupMemberId(), service))
                {
                    ContentValues values4 = new ContentValues();
                    values4.put("member_id", dgJoinArgs.getGroupMemberId());
                    values4.put("nick_name", dgJoinArgs.getGroupMemberNickname());
                    values4.put("protrait_crc", dgJoinArgs.getGroupProtraitCrc());
                    values4.put("photo_path", "");
                    values4.put("sid", dgJoinArgs.getGroupMemberUri());
                    values4.put("need_download_photo", 1);
                    values4.put("user_id", dgJoinArgs.getGroupMemberId());

                    ContentProviderOperation dgMemberOperationInsert = ContentProviderOperation
                            .newInsert(ProviderUris.discussionGroupMemberUri).withValues(values4).build();
                    dg_join_operations.add(dgMemberOperationInsert);
                }

                // The count is taken before the batch inserts the new relationship, so the stored
                // count is that value plus one, e.g. 4 becomes 5.
                int member = GroupLogic.getMemberCount(dgJoinArgs.getGroupUri(), service);

                ContentValues values1 = new ContentValues();
                values1.put("member_major_version",
                        dgJoinArgs.getGroupMemberMajorVersion());
                values1.put("invite_group_current_member_count", member + 1);
                String dg_join_GroupUri = dgJoinArgs.getGroupUri();
                String[] selection = { dg_join_GroupUri };

                ContentProviderOperation values1dgGroupOperationInsert = ContentProviderOperation
                        .newUpdate(ProviderUris.discussionGroupUri).withValues(values1)
                        .withSelection("group_uri=?", selection).build();
                dg_join_operations.add(values1dgGroupOperationInsert);
                ContentValues values5 = new ContentValues();
                values5.put("from_sms_down", false);
                values5.put("from_sms_up", false);
                values5.put("send_flag", "1");
                values5.put("sender_nick_name", "system");
                values5.put("sender_user_id", -100);
                values5.put("target", dgJoinArgs.getGroupUri());
                values5.put("content", dgJoinArgs.getGroupMemberNickname());
                values5.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                values5.put("error_reason", "");
                values5.put("message_type", 3);
                values5.put("member_action", 1);

                ContentProviderOperation dgJoinacion = ContentProviderOperation
                        .newInsert(ProviderUris.messageUri).withValues(values5).build();
                dg_join_operations.add(dgJoinacion);
                try
                {
                    // The join broadcast is sent only after applyBatch returns. RemoteException or
                    // OperationApplicationException skips it.
                    service.getContentResolver().applyBatch("cn.com.prinofen.provider", dg_join_operations);
                    Intent dg_join_intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_JOIN");
                    dg_join_intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_RESPONSE_RESAULT",
                            dgJoinArgs.getGroupMemberNickname());
                    dg_join_intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_URI", dgJoinArgs.getGroupUri());
                    service.sendBroadcast(dg_join_intent);
                }
                catch (RemoteException e1)
                {
                    e1.printStackTrace();
                }
                catch (OperationApplicationException e1)
                {
                    e1.printStackTrace();
                }
                break;
            }
            case 90155:
                handlePacket90155(packet);
                break;
            case 90156:
                handlePacket90156(packet);
                break;
            case 90157:
            {
                BNAsynDGGetGroupInfoReqArgs bnAsynDGGetGroupInfoReqArgs = (BNAsynDGGetGroupInfoReqArgs) packet
                        .getEntity();

                List<BNAsynDGGetGroupInfoReqArgs.Group> groups = bnAsynDGGetGroupInfoReqArgs.getGroupList();

                // Groups are flushed straight away here. bufferLock is held so this flush does not
                // interleave with BackgroundTask running flushGroups on the timer thread.
                synchronized (bufferLock)
                {
                    pendingGroups.addAll(groups);
                    this.flushGroups();
                }
                break;
            }
            case 90159:
                handlePacket90159(packet);
                break;
            case 90160:
            {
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
                            // The lowercased name is written back to the thumb, so the thumb and
                            // its cache key agree. The file part below uses the same lowercased
                            // key, so both parts of one share land under one entry.
                            filenam = filenam.toLowerCase();
                            thumb.setFilename(filenam);
                        }
                        // The thumb is cached under its lowercased name, which may be empty or
                        // null when the packet carries none.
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
                            // The name is lowercased only for the cache key, and the file object
                            // keeps its original name.
                            fileName = fileName.toLowerCase();
                        }
                        dgContentCache.addPart(fileName, contentFile);
                    }
                }
                break;
            }
            case 90162:
            {
                List<BNAsynPGGetGroupInfoV5Group> groupsGroupList = ((BNAsynPGGetGroupInfoV5ReqArgs) packet.getEntity())
                        .getGroupsGroupList();
                // pendingGroups2 and pgUpdateTask are shared with SyncTask, which runs on the
                // pgInfoTimer thread, so every read and write of them happens under flushLock.
                synchronized (flushLock)
                {
                    pendingGroups2.addAll(groupsGroupList);
                    // Flush at once when ten or more groups are pending, otherwise batch them for two seconds.
                    boolean cancelled = true;
                    if (pendingGroups2.size() >= 10)
                    {
                        // cancelled stays true when no task is pending, so the flush or the new
                        // schedule still goes ahead.
                        if (pgUpdateTask != null && !pgUpdateTask.isDone())
                        {
                            // TimerTask.cancel returns false when the task is already executing.
                            // That task is then blocked on the flushLock held here, and it flushes
                            // the groups added above once the lock is released. So a false result
                            // means no second flush and no new task.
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
                        // Cancelling the task that has not run yet and scheduling a new one
                        // restarts the two-second window on every small batch. For example, 3
                        // groups arrive and a flush is scheduled. 4 more within two seconds
                        // reschedule it with 7 pending. 5 more make 12, which is flushed at once.
                        if (pgUpdateTask != null && !pgUpdateTask.isDone())
                        {
                            cancelled = pgUpdateTask.cancel();
                            pgUpdateTask = null;
                        }
                        if (cancelled)
                        {
                            // A new task is created each time because a cancelled or already
                            // scheduled TimerTask cannot be scheduled again; Timer.schedule throws
                            // IllegalStateException for it.
                            pgUpdateTask = new SyncTask();
                            pgInfoTimer.schedule(pgUpdateTask, 2000L);
                        }
                    }
                }
                break;
            }
            case 90163:
                handlePacket90163(packet);
                break;
            case 90175:
            {
                BNPGApproveResultReqArgs approveReqArgs = (BNPGApproveResultReqArgs) packet.getEntity();
                ContentValues approveValues = new ContentValues();
                ContentResolver approveCR = service.getContentResolver();
                // Result 1 sets identity 3 and identify_sort 0, and result 2 sets identity 5. Any
                // other result leaves the values empty.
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
                String groupNameApprove = "";
                Cursor apCursor = null;
                try
                {
                    // The group name is read after the identity update. It stays "" when no row
                    // has this uri.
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
                approveValues.put("msg_content_extra2", parseGroupId(approveReqArgs.getAuthorizeGroupUri()));
                approveValues.put("msg_sender_uri", approveReqArgs.getAuthorizeGroupUri());
                approveValues.put("msg_content", approveReqArgs.getAuthorizeApproverNickname());
                approveValues.put("msg_content_extra1",
                        approveReqArgs.getAuthorizeApplicantNickname());
                approveValues.put("msg_type", -4);
                approveValues.put("msg_create_time",
                        (DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString()));
                // msg_operation_result, and message_status below, are set only for results 1 and
                // 2.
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
                handlePacket90176(packet);
                break;
            case 90177:
            {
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
                    // currentMemberCount stays -1 when no row has this uri, and then no update is
                    // queued and applyBatch is not called. Otherwise the stored count drops by
                    // one, e.g. 12 becomes 11.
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
                BNPGGroupDeletedV5ReqArgs barPGGroupDeletedV5 = (BNPGGroupDeletedV5ReqArgs) packet.getEntity();
                ArrayList<ContentProviderOperation> operationsPGGroupDel = new ArrayList<ContentProviderOperation>();

                operationsPGGroupDel.add(ContentProviderOperation.newDelete(ProviderUris.pgGroupUri)
                        .withSelection("uri=?\t", new String[] { barPGGroupDeletedV5.getGroupUri() })
                        .build());
                // The group, its messages and its recent conversation are removed in one batch.
                // Failures are only printed.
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
                BNPGInviteJoinGroupV5ReqArgs bnPGInviteJoinGroupV5ReqArgs = (BNPGInviteJoinGroupV5ReqArgs) packet.getEntity();
                ContentValues values_PG = new ContentValues();
                Cursor localCursor = null;
                String nickname = "";
                try
                {
                    // This looks up the logged-in user's own nick name by _id. It stays "" when no
                    // row matches and is stored as msg_content_extra1.
                    localCursor = service.getContentResolver().query(ProviderUris.userUri,
                            new String[] { "nick_name" }, "_id=?",
                            new String[] { "" + PrinofenService.getCurrentUserId() },
                            null);
                    if (localCursor != null && localCursor.moveToNext())
                    {
                        nickname = localCursor.getString(localCursor.getColumnIndex("nick_name"));
                    }
                }
                finally
                {
                    if (localCursor != null)
                    {
                        localCursor.close();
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
                    // currentMemberCount_ stays -1 when no row has this uri, and then nothing is
                    // applied. Otherwise the stored count rises by one, e.g. 12 becomes 13.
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
                handlePacket90189(packet);
                break;
            case 90190:
                handlePacket90190(packet);
                break;
            case 90191:
                handlePacket90191(packet);
                break;
            case 90192:
                handlePacket90192(packet);
                break;
            case 90193:
            {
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
                    // The file name is the de-duplication key here too.
                    if (audioFileName != null && isAlreadyHandled(audioFileName))
                    {
                        break;
                    }

                    String fileSizePgShareMulti = shareMultimediaFile.getFileSize();
                    final String fileTimePgShareMulti = shareMultimediaFile.getFileTime();

                    UpDownloadCallback callback = new UpDownloadCallback()
                    {
                        @Override
                        public void onStart(long total, long speed)
                        {
                        }

                        @Override
                        public void onSending(long total, long speed, long progress)
                        {
                        }

                        @Override
                        public void onFailure(String respone, boolean retryable, long total, long speed,
                                long progress, int availableLength)
                        {
                        }

                        @Override
                        public void onSuccess(String response, long total, long speed, long downBytes)
                        {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("target", groupUri);
                            // As in 90150, the file time is read as epoch milliseconds and must be
                            // numeric.
                            contentValues.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(fileTimePgShareMulti)));
                            contentValues.put("content", response);
                            contentResolverPgShareMulti.insert(ProviderUris.messageUri, contentValues);
                        }

                        @Override
                        public void onFinish(String respone)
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
                            // The lowercased name is written back to the thumb, so the thumb and
                            // its cache key agree, as in 90160.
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
                            // The name is lowercased only for the cache key, and the file object
                            // keeps its original name.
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
     * Returns true only when file's canonical path lies below dir. Canonical paths resolve ".."
     * segments and symbolic links, so a name such as "../x.jpg" is rejected. Any IOException
     * yields false.
     */
    private static boolean isInsideDir(File dir, File file)
    {
        try
        {
            String base = dir.getCanonicalPath();
            // Appending the separator stops a sibling directory that shares the prefix from
            // passing. With base "/data/img", the path "/data/img2/a.jpg" would match, but with
            // "/data/img/" it does not.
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

    protected final UpDownloader dispatcher;

    /**
     * Parts of shared group content from packet 90194, keyed by lowercased file name.
     */
    PictureMerger conversationCache = new PictureMerger();

    /**
     * Parts of shared discussion group content from packet 90160, keyed by lowercased file name.
     */
    PictureMerger dgContentCache = new PictureMerger();

    final PrinofenService service;

    /**
     * Chunk lists per conversation id. A list is created by packet 90102 and filled by packet
     * 90112.
     */
    private final HashMap<String, ArrayList<BNMMSendDataReqArgs>> convDataMap;
}
