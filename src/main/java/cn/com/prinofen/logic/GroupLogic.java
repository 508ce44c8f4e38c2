/*
 * Handles discussion-group actions that arrive as Intents: creating a group, inviting friends,
 * quitting, renaming, fetching members, initialising a session, and sending text, image and audio
 * messages to a group. Each network action builds a request args object, wraps it in a
 * SocketRequest and passes it to prinofenService.sendRequest. The response callback then writes
 * the outcome into the content provider's group, relationship, member, message and
 * recent-conversation tables, and most actions broadcast the same Intent back with a status code
 * and a flag saying whether that code came from the server or is the request id. Image and audio
 * sends run in stages: insert a local message row, upload the file through shareLimiter, then send
 * the group message carrying the returned URL, updating send_status when each stage ends. Shared
 * helpers keep the relationship and member tables in step for both the invite path and the
 * member-fetch path.
 */
package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpClient2;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.group.DGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupMembers;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersRspArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGSendImageReqArgs;
import cn.com.prinofen.protobuf.group.DGSendImageRspArgs;
import cn.com.prinofen.protobuf.group.DGSendMessageReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMessageRspArgs;
import cn.com.prinofen.protobuf.group.DGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMultimediaRspArgs;
import cn.com.prinofen.protobuf.group.DGSessionInitializeReqArgs;
import cn.com.prinofen.protobuf.group.DGSessionInitializeRspArgs;
import cn.com.prinofen.protobuf.group.DGShareMultimediaFile;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoRspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.notice.UpDownloader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 讨论组消息.
 */
public final class GroupLogic extends BaseMessageLogic {

    /**
     * 构造器.
     *
     * @param prinofenService
     *            PrinofenService
     */
    public GroupLogic(PrinofenService prinofenService) {
        // Passes the nine action strings to the base class; each one matches a literal tested by a
        // branch of onIntent, so renaming one here requires the same change in that branch.
        super(prinofenService, "cn.com.prinofen.logic.GroupLogic.ACTION_DG_CREATE",
                "cn.com.prinofen.logic.GroupLogic.ACTION_DG_INVITEJOINGROUP",
                "cn.com.prinofen.logic.GroupLogic.ACTION_DG_QUITGROUP",
                "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE",
                "cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_GROUPINFO",
                "cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_PERSONALINFO",
                "cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_MEMBER",
                "cn.com.prinofen.logic.GroupLogic.ACTION_DG_INIT_SESSION",
                "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SEND_GROUP_AUDIO_MESSAGE");
    }

    /**
     * Dispatches on the action string. Most branches are asynchronous: they return as soon as
     * sendRequest is called, and their database writes and broadcast happen later in the response
     * callback. Those callbacks add result extras to the incoming Intent itself, so the broadcast
     * carries the caller's extras plus the result. ACTION_DG_UPDATE_PERSONALINFO and any unmatched
     * action do nothing.
     */
    @Override
    public final void onIntent(final Intent intent) {
        final String action = intent.getAction();
        if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_CREATE".equals(action)) {
            // 1.发起创建群
            final String groupName = intent
                    .getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME");
            // Only the group name is sent; the server answers with the group uri and the version
            // values that are stored locally on success.
            DGCreateGroupReqArgs args = new DGCreateGroupReqArgs();
            args.setGroupName(groupName);

            SocketRequest<?, ?> request = new SocketRequest<>(
                    args, new NetworkManager.ResponseCallback() {

                        @Override
                        public final void onResult(boolean isServerResponse,
                                Object response, int requestId) {
                            // The ternary reads rsp only when the server answered; otherwise the
                            // request id goes into EXTRA_STATUS_CODE, so a receiver must check
                            // EXTRA_IS_SERVER_CODE to tell a server status such as 200 from a
                            // request id.
                            DGCreateGroupRspArgs rsp = (DGCreateGroupRspArgs) response;
                            intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
                                    isServerResponse ? rsp.getStatusCode()
                                            : requestId);
                            intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
                                    isServerResponse);

                            if (isServerResponse
                                    && 200 == rsp.getStatusCode()) {
                                // The group insert and the update of the user's
                                // discussion_group_version are submitted together in one
                                // applyBatch call on the app's provider authority.
                                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

                                // 1.1 本地入库
                                ContentValues community = new ContentValues();
                                // The group row starts with a member count of 0; addMembers or the
                                // member fetch raises it later. The major and minor member
                                // versions stored here are the values the member fetch later sends
                                // back to the server.
                                community.put("group_name", groupName);
                                community.put("group_uri", rsp.getGroupUri());
                                community.put("version", rsp.getGroupVersion());
                                community.put("invite_group_current_member_count", 0);
                                community.put("member_major_version",
                                        rsp.getGroupMemberMajorVersion());
                                community.put("group_minor_version",
                                        rsp.getGroupMemberMinorVersion());
                                operations
                                        .add(ContentProviderOperation
                                                .newInsert(
                                                        ProviderUris.discussionGroupUri)
                                                .withValues(community).build());

                                // The user table holds the version of the whole group list, taken
                                // from the create response and separate from this group's own
                                // version.
                                ContentValues userCV = new ContentValues();
                                userCV.put("discussion_group_version",
                                        rsp.getGroupListVersion());
                                // Selects the current user's row by _id; appending "" turns the
                                // int id into the string selection argument.
                                ContentProviderOperation.Builder builder = ContentProviderOperation
                                        .newUpdate(ProviderUris.userUri)
                                        .withValues(userCV);
                                builder.withSelection("_id=?",
                                        new String[] { PrinofenService
                                                .getCurrentUserId() + "" });
                                operations.add(builder.build());

                                // A failed batch is only printed. The broadcast still goes out
                                // with status 200, and the group uri is still added to the Intent
                                // after the catch blocks.
                                try {
                                    prinofenService
                                            .getContentResolver()
                                            .applyBatch(
                                                    "cn.com.prinofen.provider",
                                                    operations);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                }
                                // 填入群的uri
                                intent.putExtra(
                                        "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                        rsp.getGroupUri());
                            }
                            // Runs for every outcome, so a listener gets exactly one broadcast per
                            // create request whether it succeeded or failed.
                            prinofenService.sendBroadcast(intent);

                        }
                    });
            prinofenService.sendRequest(request);
        } else if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_INVITEJOINGROUP".equals(action)) {
            // 2.邀请好友加入群
            DGInviteJoinGroupReqArgs args = buildInviteArgs(intent);
            // buildInviteArgs reads the group uri and the chosen friend ids from the Intent.
            // isAfterCreateDG marks the invite that follows a fresh create; on that path a failed
            // invite removes the new group, either by a local delete or by a quit request.
            final boolean isAfterCreateDG = intent.getBooleanExtra(
                    "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG", false); // 刚创建讨论组之后邀请好友
            // The group uri is read a second time here because the callback needs it for the local
            // writes and for the broadcast.
            final String groupUri = intent
                    .getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_URI");
            SocketRequest<?, ?> request = new SocketRequest<>(
                    args, new NetworkManager.ResponseCallback() {

                        @Override
                        public final void onResult(boolean isServerResponse,
                                Object response, int requestId) {
                            // The cast is done before isServerResponse is checked; rsp is read
                            // only in the server-answered branch and in the ternary below.
                            DGInviteJoinGroupRspArgs rsp = (DGInviteJoinGroupRspArgs) response;
                            if (isServerResponse
                                    && 200 == rsp.getStatusCode()) {
                                // The overall status 200 still allows individual users to be
                                // refused, so each user's own status is checked.
                                List<DGInviteJoinGroupRspArgs.User> users = rsp
                                        .getGroupUsers();

                                // 过滤出服务器返回的用户id列表(邀请成功的好友列表)
                                ArrayList<Integer> groupMembers = new ArrayList<Integer>();
                                // Keeps only users whose own status is 200; for example, three
                                // users answered 200, another code, 200 give a list of two ids.
                                for (DGInviteJoinGroupRspArgs.User user : users) {
                                    if (user.getStatusCode() == 200) {
                                        groupMembers.add(user.getUserId());
                                    }
                                }

                                // Stays null unless addMembers collects names of members that were
                                // newly added.
                                String responseResult = null;

                                if (groupMembers.size() > 0) { // 邀请有效
                                    // 刚创建群，邀请时群里面还没有自己，需要把自己添加到群里面
                                    if (isAfterCreateDG) { // 刚创建讨论组之后邀请好友
                                        // 添加用户（即自己）到讨论组关系和讨论组成员表中
                                        addSelfToGroup(groupUri);
                                    }
                                    // On a fresh group the creator is not yet in the relationship
                                    // or member tables, so addSelfToGroup runs before this call.
                                    // With isChainSend true, addMembers also writes the join
                                    // notice and raises the stored member count.
                                    responseResult = addMembers(groupMembers,
                                            groupUri, true);

                                    intent.putExtra(
                                            "cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE", 200);
                                    intent.putExtra(
                                            "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                            groupUri);
                                    intent.putExtra(
                                            "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
                                            true);
                                    intent.putExtra(
                                            "cn.com.prinofen.logic.GroupLogic.EXTRA_RESPONSE_RESAULT",
                                            responseResult);
                                    intent.putExtra(
                                            "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG",
                                            isAfterCreateDG);
                                    // Set to true on every successful invite, including invites
                                    // into groups that already existed.
                                    intent.putExtra(
                                            "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_FIRST_CREATE_SUCCESS",
                                            true);
                                    prinofenService.sendBroadcast(intent);
                                } else { // 没有邀请成功的好友，邀请无效
                                    // When nobody was accepted, a fresh group is deleted locally
                                    // only, no quit request is sent, and the listener gets
                                    // EXTRA_IS_FIRST_CREATE_SUCCESS false. An invite into an
                                    // existing group with nobody accepted sends no broadcast at
                                    // all.
                                    if (isAfterCreateDG) {
                                        prinofenService
                                                .getContentResolver()
                                                .delete(ProviderUris.discussionGroupUri,
                                                        "group_uri=?",
                                                        new String[] { groupUri });// 需要把刚建的讨论组从数据库中删掉
                                        intent.putExtra(
                                                "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_FIRST_CREATE_SUCCESS",
                                                false);
                                        intent.putExtra(
                                                "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG",
                                                true);
                                        prinofenService.sendBroadcast(intent);
                                    }
                                }
                            } else {
                                // On a server error or a transport failure for a fresh group,
                                // quitGroup receives a new Intent holding only the group uri. It
                                // sends a quit request and, on success, deletes the group's local
                                // rows and broadcasts that new Intent, which has no action.
                                if (isAfterCreateDG) { // 刚创建讨论组之后邀请好友
                                    Intent i = new Intent();
                                    i.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                            groupUri);
                                    quitGroup(i);
                                }
                                // The failure broadcast reuses the invite Intent, so it still
                                // carries the invite action and the caller's extras.
                                intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
                                        isServerResponse);
                                intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
                                        isServerResponse ? rsp.getStatusCode()
                                                : requestId);
                                prinofenService.sendBroadcast(intent); // sendback
                            }
                        }
                    });
            prinofenService.sendRequest(request);
        } else if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE".equals(action)) {
            // 4.群发消息
            String contentType = intent
                    .getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            // The content type normally comes from the Intent. On resend, it and the rich message
            // type are read again from the stored row identified by the _id extra, and the
            // Intent's content type extra is overwritten so later steps and dispatchIntent see the
            // stored value.
            final boolean reSendMessage = intent.getBooleanExtra(
                    "cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false);
            // -1 means no stored value; the html-fragment branch maps it to text.
            int richTextMessageType = -1;
            if (reSendMessage) {
                // 重发时从数据库中取消息类型
                int rowId = intent.getIntExtra("_id", -1);
                // If no row matches, contentType keeps the value the Intent supplied (possibly
                // null) and richTextMessageType stays -1; the cursor is closed in every case.
                Cursor msgCursor = null;
                try {
                    msgCursor = prinofenService.getContentResolver().query(
                            ContentUris.withAppendedId(
                                    ProviderUris.messageViewUri,
                                    rowId), null, null, null, null);
                    if (msgCursor != null) {
                        if (msgCursor.moveToFirst()) {
                            contentType = msgCursor
                                    .getString(msgCursor
                                            .getColumnIndex("content_type"));
                            richTextMessageType = msgCursor
                                    .getInt(msgCursor
                                            .getColumnIndex("rich_message_type"));

                        }
                    }

                } finally {
                    if (msgCursor != null) {
                        msgCursor.close();
                        msgCursor = null;
                    }
                }

                // After this, the Intent carries the stored content type, which is null when the
                // Intent had none and no row was found.
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
                        contentType);
            }

            // Routing: audio goes to dispatchIntent, plain text to sendMessage, text/object is
            // ignored, and html fragments split on the rich text detail type into text (0) or
            // image (1). Any other type, including null, does nothing.
            if ("audio".equals(contentType)) {
                // 语音留言再转发，单独处理
                dispatchIntent(intent);
            } else if ("text/plain".equals(contentType)) {
                // 1.文本消息
                sendMessage(intent, reSendMessage, 2, 1, 1);
            } else if ("text/object".equals(contentType)) {
                // 不处理
            } else if ("text/html-fragment".equals(contentType)) {
                // For a new message the detail type comes from the Intent, with 0 (text) when the
                // extra is missing.
                int richTextType = intent.getIntExtra(
                        "cn.com.prinofen.logic.MessageLogic.MESSAGE_RICHTEXT_DETAIL_TYPE",
                        0);
                // On resend, a stored rich_message_type of 2 maps to image (1), and any other
                // value, including the -1 default, maps to text (0).
                if (reSendMessage) {
                    // 如果重发，从数据库取值
                    richTextType = (richTextMessageType == 2) ? 1 : 0;
                }

                if (0 == richTextType) {
                    // 1.文本消息
                    sendMessage(intent, reSendMessage, 2, 1, 1);

                } else if (1 == richTextType) {
                    // 图片消息
                    long msgId = -1;
                    // msgId stays -1 for a new image. For a resend it is the _id extra, and -1
                    // there means no row to resume, which skips the rest of the image branch.
                    if (reSendMessage) {
                        msgId = intent.getIntExtra("_id", -1);
                    }

                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug("GroupLogic", "send image message,"
                                        +"isResend="+reSendMessage+"  msgId="+msgId);
                    }

                    if (msgId != -1 || !reSendMessage) { // 新图片消息，或者可继传的消息
                        // sid is read but not used further in this branch.
                        String sid = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
                        String groupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
                        String content = null;
                        String originContent = "";

                        String fileId = "";
                        // On resend, the original path is rebuilt from the stored thumbnail path
                        // by inserting PrinofenStore.bigSuffix before the last '.'. With a suffix
                        // "X", "/p/a.jpg" becomes "/p/aX.jpg". The stored content must therefore
                        // hold a path with a '.'. The message is then marked as sending again.
                        if (reSendMessage) {
                            // 重新发送图片
                            Cursor cursor = null;
                            try {
                                cursor = prinofenService.getContentResolver().query(
                                        ContentUris.withAppendedId(ProviderUris.messageUri, msgId),
                                        null, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    fileId = cursor.getString(cursor.getColumnIndex("msg_id"));

                                    content = cursor.getString(cursor.getColumnIndex("content"));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                    cursor = null;
                                }
                            }

                            // Stops without any status update or broadcast when the stored row is
                            // gone or its content has no '.', because the original path cannot be
                            // rebuilt.
                            if (content == null || content.lastIndexOf(".") < 0) {
                                return;
                            }
                            // 需要上传的原图，重传时需要重新拼接地址
                            originContent = new StringBuffer(content).insert(content.lastIndexOf("."), PrinofenStore.bigSuffix)
                                    .toString();

                            // 保存好该消息的发送状态为发送中
                            markMessageSent(msgId);

                        } else {
                            // 发送新图片消息
                            fileId = UUID.randomUUID().toString();

                            // For a new image the Intent gives the original path, and the
                            // thumbnail path is that path with every occurrence of
                            // PrinofenStore.bigSuffix removed; with a suffix "X", "/p/aX.jpg"
                            // gives "/p/a.jpg". The random UUID becomes the message's msg_id.
                            originContent = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");

                            // Requires the image path extra; a missing extra makes replace fail on
                            // null.
                            content = originContent.replace(PrinofenStore.bigSuffix, "");

                            // 这是新插入的，只有一个
                            msgId = sendObject(content, null, fileId, groupUri,
                                    2, "text/html-fragment");

                            // The message row created by sendObject holds the thumbnail path as
                            // content; insertRichMessage receives the new row id and the original
                            // path.
                            insertRichMessage(msgId, 2, originContent, null);

                        }

                        // Refreshes the group's recent conversation entry with the current time,
                        // both formatted as text and as a millisecond sort key; this runs for new
                        // images and for resends alike.
                        ContentValues values = new ContentValues();
                        values.put("last_active_date",
                                DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                        values.put("send_sort_key", System.currentTimeMillis());
                        values.put("target", groupUri);
                        values.put("message_type", 2);
                        values.put("message_category", 2);

                        updateConversation(values);

                        // The two files feed different stages: the original is uploaded, and both
                        // are later passed to onFileTransferred.
                        final File oriFile = new File(originContent);// 原图
                        String originFileSize = String.valueOf(oriFile.length());// 原图大小
                        File wmFile = new File(content);// 缩略图

                        // 获得上传地址
                        final long messageId = msgId;
                        final String headTargetGroupUri = groupUri;
                        // Check and upload endpoints come from server configuration keyed by the
                        // login name; a missing key gives the null default, which is passed as is
                        // to ServerConfig.wrapUrl.
                        String checkUrl = ServerConfig.getValue(prinofenService,
                                AccountSession.getLoginName(),
                                "multiple-check-grouppic-url", null);

                        String uploadUrl = ServerConfig.getValue(prinofenService,
                                AccountSession.getLoginName(),
                                "multiple-upload-grouppic-url", null);

                        // Final copy of the thumbnail so the success callback can hand it to
                        // onFileTransferred.
                        final File thumFile = wmFile;

                        // Uploads the original image only. On success onFileTransferred is called
                        // with the original file first and the thumbnail second, so inside that
                        // method the first parameter is the original and the second the thumbnail.
                        shareLimiter.uploadForGroup(
                                ServerConfig.wrapUrl("CMC", checkUrl),
                                ServerConfig.wrapUrl("CMC", uploadUrl),
                                "Android",
                                ClientInfo.getInfo(prinofenService),
                                oriFile,
                                AccountSession.getCredential(),
                                new UpDownloader.UploadCallback() {

                                    // The upload URL reaches the server only through the
                                    // DGSendImageReqArgs built in onFileTransferred.
                                    @Override
                                    public final void onSuccess(String fileUrl) {
                                        // 调用发送图片消息
                                        onFileTransferred(
                                                oriFile, thumFile, headTargetGroupUri,
                                                fileUrl, String.valueOf(messageId));
                                    }

                                    // A failed upload only marks the message row failed (3); no
                                    // broadcast is sent and no rich text row is touched.
                                    @Override
                                    public final void onError() {
                                        ContentValues values = new ContentValues();
                                        values.put("send_status", 3);
                                        prinofenService
                                                .getContentResolver()
                                                .update(ContentUris
                                                                .withAppendedId(
                                                                        ProviderUris.messageUri,
                                                                        messageId),
                                                        values,
                                                        null,
                                                        null);
                                    }

                                    // The uploader calls this to perform each HTTP request; an
                                    // IOException is printed and null is returned in its place.
                                    @Override
                                    public final HttpResponse2 execute(HttpRequest req) {
                                        HttpResponse2 resp = null;
                                        try {
                                            resp = new HttpClient2()
                                                    .sendDirect(req);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        return resp;
                                    }
                                });

                    }

                }
            }
        } else if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_QUITGROUP".equals(action)) {
            // 5.删除群
            quitGroup(intent);
        } else if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_GROUPINFO".equals(action)) {
            // 6.修改群信息
            final String groupName = intent
                    .getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME");
            // Rename: the new name and the group uri are sent. On 200 the group row gets the new
            // name and server version, a notice message carrying the new name is inserted, and the
            // recent conversation title is updated, all in one applyBatch.
            final String groupUri = intent
                    .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");

            // Only name and uri are sent; the server's version comes back in the response.
            DGUpdateGroupInfoReqArgs args = new DGUpdateGroupInfoReqArgs();
            args.setName(groupName);
            args.setUri(groupUri);

            SocketRequest<?, ?> request = new SocketRequest<>(
                    args,
                    new NetworkManager.ResponseCallback() {

                        @Override
                        public final void onResult(boolean isServerResponse,
                                Object response, int requestId) {
                            DGUpdateGroupInfoRspArgs rsp = (DGUpdateGroupInfoRspArgs) response;
                            intent.putExtra(
                                    "cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
                                    isServerResponse ? rsp.getStatusCode()
                                            : requestId);
                            intent.putExtra(
                                    "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
                                    isServerResponse);

                            if (isServerResponse
                                    && 200 == rsp.getStatusCode()) {
                                // The uri returned by the server selects the local rows, while the
                                // broadcast below carries the uri taken from the Intent.
                                String rspUri = rsp.getUri();
                                String version = rsp.getVersion();

                                // Batch order: group update, notice insert, conversation title
                                // update.
                                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                ContentValues values = new ContentValues();
                                values.put("group_name", groupName);
                                values.put("version", version);

                                operations
                                        .add(ContentProviderOperation
                                                .newUpdate(
                                                        ProviderUris.discussionGroupUri)
                                                .withSelection(
                                                        "group_uri=?",
                                                        new String[] { rspUri })
                                                .withValues(values).build());

                                // The notice uses message_type 3 and member_action 3, and its
                                // content is the new name rather than a full sentence.
                                ContentValues messageValues = new ContentValues();
                                messageValues.put("message_type", 3);
                                messageValues.put("content", groupName);
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                Date date = new Date();
                                messageValues.put("create_date", sdf.format(date));
                                messageValues.put("send_sort_key",
                                        System.currentTimeMillis());
                                // The notice has send_flag "1" and empty sender fields, unlike
                                // rows from sendObject, which use "0" and the current user.
                                messageValues.put("send_flag", "1");
                                messageValues.put("sender_nick_name", "");
                                messageValues.put("sender_user_id", "");
                                messageValues.put("target", rspUri);
                                messageValues.put("member_action", 3);
                                operations.add(ContentProviderOperation
                                        .newInsert(
                                                ProviderUris.messageUri)
                                        .withValues(messageValues).build());

                                // 更新讨论组、插入消息和更新最近会话，合并为一个批量事务
                                ContentValues conversationValues = new ContentValues();
                                // Only the title column of the matching recent conversation
                                // changes; if no conversation exists for the group, nothing is
                                // inserted.
                                conversationValues.put("display_title", groupName);

                                operations
                                        .add(ContentProviderOperation
                                                .newUpdate(
                                                        ProviderUris.recentConversationUri)
                                                .withSelection(
                                                        "target=?",
                                                        new String[] { rspUri })
                                                .withValues(conversationValues).build());
                                // Batch failures are only printed; the broadcast still follows
                                // with the server status.
                                try {
                                    prinofenService
                                            .getContentResolver()
                                            .applyBatch(
                                                    "cn.com.prinofen.provider",
                                                    operations);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                }

                                // The name and uri extras are re-put only on success; on failure
                                // the Intent still holds whatever the caller supplied.
                                intent.putExtra(
                                        "cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME",
                                        groupName);
                                intent.putExtra(
                                        "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                        groupUri);
                            }
                            // Sent for every outcome, success or failure.
                            prinofenService.sendBroadcast(intent);
                        }
                    });
            prinofenService.sendRequest(request);
        } else if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_PERSONALINFO".equals(action)) {
            // 7.修改个人讨论组信息 暂不支持
        } else if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_MEMBER".equals(action)) {
            // Member fetch: the current user is added locally first, then the stored major and
            // minor member versions are sent, with "0" substituted when either is null or empty.
            DGGetGroupMembersReqArgs args = new DGGetGroupMembersReqArgs();
            final String groupUri = intent
                    .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");

            // 发送之前先把自己加进讨论组列表中
            addSelfToGroup(groupUri);
            // Index 0 is the major and index 1 the minor version; both are null when the group row
            // is missing.
            String[] versions = getGroupVersions(groupUri);
            String majorVersion = versions[0];
            String minorVersion = versions[1];
            args
                    .setMembersMajorVersion(TextUtils.isEmpty(majorVersion) ? "0"
                            : majorVersion);
            args
                    .setMembersMinorVersion(TextUtils.isEmpty(minorVersion) ? "0"
                            : minorVersion);
            args.setUri(groupUri);

            SocketRequest<?, ?> request = new SocketRequest<>(
                    args,
                    new NetworkManager.ResponseCallback() {

                        @Override
                        public final void onResult(boolean isServerResponse,
                                Object response, int requestId) {
                            // The cast happens before the status check; rsp is dereferenced only
                            // in the server-answered branch.
                            DGGetGroupMembersRspArgs rsp = (DGGetGroupMembersRspArgs) response;
                            intent.putExtra(
                                    "cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
                                    isServerResponse ? rsp.getStatusCode()
                                            : requestId);
                            intent.putExtra(
                                    "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
                                    isServerResponse);

                            // Local member tables are rebuilt only when a stored version is empty
                            // or either one differs from the server's. Otherwise only the response
                            // is attached and broadcast.
                            if (isServerResponse
                                    && 200 == rsp.getStatusCode()) {
                                // The uri from the response, not the Intent, selects the local
                                // rows from here on.
                                String groupUri = rsp.getUri();
                                String[] versions = getGroupVersions(groupUri);
                                String majorVersion = versions[0];
                                String minorVersion = versions[1];
                                // These are written to the group row at the end of the rebuild and
                                // become the versions sent by the next fetch.
                                String newMajorVersion = rsp
                                        .getMembersMajorVersion();
                                String newMinorVersion = rsp
                                        .getMembersMinorVersion();

                                // 成员版本有变化时才更新本地成员数据
                                if (TextUtils.isEmpty(majorVersion)
                                        || TextUtils.isEmpty(minorVersion)
                                        || !majorVersion.equals(newMajorVersion)
                                        || !minorVersion.equals(newMinorVersion)) {
                                    // Collects the server's member user ids as strings so they can
                                    // be compared with the relationship table's user_id values.
                                    List<String> newSids = new ArrayList<String>();

                                    for (DGGetGroupMembers member : rsp
                                            .getMembers()) {
                                        newSids.add(String.valueOf(member
                                                .getUserId()));
                                    }

                                    // Filled while scanning the relationship table; used to find
                                    // server members that have no local relationship row yet.
                                    List<String> oldSids = new ArrayList<String>();

                                    // Holds the relationship deletions and the group row update;
                                    // the member inserts below are not part of it.
                                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                    // 清理一下讨论组关系表
                                    Cursor cursor = null;
                                    // The whole rebuild runs only when this query returns a
                                    // cursor; a null cursor skips deletions, additions and the
                                    // version update.
                                    try {
                                        cursor = prinofenService
                                                .getContentResolver()
                                                .query(ProviderUris.discussionGroupRelationshipUri,
                                                        new String[] { "user_id" },
                                                        "group_uri=?",
                                                        new String[] { groupUri },
                                                        null);
                                        if (cursor != null) {
                                            while (cursor.moveToNext()) {
                                                String userId = cursor
                                                        .getString(cursor
                                                                .getColumnIndex("user_id"));
                                                oldSids.add(userId);
                                                // Each stored relationship whose user is missing
                                                // from the server list is queued for deletion; for
                                                // example, stored {1,2,3} against server {2,3,4}
                                                // deletes 1, and the loop below adds 4.
                                                if (!newSids.contains(userId)) {
                                                    operations
                                                            .add(ContentProviderOperation
                                                                    .newDelete(
                                                                            ProviderUris.discussionGroupRelationshipUri)
                                                                    .withSelection(
                                                                            "user_id=? and group_uri=?",
                                                                            new String[] {
                                                                                    userId,
                                                                                    rsp.getUri() })
                                                                    .build());
                                                }
                                            }
                                            // Server ids with no local relationship are passed to
                                            // addMembers with isChainSend false, so no join notice
                                            // and no count update happen there; the count is set
                                            // below from the server list size.
                                            ArrayList<Integer> members = new ArrayList<Integer>();
                                            for (String newSid : newSids) {
                                                if (!oldSids.contains(newSid)) {
                                                    members.add(Integer
                                                            .valueOf(newSid));
                                                }
                                            }
                                            if (members.size() > 0) { // 有新加成员入群
                                                addMembers(members, groupUri, false);
                                            }

                                            // Runs before the member inserts further down, so it
                                            // updates only rows that already exist, including
                                            // those addMembers has just inserted.
                                            saveMemberSids(rsp); // 保存每个成员的sid

                                            // The stored count becomes the number of members in
                                            // the response, for example 4 when the server lists
                                            // four members.
                                            ContentValues values = new ContentValues();
                                            values.put("group_minor_version",
                                                    newMinorVersion);
                                            values.put("member_major_version",
                                                    newMajorVersion);
                                            values.put(
                                                    "invite_group_current_member_count",
                                                    rsp.getMembers().size());
                                            operations
                                                    .add(ContentProviderOperation
                                                            .newUpdate(
                                                                    ProviderUris.discussionGroupUri)
                                                            .withSelection(
                                                                    "group_uri=?",
                                                                    new String[] { rsp
                                                                            .getUri() })
                                                            .withValues(values)
                                                            .build());

                                            // Relationship deletions and the version/count update
                                            // are applied together, after addMembers has done its
                                            // own direct inserts.
                                            prinofenService
                                                    .getContentResolver()
                                                    .applyBatch(
                                                            "cn.com.prinofen.provider",
                                                            operations);

                                            // A member whose sid, from NetworkUtils.getUriId,
                                            // already exists in the member table is skipped; any
                                            // other member gets a row with empty profile fields
                                            // and the current user as ower_id. cv is reused across
                                            // members, so it is cleared each time.
                                            String[] projection = new String[] { "user_id" };
                                            ContentValues cv = new ContentValues();
                                            for (DGGetGroupMembers member : rsp
                                                    .getMembers()) { // 把讨论组成员数据插入到讨论组成员表
                                                int userId = member.getUserId();
                                                String sid = NetworkUtils
                                                        .getUriId(member.getUri());
                                                Cursor c = null;
                                                try {
                                                    // 用sid判断该成员是否已经存在
                                                    c = prinofenService
                                                            .getContentResolver()
                                                            .query(ProviderUris.discussionGroupMemberUri,
                                                                    projection,
                                                                    "sid = ?",
                                                                    new String[] { sid },
                                                                    null);
                                                    // continue inside the try still runs the finally
                                                    // block, so the lookup cursor is closed for skipped
                                                    // members too.
                                                    if (c != null && c.moveToFirst()) {
                                                        continue;
                                                    }
                                                } finally {
                                                    if (c != null) {
                                                        c.close();
                                                    }
                                                }

                                                // Clearing prevents values from the previous member
                                                // from leaking into this insert.
                                                cv.clear();
                                                cv.put("member_id", userId);
                                                cv.put("nick_name", "");
                                                cv.put("local_name", "");
                                                cv.put("photo_path", "");
                                                cv.put("protrait_crc", "");
                                                cv.put("sid", sid);
                                                cv.put("need_download_photo", "");
                                                cv.put("version", "");
                                                cv.put("user_id", userId);
                                                // Marks the row as belonging to the logged-in user,
                                                // like rows written by addMembers.
                                                cv.put("ower_id",
                                                        PrinofenService
                                                                .getCurrentUserId());
                                                prinofenService
                                                        .getContentResolver()
                                                        .insert(ProviderUris.discussionGroupMemberUri,
                                                                cv);
                                            }
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    } catch (OperationApplicationException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }

                                // Stores the whole response object, which Intent.putExtra only
                                // accepts for Serializable or Parcelable types; it is attached on
                                // every 200, whether or not the versions changed.
                                intent.putExtra(
                                        "cn.com.prinofen.logic.GroupLogic.EXTRA_RESPONSE_RESAULT",
                                        rsp);
                            }
                            // Broadcast for every outcome; the response extra is present only on a
                            // server 200.
                            prinofenService.sendBroadcast(intent);
                        }
                    });
            prinofenService.sendRequest(request);
        } else if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_INIT_SESSION".equals(action)) {
            // Session init sends the group uri with the group attribute "3". On 200 need_init is
            // cleared to 0; any other outcome leaves it unchanged, and no broadcast is sent either
            // way.
            final String groupUri = intent
                    .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            DGSessionInitializeReqArgs args = new DGSessionInitializeReqArgs();
            args.setGroupUri(groupUri);
            args.setGroupAttributes("3");
            SocketRequest<?, ?> request = new SocketRequest<>(
                    args,
                    new NetworkManager.ResponseCallback() {

                        @Override
                        public final void onResult(boolean isServerResponse,
                                Object response, int requestId) {
                            DGSessionInitializeRspArgs msg = (DGSessionInitializeRspArgs) response;
                            if (isServerResponse
                                    && msg.getStatusCode() == 200) {
                                ContentValues cv = new ContentValues();
                                cv.put("need_init", 0);
                                prinofenService.getContentResolver().update(
                                        ProviderUris.discussionGroupUri,
                                                cv, "group_uri=?", new String[]{groupUri});
                            }
                        }
                    });
            // The request is queued like the others; this branch ends here, and only the callback
            // writes to the database.
            prinofenService.sendRequest(request);
        } else if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_SEND_GROUP_AUDIO_MESSAGE".equals(action)) {
            // 9.发送语音消息
            dispatchIntent(intent);
        }
    }

    /**
     * For each member in the response, derives a sid from its uri and writes it to every member
     * row with that user_id, in all groups, in one batch. The sid is the text from index 4 up to
     * the first '@'; for example, "abcd12@x" gives "12". Each uri therefore must contain an '@' at
     * index 4 or later.
     */
    private void saveMemberSids(DGGetGroupMembersRspArgs rsp) {
        // A null response, a null member list or an empty list returns without touching the
        // database.
        if (rsp == null || rsp.getMembers() == null || rsp.getMembers().size() <= 0) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        List<DGGetGroupMembers> members = rsp.getMembers();
        for (DGGetGroupMembers member : members) {
            String uri = member.getUri();
            // Uses the first '@', so any later '@' stays outside the sid.
            String sid = uri.substring(4, uri.indexOf('@'));
            operations.add(ContentProviderOperation
                    .newUpdate(
                            ProviderUris.discussionGroupMemberUri)
                    .withSelection(
                            "user_id=?",
                            new String[] { String.valueOf(member.getUserId()) })
                    .withValue("sid", sid)
                    .build());
        }
        // Batch failures are only printed; the caller continues with its own writes.
        try {
            prinofenService.getContentResolver().applyBatch(
                    "cn.com.prinofen.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**.
     * 获取讨论组当前有效的成员数量
     *
     * @param groupUri
     *            讨论组uri
     * @param context
     *            上下文
     * @return 有效成员数量
     */
    public static int getMemberCount(String groupUri, Context context) {
        // Reads the stored member count of one group; returns 0 when no row matches or the query
        // yields no cursor, and uses only the first row if several match.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ProviderUris.discussionGroupUri,
                    new String[] { "invite_group_current_member_count" },
                    "group_uri=?",
                    new String[] { groupUri }, null);
            // The cursor is closed in the finally block even on this early return.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor
                        .getInt(cursor
                                .getColumnIndex("invite_group_current_member_count"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no group row matched, so an unknown group counts as empty.
        return 0;
    }

    /**.
     * 判断某好友是否为群成员
     *
     * @param memberId
     *            好友id
     * @param context
     *            上下文
     * @return 该好友是群成员返回true，否则返回false.
     */
    public static boolean hasMember(String memberId, Context context) {
        // True when any member row has this member_id; the query has no group condition, so
        // membership of any group counts.
        Cursor cursor = null;
        boolean hasMember = false;
        try {
            cursor = context
                    .getContentResolver()
                    .query(ProviderUris.discussionGroupMemberUri,
                            null, "member_id=?",
                            new String[] { memberId }, null);
            // A null cursor is counted as zero rows.
            int count = cursor == null ? 0 : cursor.getCount();
            if (count > 0) {
                hasMember = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasMember;
    }

    /**.
     * 判断用户是否在群里面
     *
     * @param user
     *            用户 ID
     * @param groupUri
     *            uri
     * @return 在群是返回true，不在返回false
     */
    private boolean isGroupMember(String user, String groupUri) {
        // Checks the relationship table for the pair of group uri and user id, so unlike hasMember
        // it answers for one specific group.
        Cursor cursor = null;
        boolean hasMember = false;
        try {
            cursor = prinofenService
                    .getContentResolver()
                    .query(ProviderUris.discussionGroupRelationshipUri,
                            null, "group_uri=? and user_id=?", new String[] { groupUri, user },
                            null);
            int count = cursor == null ? 0 : cursor.getCount();
            if (count > 0) {
                hasMember = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasMember;
    }

    /**.
     * 获取群版本信息
     *
     * @param groupUri
     *            groupUrl
     * @return major,minor字符串数组
     */
    private String[] getGroupVersions(String groupUri) {
        // Returns {major, minor}; both entries are null when the group row is missing, which
        // callers treat as "0" or as a reason to rebuild.
        String[] versions = new String[2];
        String major = null;
        String minor = null;
        // Values are read by column name below, so the order of this projection does not matter.
        String[] projection = new String[] {
                "group_minor_version",
                "member_major_version", };
        String[] selectionArgs = new String[] { groupUri };
        Cursor cursor = null;
        try {
            cursor = prinofenService
                    .getContentResolver()
                    .query(ProviderUris.discussionGroupUri,
                            projection,
                            "group_uri=?",
                            selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                major = cursor
                        .getString(cursor
                                .getColumnIndex("member_major_version"));
                minor = cursor
                        .getString(cursor
                                .getColumnIndex("group_minor_version"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Index order is fixed: callers read the major version at 0 and the minor at 1.
        versions[0] = major;
        versions[1] = minor;
        return versions;
    }

    /**
     * Builds an "user_id in (...)" selection from the chosen friend ids and turns each matching
     * contact into an invite user. Ids with no contact row are not invited, since only query
     * results are added.
     */
    private DGInviteJoinGroupReqArgs buildInviteArgs(Intent intent) {
        String groupUri = intent.getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_URI");
        ArrayList<Integer> users = intent
                .getIntegerArrayListExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_SELECT_FRIENDS");

        List<DGInviteJoinGroupReqArgs.User> jsonUsers = new ArrayList<DGInviteJoinGroupReqArgs.User>();
        DGInviteJoinGroupReqArgs args = new DGInviteJoinGroupReqArgs();

        String[] projection = new String[] { "user_id", "nick_name" };
        StringBuilder builder = new StringBuilder();
        // The friend list must hold at least one id: for ids 5 and 7 the text goes "(" then
        // "(5,7," and, after the trailing comma is removed, "(5,7)".
        builder.append("(");
        for (Integer user : users) {
            builder.append(String.valueOf(user));
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        String selection = "user_id in " + builder.toString();

        Cursor cursor = null;
        try {
            cursor = prinofenService.getContentResolver().query(
                    ProviderUris.contactUri, projection, selection,
                    null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int userId = cursor.getInt(cursor
                            .getColumnIndex("user_id"));
                    String nickName = cursor.getString(cursor
                            .getColumnIndex("nick_name"));
                    DGInviteJoinGroupReqArgs.User user = new DGInviteJoinGroupReqArgs.User();
                    // A contact with a null nick_name is invited under its numeric id as text,
                    // e.g. "42".
                    user.setNickname(nickName == null ? userId + "" : nickName);
                    user.setUserId(userId);
                    jsonUsers.add(user);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        args.setGroupUri(groupUri);
        args.setGroupUsers(jsonUsers);
        return args;
    }

    /**.
     * 把自己加入到群里
     *
     * @param groupUri
     *            群URI
     */
    private void addSelfToGroup(String groupUri) {
        // Ensures the current user has a relationship row for this group and a member row,
        // querying before each insert so repeated calls add nothing. The member row is copied from
        // the user table, so nothing is inserted there when the current user's row is missing.
        int userId = PrinofenService.getCurrentUserId();
        // 讨论组关系表
        boolean isSelfInGroup = false;
        ContentValues discussionGroupRelationshipCV = new ContentValues();
        discussionGroupRelationshipCV.put("group_uri", groupUri);
        discussionGroupRelationshipCV.put("user_id", userId);
        Cursor cursor = null;
        try {
            cursor = prinofenService
                    .getContentResolver()
                    .query(ProviderUris.discussionGroupRelationshipUri,
                            new String[] { "user_id" },
                            "group_uri=? and  user_id =?",
                            new String[] { groupUri, String.valueOf(userId) },
                            null);
            // A null cursor is treated as "not present", which leads to an insert.
            if (cursor == null || cursor.getCount() <= 0) { // 自己没在讨论组关系表中
                isSelfInGroup = false;
            } else {
                isSelfInGroup = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The relationship row written here has no ower_id, unlike those written by addMembers.
        if (!isSelfInGroup) {
            prinofenService
                    .getContentResolver()
                    .insert(ProviderUris.discussionGroupRelationshipUri,
                            discussionGroupRelationshipCV);
        }

        // The member-table check matches on user_id only, so a member row from any group satisfies
        // it.
        boolean isSelfInGroupMember = false;

        // 讨论组成员表
        Cursor c = null;
        try {
            c = prinofenService
                    .getContentResolver()
                    .query(ProviderUris.discussionGroupMemberUri,
                            new String[] { "_id" },
                            "user_id=?",
                            new String[] { String.valueOf(userId) }, null);
            if (c == null || c.getCount() <= 0) { // 自己没在讨论组成员表中
                isSelfInGroupMember = false;
            } else {
                isSelfInGroupMember = true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // An insert needs the user row; the member_id and user_id both come from its _id.
        if (!isSelfInGroupMember) {
            Cursor user = null;
            Cursor member = null;
            int id;
            try {
                user = prinofenService.getContentResolver().query(
                        ProviderUris.userUri, null, "_id=?",
                        new String[] { PrinofenService.getCurrentUserId() + "" }, null);
                if (user != null && user.moveToFirst()) {
                    ContentValues cv = new ContentValues();
                    // Profile fields are copied from the user table, with need_sync_photo stored
                    // as need_download_photo.
                    id = user.getInt(user.getColumnIndex("_id"));
                    cv.put("member_id", id);
                    cv.put("nick_name", user
                            .getString(user.getColumnIndex("nick_name")));
                    cv.put("protrait_crc", user
                            .getString(user.getColumnIndex("portrait_crc")));
                    cv.put("sid", user
                            .getString(user.getColumnIndex("sid")));
                    cv.put("need_download_photo",
                            user.getInt(user
                                    .getColumnIndex("need_sync_photo")));
                    cv.put("version", user
                            .getString(user.getColumnIndex("version")));
                    cv.put("user_id", id);

                    // Repeats the member check with the id read from the user row; the insert
                    // happens only when this query also finds nothing.
                    member = prinofenService.getContentResolver().query(
                            ProviderUris.discussionGroupMemberUri,
                            null, "user_id=?",
                            new String[] { String.valueOf(id) }, null);
                    if (member == null || member.getCount() <= 0) {
                        prinofenService
                                .getContentResolver()
                                .insert(ProviderUris.discussionGroupMemberUri,
                                        cv);
                    }
                }
            } finally {
                if (user != null) {
                    user.close();
                }

                if (member != null) {
                    member.close();
                }
            }
        }
    }

    /**
     * 提供添加组成员的公用接口.
     * @param members
     *            群成员的使用者ID列表
     * @param groupUri
     *            群URI
     * @param isChainSend 是否写入入群通知消息
     * @return 返回System通知信息
     */
    final String addMembers(ArrayList<Integer> members, String groupUri, boolean isChainSend) {
        // For each id not yet related to the group, inserts a relationship row and adds the id to
        // an "user_id in (...)" selection. Contacts matching that selection get member rows unless
        // one already exists, and their display names are collected. Returns the comma-joined
        // names when isChainSend is true and names were found, after writing a system notice and
        // raising the group count; returns null otherwise.
        String result = null;
        if (members != null && members.size() > 0) {
            Cursor cursor = null;
            // Collects display names, each followed by a comma that is trimmed at the end.
            StringBuilder responseResult = new StringBuilder();
            StringBuilder builder = new StringBuilder();
            builder.append("user_id");
            builder.append(" in ");
            builder.append("(");
            for (Integer id : members) {
                // Ids already related to this group are left out of both the relationship insert
                // and the contact query.
                if (!isGroupMember(String.valueOf(id), groupUri)) {
                    // 添加一个成员
                    builder.append(String.valueOf(id));
                    builder.append(",");
                    // 讨论组关系表
                    ContentValues discussionGroupRelationshipCV = new ContentValues();
                    discussionGroupRelationshipCV.put("group_uri", groupUri);
                    discussionGroupRelationshipCV.put("user_id", id);
                    discussionGroupRelationshipCV.put("ower_id",
                            PrinofenService.getCurrentUserId());

                    // This second query checks the same pair that isGroupMember has just checked.
                    try {
                        cursor = prinofenService
                                .getContentResolver()
                                .query(ProviderUris.discussionGroupRelationshipUri,
                                        new String[] { "user_id" },
                                        "group_uri=? and  user_id =?",
                                        new String[] { groupUri,
                                                String.valueOf(id) }, null);
                        if (cursor == null || cursor.getCount() <= 0) { // 该成员没在讨论组关系表中
                            prinofenService
                                    .getContentResolver()
                                    .insert(ProviderUris.discussionGroupRelationshipUri,
                                            discussionGroupRelationshipCV);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                            // Resetting to null keeps the shared variable from pointing at a
                            // closed cursor on the next pass.
                            cursor = null;
                        }
                    }

                }

            }
            // If no id was new the selection still ends in "(" and the method returns null without
            // querying contacts. Otherwise the trailing comma becomes ")", e.g. "user_id in (3,8,"
            // gives "user_id in (3,8)".
            if (builder.charAt(builder.length() - 1) == '(') {
                return result;
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");
            String selection = builder.toString();
            Cursor c = null;
            try {
                String[] projection = new String[] { "nick_name",
                        "local_name", "user_id",
                        "need_download_photo", "portrait_crc",
                        "photo_path", "version", "sid",
                        "uri" };
                // Ids with no contact row get a relationship row but no member row and no name.
                c = prinofenService.getContentResolver().query(
                        ProviderUris.contactUri, projection,
                        selection, null, null);
                if (c != null && c.moveToFirst()) {
                    ContentValues cv;
                    do {
                        String nickName = c.getString(c
                                .getColumnIndex("nick_name"));
                        String localName = c.getString(c
                                .getColumnIndex("local_name"));
                        String sid = c.getString(c
                                .getColumnIndex("sid"));
                        int userId = c.getInt(c
                                .getColumnIndex("user_id"));
                        String uri = c.getString(c
                                .getColumnIndex("uri"));
                        // Display name preference: local name, then nickname, then sid.
                        if (!TextUtils.isEmpty(localName)) {
                            responseResult.append(localName).append(",");
                        } else if (!TextUtils.isEmpty(nickName)) {
                            responseResult.append(nickName).append(",");
                        } else {
                            responseResult.append(sid).append(",");
                        }
                        // hasMember checks the member table across all groups, so a contact who
                        // already has a member row from another group gets no new one here.
                        if (!hasMember(String.valueOf(userId),
                                prinofenService)) { // 该好友还未在讨论组成员表中
                            int needDownloadPhoto = c.getInt(c
                                    .getColumnIndex("need_download_photo"));
                            String protraitCrc = c.getString(c
                                    .getColumnIndex("portrait_crc"));
                            String photoPath = c.getString(c
                                    .getColumnIndex("photo_path"));
                            String version = c.getString(c
                                    .getColumnIndex("version"));

                            cv = new ContentValues();
                            cv.put("member_id", userId);
                            cv.put("nick_name", nickName);
                            cv.put("local_name", localName);
                            cv.put("photo_path", photoPath);
                            cv.put("protrait_crc", protraitCrc);
                            cv.put("sid", sid);
                            cv.put("need_download_photo", needDownloadPhoto);
                            cv.put("version", version);
                            cv.put("user_id", userId);
                            cv.put("ower_id", PrinofenService.getCurrentUserId());
                            prinofenService.getContentResolver().insert(
                                            ProviderUris.discussionGroupMemberUri, cv);
                        }

                    } while (c.moveToNext());
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // The notice and count update happen only when at least one name was collected and
            // isChainSend is true; the member fetch passes false and sets the count itself.
            if (responseResult.length() > 1 && isChainSend) { // 有新加成员入群
                // 需要显示的界面通知
                int resultLength = responseResult.length();
                // Removes the final comma; for example "Ann,Bob," gives "Ann,Bob".
                result = responseResult.deleteCharAt(resultLength - 1).toString();

                // 将邀请语通知存入数据库
                ContentValues values = new ContentValues();
                // The notice is stored as a system message (message_type 3, member_action 1) whose
                // content is the joined names.
                values.put("from_sms_down", false);
                values.put("from_sms_up", false);
                values.put("send_flag", "1");
                values.put("sender_nick_name", "system");
                values.put("sender_user_id", -100);
                values.put("target", groupUri);
                values.put("content", result);

                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                // Same text timestamp format as the other inserts in this class, with
                // send_sort_key taken from the current time in milliseconds.
                values.put("create_date", sdf.format(date));
                values.put("error_reason", "");
                values.put("message_type", 3);
                values.put("member_action", 1);
                values.put("send_sort_key",
                        System.currentTimeMillis());
                values.put("ower_id", PrinofenService.getCurrentUserId());
                prinofenService.getContentResolver().insert(
                        ProviderUris.messageUri, values);

                // 加人成功后更新讨论组人数
                int memberCount = getMemberCount(groupUri, prinofenService)
                        + members.size();
                // The new count is the stored count plus the size of the members argument; for
                // example a stored 3 and a list of two ids give 5.
                ContentValues cv = new ContentValues();
                cv.put("invite_group_current_member_count",
                        memberCount);
                prinofenService.getContentResolver().update(
                        ProviderUris.discussionGroupUri, cv,
                        "group_uri=?",
                        new String[] { groupUri });
            }
        }
        return result;
    }


    /**
     * Returns the current user's nick_name, or null when the user row is missing; sendObject
     * stores it as sender_nick_name.
     */
    private String getSelfNickName() {
        String nickName = null;
        int ownerId = PrinofenService.getCurrentUserId();
        Cursor cursor = null;
        try {
            cursor = prinofenService
                    .getContentResolver()
                    .query(ProviderUris.userUri,
                            new String[] { "nick_name" },
                            "_id=?",
                            new String[] { String.valueOf(ownerId) }, null);
            if (cursor != null && cursor.moveToNext()) {
                nickName = cursor.getString(cursor
                        .getColumnIndex("nick_name"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nickName;
    }

    /**.
     * 退出群
     *
     * @param intent
     *            Intent
     */
    final void quitGroup(final Intent intent) {
        // Sends a quit request for the group in the Intent's CONVERSATION_TARGET. On 200 it
        // deletes the group's relationships, messages, group row and recent conversation in one
        // batch and broadcasts the Intent. On any other outcome the status extras are written into
        // the Intent but nothing is broadcast. Member table rows are not deleted here.
        final String groupUri = intent
                .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        // Callers include the ACTION_DG_QUITGROUP branch and the invite failure path, which passes
        // a new Intent holding only the uri.
        final DGQuitGroupReqArgs args = new DGQuitGroupReqArgs();
        args.setGroupUri(groupUri);

        SocketRequest<?, ?> request = new SocketRequest<>(
                args, new NetworkManager.ResponseCallback() {

                    @Override
                    public final void onResult(boolean isServerResponse,
                            Object response, int responseId) {
                        // The cast happens before the status check; rsp is read only when the
                        // server answered.
                        DGQuitGroupRspArgs rsp = (DGQuitGroupRspArgs) response;
                        intent.putExtra(
                                "cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE", isServerResponse ? rsp
                                        .getStatusCode() : responseId);
                        intent.putExtra(
                                "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", isServerResponse);

                        if (isServerResponse && 200 == rsp
                                .getStatusCode()) {
                            String[] selectionArgs = new String[] { groupUri };

                            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                            // All four deletions share the same selection argument, the group uri.
                            ContentProviderOperation deleteRelationships = ContentProviderOperation
                                    .newDelete(
                                            ProviderUris.discussionGroupRelationshipUri)
                                    .withSelection(
                                            "group_uri=?", selectionArgs)
                                    .build();
                            ContentProviderOperation deleteMessages = ContentProviderOperation
                                    .newDelete(
                                            ProviderUris.messageUri)
                                    .withSelection(
                                            "target=?", selectionArgs).build();
                            ContentProviderOperation deleteGroup = ContentProviderOperation
                                    .newDelete(
                                            ProviderUris.discussionGroupUri)
                                    .withSelection(
                                            "group_uri=?", selectionArgs)
                                    .build();
                            ContentProviderOperation deleteConversation = ContentProviderOperation
                                    .newDelete(
                                            ProviderUris.recentConversationUri)
                                    .withSelection(
                                            "target=?", selectionArgs)
                                    .build();
                            // Order of the batch: relationships, messages, group row, recent
                            // conversation.
                            operations.add(deleteRelationships);
                            operations.add(deleteMessages);
                            operations.add(deleteGroup);
                            operations.add(deleteConversation);

                            try {
                                prinofenService.getContentResolver().applyBatch(
                                        "cn.com.prinofen.provider",
                                        operations);
                                // Re-put only after a successful batch; the Intent already held
                                // this extra from the caller, so the broadcast carries the uri
                                // either way.
                                intent.putExtra(
                                        "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                        groupUri);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            } catch (OperationApplicationException e) {
                                e.printStackTrace();
                            }
                            // Sent even when the batch failed, so a listener on the 200 path
                            // cannot tell a failed local delete from a successful one.
                            prinofenService.sendBroadcast(intent);
                        }
                    }
                });
        prinofenService.sendRequest(request);
    }

    /**
     * 获得当前用户所有群数目.
     *
     * @param context
     *            上下文
     * @return 当前用户群的数量
     */
    public static int getGroupCount(Context context) {
        // Counts every row in the discussion group table, since the query has no selection; 0 when
        // no cursor is returned.
        int groupCount = 0;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    ProviderUris.discussionGroupUri, null, null,
                    null, null);
            // A null cursor counts as zero groups.
            groupCount = c == null ? 0 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return groupCount;
    }

    /**
     * Sends the group image message after a successful upload. The first file supplies the MD5
     * used as file id, the file size and the extension of the image name; the second supplies the
     * thumb size and its bytes, Base64 encoded without line breaks, as inline thumbnail data. The
     * reply sets send_status 1 or 3 on the message row and receive_status 2 or 3 on the rich text
     * row whose conversation_id is the message id.
     */
    @Override
    protected final void onFileTransferred(File wmFile, File oriFile,
            String headTargetUri, String fileUrl, String msgInsertId) {
        // 上传成功后正式发送图片消息
        String fileId = FileMd5Util.computeFileMd5(wmFile);
        // 发送带有消息id的的图片
        DGSendImageReqArgs dgSendImageReqArgs = new DGSendImageReqArgs();
        // The group uri is the one captured when the upload started, not read again from the
        // database.
        dgSendImageReqArgs.setHeadTargetGroupUri(headTargetUri);
        dgSendImageReqArgs.setFileUrl(fileUrl);
        dgSendImageReqArgs.setFileId(fileId);
        dgSendImageReqArgs
                .setFilePragma("xz4BBcV" + fileId);

        // This size comes from the first file, the uploaded original on the image path.
        final String originFileSize = String.valueOf(wmFile.length());
        dgSendImageReqArgs.setFileSize(originFileSize);
        final String messageInsertId = msgInsertId;
        // getMessageMsgId receives the local row id as a string and supplies the message id sent
        // in the header.
        dgSendImageReqArgs.setHeadMessageId(getMessageMsgId(messageInsertId));

        // The name must contain a '.', since the extension starts at the last one; for example,
        // MD5 "ab12" and "photo.jpg" give "ab12.jpg".
        String fileNameFull = wmFile.getName();
        String fileName = fileId
                + fileNameFull.substring(fileNameFull.lastIndexOf("."));

        dgSendImageReqArgs.setImageName(fileName);

        // The thumb size and the inline data both come from the second file.
        String thumSize = String.valueOf(oriFile.length());
        dgSendImageReqArgs.setThumbSize(thumSize);

        // Always the string "true".
        String thumTrue = String.valueOf(true);
        dgSendImageReqArgs.setThumbTrue(thumTrue);

        // The whole second file is read into memory and embedded in the request.
        String thumData = Base64.encodeToString(FileUtil.readBytes(oriFile),
                Base64.NO_WRAP);
        dgSendImageReqArgs.setThumData(thumData);

        // The reply updates two rows: the message by _id and the rich text row by conversation_id.
        SocketRequest<?, ?> request = new SocketRequest<>(
                dgSendImageReqArgs,
                new NetworkManager.ResponseCallback() {

                    @Override
                    public final void onResult(boolean isServerResponse,
                            Object response, int requestId) {
                        // The cast happens before the checks, and a null msg counts as failure.
                        DGSendImageRspArgs msg = (DGSendImageRspArgs) response;

                        ContentValues cv = new ContentValues();
                        ContentValues messageValues = new ContentValues();
                        // Success writes send_status 1 and receive_status 2; any other outcome,
                        // including a transport failure, writes 3 to both.
                        if (isServerResponse && msg != null
                                && msg.getStatusCode() == 200) {
                            cv.put("receive_status", 2);

                            messageValues.put("send_status", 1);
                        } else {
                            cv.put("receive_status", 3);
                            messageValues.put("send_status", 3);
                        }

                        // 根据消息 ID 直接更新消息状态失败或成功
                        prinofenService.getContentResolver().update(
                                ProviderUris.messageUri, messageValues,
                                "_id= ?",
                                new String[] { String.valueOf(messageInsertId) });

                        // The rich text row is matched by conversation_id equal to the local
                        // message row id; no broadcast follows.
                        prinofenService.getContentResolver().update(
                                ProviderUris.richTextMessageUri,
                                cv,
                                "conversation_id=? ",
                                new String[] { messageInsertId });
                    }
                });
        prinofenService.sendRequest(request);
    }

    @Override
    public final void onFileReady(long messageId, String fileName, File file) {
        // DO Nothing
    }

    /**
     * Inserts an outgoing group message row sent by the current user and returns its row id,
     * parsed from the insert uri, or -1 when the insert returned null. The image and audio paths
     * keep this id to update the row when sending ends.
     */
    @Override
    public final long sendObject(String savePath, String formatedContent, String clientId,
            String uri, int messageType, String contentType) {
        ContentValues cv = new ContentValues();
        cv.put("content_type", contentType);
        cv.put("msg_id", clientId);
        cv.put("from_sms_down", false);
        cv.put("from_sms_up", false);

        int ownerId = PrinofenService.getCurrentUserId();
        cv.put("sender_user_id", ownerId);
        cv.put("sender_nick_name", getSelfNickName());
        cv.put("message_type", messageType);
        cv.put("content", savePath);
        cv.put("formated_content", formatedContent);

        // New rows start at send_status 2; the callbacks later set 1 on success or 3 on failure.
        int sendStatus = 2;

        cv.put("send_status", sendStatus);
        cv.put("read_status", false);
        cv.put("error_reason", "");

        // create_date is text in the local time zone, while send_sort_key is the epoch millisecond
        // value.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        cv.put("create_date", sdf.format(date));
        cv.put("send_sort_key", System.currentTimeMillis());
        cv.put("send_flag", "0");
        cv.put("target", uri);
        cv.put("message_category", 2);

        // The row is stored as unread, with send_flag "0" and message_category 2.
        Uri tempUri = prinofenService.getContentResolver().insert(
                ProviderUris.messageUri, cv);
        // A null insert uri yields -1, which the image and audio paths use directly as the message
        // id.
        if (tempUri != null) {
            return ContentUris.parseId(tempUri);
        }
        return -1;
    }

    /**
     * Builds the request for a text message without submitting it. On reply, the row with the
     * given id gets send_status 1 with the status code in error_reason on 200, or 3 otherwise, and
     * the Intent is broadcast with the status, which is the request id when the server did not
     * answer.
     */
    @Override
    public final SocketRequest<?, ?> createMessageTask(final Intent intent,
            final long id, String clientId, String uri, final String content,
            final String contentType) {
        DGSendMessageReqArgs dgSendMessageReqArgs = new DGSendMessageReqArgs();
        dgSendMessageReqArgs.setTargetGroupUri(uri);
        dgSendMessageReqArgs.setMessageContent(content);
        dgSendMessageReqArgs.setMessageId(clientId);
        dgSendMessageReqArgs.setContentType(contentType);
        // The support list is sent empty.
        dgSendMessageReqArgs.setSupportList("");

        // The callback captures the Intent, row id, content and content type passed in.
        SocketRequest<?, ?> request = new SocketRequest<>(
                dgSendMessageReqArgs,
                new NetworkManager.ResponseCallback() {

                    @Override
                    public final void onResult(boolean isServerResponse,
                            Object response, int requestId) {
                        // msg is read only when the server answered; otherwise the request id
                        // stands in as the status code.
                        DGSendMessageRspArgs msg = (DGSendMessageRspArgs) response;
                        int rspStatusCode;
                        if (isServerResponse) {
                            rspStatusCode = msg.getStatusCode();
                        } else {
                            rspStatusCode = requestId;
                        }

                        // Only the message row is updated here; no rich text row is touched.
                        ContentValues cv = new ContentValues();
                        if (isServerResponse && 200 == rspStatusCode) {
                            // 1.发送群消息成功
                            cv.put("send_status", 1);
                            cv.put("error_reason", rspStatusCode);
                        } else {
                            // 2.发送群消息失败
                            cv.put("send_status", 3);
                            // On failure of a text/object message the content is written back to
                            // the row.
                            if ("text/object".equals(contentType)) {
                                cv.put("content", content);
                            }
                        }

                        // 根据消息 ID 直接更新消息状态失败或成功
                        prinofenService
                                .getContentResolver()
                                .update(ContentUris
                                                .withAppendedId(ProviderUris.messageUri,
                                                        id),
                                        cv, null, null);
                        // Broadcast follows every outcome.
                        intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
                                rspStatusCode);
                        intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
                                isServerResponse);
                        prinofenService.sendBroadcast(intent);
                    }
                });

        // Returned unsent.
        return request;
    }



    /**
     * Returns the group's name, falling back to its uri when the name is empty, or null when no
     * group row matches. String.valueOf turns a null target into the text "null" for the
     * selection.
     */
    @Override
    protected final String getDisplayName(String target) {
        String nickName = null;
        Cursor cursor = null;
        try {
            cursor = prinofenService
                    .getContentResolver()
                    .query(ProviderUris.discussionGroupUri,
                            new String[] {
                                    "group_name",
                                    "group_uri" },
                            "group_uri=?",
                            new String[] { String.valueOf(target) }, null);
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                nickName = cursor
                        .getString(cursor
                                .getColumnIndex("group_name"));
                // An empty or null name falls back to the uri stored in the same row.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = cursor
                            .getString(cursor
                                    .getColumnIndex("group_uri"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nickName;
    }

    /**
     * Sends a group audio message in three stages: prepare local rows, upload the file, then send
     * the message that points at the uploaded URL. On resend the file details come from the stored
     * audio row found through the message's client id; otherwise a new message row, rich message
     * row and audio row are inserted from the Intent extras, the conversation is refreshed and a
     * duration bucket is recorded.
     */
    @Override
    public final void dispatchIntent(Intent intent) {
        String groupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        // 语音留言相关
        String fileName = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_NAME");
        String fileId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_MD5");
        long fileSize = intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_SIZE", 0);
        long fileTime = intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_TIME", 0);
        // Defaults when an extra is missing: bit rate 12200, size and time 0.
        int fileBitRate = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_RATE", 12200);
        String filePragma = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_PRAGMA");

        // One resolver serves all inserts and queries below.
        ContentResolver resolver = prinofenService.getContentResolver();
        String clientId = null;

        String filePath = null;
        long msgId;
        // Set by the send-message branch, which checks the same extra before calling here.
        boolean isResendMessage = intent.getBooleanExtra(
                "cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false);
        // Resend: msgId comes from the _id extra, and the stored values replace the Intent's only
        // when both the message fields and the audio row are found.
        if (isResendMessage) {
            msgId = intent.getIntExtra("_id", -1);
            Cursor audioCursor = null;
            String[] msg = null;
            try {
                // Index 1 of the result is used as the group uri and index 2 as the client id.
                msg = queryMessageFields(msgId);
                // If the fields or the audio row are missing, filePath stays null, which leads to
                // the failure mark below; any exception is printed and ends the same way.
                if (msg != null && msg.length > 0 && !TextUtils.isEmpty(msg[2])) {
                    audioCursor = resolver.query(ProviderUris.audiosMessageUri,
                            null, "msg_id=?", new String[] { msg[2] }, null);
                    if (audioCursor != null && audioCursor.moveToFirst()) {
                        groupUri = msg[1];
                        clientId = msg[2];
                        filePath = audioCursor.getString(audioCursor.getColumnIndex("content"));
                        fileName = audioCursor.getString(audioCursor.getColumnIndex("file_name"));
                        filePragma = audioCursor.getString(audioCursor.getColumnIndex("file_pragma"));
                        fileId = audioCursor.getString(audioCursor.getColumnIndex("file_id"));
                        fileSize = audioCursor.getLong(audioCursor.getColumnIndex("file_size"));
                        fileTime = audioCursor.getLong(audioCursor.getColumnIndex("file_time"));
                        fileBitRate = audioCursor.getInt(audioCursor.getColumnIndex("file_bitrate"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes only an open cursor; a null cursor from a failed lookup is skipped.
                if (audioCursor != null && !audioCursor.isClosed()) {
                    audioCursor.close();
                }
            }
            // Only a positive id is marked, so a missing _id extra (-1) skips markMessageSent.
            if (msgId > 0) {
                markMessageSent(msgId);
            }
        } else {
            // A random UUID becomes the client id, stored as msg_id in both the message row and
            // the audio row; a resend finds the audio row again through this shared value.
            clientId = UUID.randomUUID().toString();
            groupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            String contentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            filePath = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");
            // The message row's content is the local audio path.
            msgId = sendObject(filePath, null, clientId,
                    groupUri, 2,
                    contentType);

            // 插入语音消息内容参数
            insertRichMessage(msgId, 3, filePath, null);

            ContentValues cv = new ContentValues();
            cv.put("msg_id", clientId);
            cv.put("head_target_group_uri", groupUri);
            cv.put("content", filePath);
            cv.put("file_name", fileName);
            cv.put("file_id", fileId);
            cv.put("file_size", fileSize);
            cv.put("file_time", fileTime);
            cv.put("file_bitrate", fileBitRate);
            cv.put("file_pragma", filePragma);
            // Marks the audio row as belonging to the logged-in user.
            cv.put("ower_id", PrinofenService.getCurrentUserId());
            resolver.insert(ProviderUris.audiosMessageUri, cv);

            // Refreshes the recent conversation for the group with message_type 3.
            ContentValues conversationValues = new ContentValues();
            conversationValues.put("last_active_date",
                    DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            conversationValues.put("target", groupUri);
            conversationValues.put("message_category", 2);
            conversationValues.put("message_type", 3);
            updateConversation(conversationValues);
            // 语音留言时长区间统计
            ContentValues values = new ContentValues();
            // The time is also written to the rich text row whose save_path equals the file path.
            values.put("time_long", fileTime);
            // Buckets fileTime by upper bound: 10 or less, then each band of 10 up to 60; for
            // example 25 records the third bucket, and a time above 60 records nothing.
            if (fileTime <= 10) {
                ActionStatistics.record(421010014);
            } else if (fileTime > 10 && fileTime <= 20) {
                ActionStatistics.record(421010015);
            } else if (fileTime > 20 && fileTime <= 30) {
                ActionStatistics.record(421010016);
            } else if (fileTime > 30 && fileTime <= 40) {
                ActionStatistics.record(421010017);
            } else if (fileTime > 40 && fileTime <= 50) {
                ActionStatistics.record(421010018);
            } else if (fileTime > 50 && fileTime <= 60) {
                ActionStatistics.record(421010019);
            }
            // Matches on the file path, so every rich text row with this path gets the time.
            resolver.update(ProviderUris.richTextMessageUri, values,
                    "save_path=? " , new String[]{filePath});
        }

        // The size sent is six less than the stored one; for example 1006 is sent as 1000, while
        // the stored rows keep 1006.
        fileSize -= 6;
        // Copies as finals so the upload callback can use them.
        final String msgInsertId = String.valueOf(msgId);
        final String headTargetUri = groupUri;
        final String fileId_final = fileId;
        final String fileName_final = fileName;
        final long fileSize_final = fileSize;
        final long fileTime_final = fileTime;
        final int fileBitRate_final = fileBitRate;
        final String filePragma_final = filePragma;
        final String headMessageId = clientId;

        // Nothing is uploaded if the path is empty or the file is gone. The message row is then
        // marked failed (3).
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            ContentValues failedValues = new ContentValues();
            failedValues.put("send_status", 3);
            prinofenService.getContentResolver().update(
                    ContentUris.withAppendedId(ProviderUris.messageUri, msgId),
                    failedValues, null, null);
        }
        // Uploads only an existing file at a non-empty path; the check above has already marked
        // the failure otherwise.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // 正式发送
                String checkUrl = ServerConfig.getValue(this.prinofenService,
                        AccountSession.getLoginName(), "multiple-check-grouppic-url", null);
                // Same configuration keys as the image upload, with null as the default when a key
                // is missing.
                String uploadUrl = ServerConfig.getValue(this.prinofenService,
                                AccountSession.getLoginName(), "multiple-upload-grouppic-url", null);

                // The whole audio file is uploaded; the URL returned on success is passed on to
                // sendMultimediaMessage.
                shareLimiter.uploadAudioForGroup(
                        ServerConfig.wrapUrl("CMC", checkUrl),
                        ServerConfig.wrapUrl("CMC", uploadUrl),
                        "Android",
                        ClientInfo.getInfo(this.prinofenService),
                        file, AccountSession.getCredential(),
                        new UpDownloader.UploadCallback() {

                            // Carries the stored metadata together with the reduced size and the
                            // upload URL.
                            @Override
                            public final void onSuccess(String url) {
                                sendMultimediaMessage(headTargetUri,
                                        fileName_final, fileId_final,
                                        String.valueOf(fileSize_final), url,
                                        String.valueOf(fileTime_final),
                                        String.valueOf(fileBitRate_final),
                                        filePragma_final,
                                        msgInsertId, headMessageId);
                            }

                            // A failed upload marks the row failed (3); msgInsertId is parsed back
                            // from text into an int row id.
                            @Override
                            public final void onError() {
                                ContentValues cv = new ContentValues();
                                cv.put("send_status", 3);
                                prinofenService.getContentResolver().update(
                                        ContentUris.withAppendedId(
                                                ProviderUris.messageUri,
                                                Integer.parseInt(msgInsertId)),
                                        cv, null, null);
                            }

                            // Unlike the image upload, which uses sendDirect, requests here go
                            // through sendWithProxy with false; an IOException is printed and null
                            // is returned.
                            @Override
                            public final HttpResponse2 execute(HttpRequest req) {
                                HttpResponse2 resp = null;
                                try {
                                    resp = new HttpClient2()
                                            .sendWithProxy(req, false);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return resp;
                            }
                        });
            }
        }
    }

    /**
     * Sends the audio message descriptor, with the file result "completed" and every file field as
     * a string. The reply updates the message row and the rich text row the same way
     * onFileTransferred does, both matched by the local row id.
     */
    protected final void sendMultimediaMessage(final String headTargetUri,
            String fileName, String fileId, String fileSize, String fileUrl,
            String fileTime, String fileBitrate, String filePragma,
            final String msgInsertId, final String headMessageId) {
        // The header carries the client id, which is also stored in the message and audio rows as
        // msg_id.
        DGSendMultimediaReqArgs dgSendMultimediaReqArgs = new DGSendMultimediaReqArgs();
        dgSendMultimediaReqArgs.setHeadTargetGroupUri(headTargetUri);
        dgSendMultimediaReqArgs.setHeadMessageId(headMessageId);

        // Groups the uploaded file's details into one nested object on the request.
        DGShareMultimediaFile file = new DGShareMultimediaFile();
        file.setFileBitrate(fileBitrate);
        file.setFileId(fileId);
        file.setFileName(fileName);
        file.setFilePragma(filePragma);
        file.setFileResult("completed");
        file.setFileSize(fileSize);
        file.setFileTime(fileTime);
        file.setFileUrl(fileUrl);
        dgSendMultimediaReqArgs.setShareMultimediaFile(file);
        SocketRequest<?, ?> request = new SocketRequest<>(
                dgSendMultimediaReqArgs,
                new NetworkManager.ResponseCallback() {

                    @Override
                    public final void onResult(boolean isServerResponse,
                            Object response, int requestId) {
                        // The cast happens before the checks, and a null msg counts as failure.
                        DGSendMultimediaRspArgs msg = (DGSendMultimediaRspArgs) response;

                        if (PrinofenLog.enabled) {
                            PrinofenLog.error("tester", "isServerResponse: " + isServerResponse);
                        }

                        ContentValues cv = new ContentValues();
                        ContentValues messageValues = new ContentValues();
                        // Success writes send_status 1 and receive_status 2; any other outcome
                        // writes 3 to both.
                        if (isServerResponse && msg != null
                                && msg.getStatusCode() == 200) {
                            cv.put("receive_status", 2);

                            messageValues.put("send_status", 1);
                        } else {
                            cv.put("receive_status", 3);
                            messageValues.put("send_status", 3);
                        }

                        // 根据消息 ID 直接更新消息状态失败或成功
                        prinofenService.getContentResolver().update(
                                ProviderUris.messageUri, messageValues,
                                "_id= ?",
                                new String[] { String.valueOf(msgInsertId) });

                        // The rich text row is matched by conversation_id equal to the local row
                        // id; no broadcast is sent.
                        prinofenService
                                .getContentResolver()
                                .update(ProviderUris.richTextMessageUri,
                                        cv,
                                        "conversation_id=? ",
                                        new String[] { msgInsertId });
                    }
                });

        // Queues the request; the status updates happen only in the callback above.
        prinofenService.sendRequest(request);
    }
}
