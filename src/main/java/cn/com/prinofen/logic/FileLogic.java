/*
 * Handles the intents behind public group features: sending group messages (text, SMS, image and
 * audio), quitting a group, changing the user's per-group settings, applying to join, searching,
 * and syncing the member list. onIntent picks a branch by action. Each network branch fills a
 * request-args object, wraps it with a callback in a SocketRequest and hands it to the service.
 * The callback later either writes a status into the same intent and broadcasts it, or updates
 * message rows in the content provider. Image and audio sends run in stages: sendObject inserts a
 * pending message row, shareLimiter uploads the file, and only the upload's success callback sends
 * the request describing the uploaded file (onFileTransferred or sendMultimedia), whose reply sets
 * the final statuses. Member sync uses the memberUriHashes field across calls and keeps per-group
 * list versions in app preferences.
 */
package cn.com.prinofen.logic;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpClient2;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.notice.UpDownloader;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersGroupReq;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersReq;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendImageReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendImageRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendSmsV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendSmsV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGShareMultimediaFile;
import cn.com.prinofen.protobuf.pgroup.PGUACMsgV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUACMsgV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoReq;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoRsp;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.prinofen.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

/**
 * Public group logic: search, join, quit, members and group messages.
 */
public final class FileLogic extends BaseMessageLogic {

    /**
     * Passes the superclass the seven action strings; onIntent below compares the incoming action
     * against these same literals, with one branch for each.
     */
    public FileLogic(final PrinofenService service) {
        super(service, "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_GROUP",
                "cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP",
                "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE",
                "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_MEMBER",
                "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_QUIT",
                "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO",
                "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEND_GROUP_AUDIO_MESSAGE");
    }

    /**
     * Runs the branch whose literal equals the intent's action; a null or unknown action matches
     * none, and nothing happens. Most branches return right after queuing a request, so results
     * arrive later through callbacks. Those callbacks reuse and rebroadcast this same intent
     * object, keeping its action and extras and adding a status.
     */
    @Override
    public void onIntent(final Intent intent) {
        final String action = intent.getAction();
        if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE".equals(action)) {
            // The resend flag decides where the content type comes from: the stored message row on
            // a resend, the intent extra on a first send.
            final boolean reSend = intent.getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE",
                    false);
            String contentType;
            // Stays -1 unless a resend finds the stored row; only the rich-text branch below reads
            // it.
            int richTextType = -1;
            if (reSend) {
                Cursor cursor = null;
                // On a resend the intent names an existing message row by its _id; the value is -1
                // when the extra is absent.
                final long msgId = intent.getIntExtra("_id", -1);
                try {
                    cursor = prinofenService.getContentResolver().query(
                            ContentUris
                                    .withAppendedId(ProviderUris.messageViewUri,
                                            msgId), null, null, null, null);
                    // A missing row leaves the content type empty, and so does a null content_type
                    // column. Neither matches any branch below, so such a resend does nothing.
                    if (cursor != null && cursor.moveToFirst()) {
                        contentType = cursor.getString(cursor
                                .getColumnIndex("content_type"));
                        richTextType = cursor.getInt(cursor
                                .getColumnIndex("rich_message_type"));
                    } else {
                        contentType = "";
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even when reading a
                    // column throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The stored type is copied into the intent, so whatever handler gets the intent
                // next sees the same extra that a first send carries.
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
                        contentType);
            } else {
                contentType = intent
                        .getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            }
            // Audio goes to dispatchIntent, the same handler the dedicated group-audio action
            // uses; it handles both first sends and resends itself.
            if ("audio".equals(contentType)) {
                dispatchIntent(intent);
            } else if ("text/plain".equals(contentType)) {
                // 发文本消息
                sendMessage(intent, reSend, 4, 1, 1);
            } else if ("text/sms".equals(contentType)) {
                // SMS-type text goes through the same sendMessage path as plain text; only the
                // last argument differs, 6 here against 1 for text/plain.
                sendMessage(intent, reSend, 4, 1, 6);
            } else if ("text/html-fragment".equals(contentType)) {
                // 发图片RichText
                int transType = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_RICHTEXT_DETAIL_TYPE", -1);
                // On a resend the intent's detail type is ignored and rebuilt from the stored
                // rich_message_type: 2 maps to 1, and anything else maps to 0, including the -1
                // left when no row was found. The first-send image branch below passes 2 to
                // insertRichMessage, which is the value that maps back to 1 here. Example: stored
                // 2 gives transType 1 and the image upload runs again; stored 1 gives 0 and the
                // message is resent as text.
                if (reSend) {
                    transType = richTextType == 2 ? 1 : 0;
                }
                if (1 == transType) {
                    long msgId = -1;
                    if (reSend) {
                        msgId = intent.getIntExtra("_id", -1);
                    }

                    if (PrinofenLog.enabled) {
                        PrinofenLog
                                .debug("PGroupLogic",
                                        "send image message,isResend=" + reSend
                                                + "  msgId=" + msgId);
                    }
                    // A first send always proceeds; a resend proceeds only when the intent carried
                    // an _id.
                    if (msgId != -1 || !reSend) {
                        // The group URI comes from the intent in both cases, including a resend.
                        final String groupUri = intent
                                .getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
                        String bigPath, localpath;
                        // On a resend both paths are rebuilt from the stored row, since the intent
                        // carries only the row id.
                        if (reSend) {
                            // resend
                            Cursor cursor = null;
                            String msg_id = null;
                            try {
                                cursor = prinofenService
                                        .getContentResolver()
                                        .query(ContentUris
                                                .withAppendedId(
                                                        ProviderUris.messageUri,
                                                        msgId), null, null,
                                                null, null);
                                // The content column holds the thumbnail path, because the
                                // first-send branch passes the suffix-stripped path to sendObject
                                // as the message content.
                                if (cursor != null && cursor.moveToFirst()) {
                                    localpath = cursor
                                            .getString(cursor
                                                    .getColumnIndex("content"));
                                    msg_id = cursor
                                            .getString(cursor
                                                    .getColumnIndex("msg_id"));
                                } else {
                                    localpath = null;
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            // With no stored path, or a path with no dot to insert the suffix
                            // before, the resend stops here: nothing is uploaded and no status
                            // changes.
                            if (localpath == null || localpath.lastIndexOf(".") < 0) {
                                return;
                            }
                            final int index = localpath.lastIndexOf(".");
                            // The full-size path is the stored thumbnail path with
                            // PrinofenStore.bigSuffix inserted before the last dot. With a suffix S,
                            // "dir/pic.jpg" becomes "dir/picS.jpg".
                            bigPath = new StringBuffer(localpath).insert(index,
                                    PrinofenStore.bigSuffix).toString();
                            // Called with the row id before the upload starts; the upload and
                            // reply callbacks later set the final send_status on the same row.
                            markMessageSent(msgId);
                        } else {
                            // A first send gets a fresh random message id, and the intent's image
                            // path is taken as the full-size file.
                            final String uuid = UUID.randomUUID().toString();
                            bigPath = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
                            // The thumbnail path is the full-size path with every occurrence of
                            // the store's bigSuffix removed, the reverse of the insertion done on
                            // resend. With a suffix S, "dir/picS.jpg" becomes "dir/pic.jpg". The
                            // round trip gives back the same full-size path only when the suffix
                            // appears once, right before the extension.
                            localpath = bigPath.replace(PrinofenStore.bigSuffix,
                                    "");
                            // Inserts the pending message row (message type 2, content type
                            // text/html-fragment) and returns its row id, or -1 if the insert gave
                            // no URI. The upload callbacks later update the row with that id.
                            msgId = sendObject(localpath, null, uuid,
                                    groupUri, 2,
                                    "text/html-fragment");
                            insertRichMessage(msgId, 2, bigPath, null);
                        }

                        // These values describe this group's conversation for updateConversation:
                        // the target URI, message type 2, category 4, a formatted date and a raw
                        // millisecond sort key.
                        final ContentValues values = new ContentValues();
                        values.put(
                                "last_active_date",
                                DateFormat.format("yyyy-MM-dd kk:mm:ss",
                                        System.currentTimeMillis()).toString());

                        values.put("send_sort_key", System.currentTimeMillis());
                        values.put("target", groupUri);
                        values.put("message_type", 2);
                        values.put("message_category", 4);
                        updateConversation(values);
                        final File bigFile = new File(bigPath);
                        String.valueOf(bigFile.length());
                        // Only the full-size file is uploaded. onFileTransferred reads the
                        // thumbnail later and sends it inline, Base64-encoded, in the image
                        // request.
                        final File smallFile = new File(localpath);
                        // Both upload endpoints are read from server configuration stored under
                        // the current login name, with null as the default, and then passed
                        // through wrapUrl with "CMC". The audio path in dispatchIntent reads the
                        // same two keys.
                        String checkUrl = ServerConfig.getValue(
                                prinofenService,
                                AccountSession.getLoginName(),
                                "multiple-check-grouppic-url", null);
                        
                        checkUrl = ServerConfig.wrapUrl("CMC", checkUrl);
                        
                        String uploadUrl = ServerConfig.getValue(
                                prinofenService,
                                AccountSession.getLoginName(),
                                "multiple-upload-grouppic-url", null);
                        uploadUrl = ServerConfig.wrapUrl("CMC", uploadUrl);

                        // msgId is reassigned above, so the anonymous callback needs this final
                        // copy to refer to the row id.
                        final long finalId = msgId;
                        // The upload runs through shareLimiter with the client info and the
                        // session credential. Its success callback receives the server's response
                        // string, which starts the second stage.
                        shareLimiter.uploadForGroup(checkUrl, uploadUrl, "Android",
                                ClientInfo.getInfo(prinofenService),
                                bigFile, AccountSession.getCredential(),
                                new UpDownloader.UploadCallback() {

                                    @Override
                                    public void onSuccess(
                                            final String urlResponse) {
                                        // Second stage: the upload response is passed on as the
                                        // file URL, and the row id travels as a string so that
                                        // onFileTransferred can match both the message row and its
                                        // rich-text rows.
                                        onFileTransferred(
                                                bigFile,
                                                smallFile,
                                                groupUri,
                                                urlResponse,
                                                String.valueOf(finalId));
                                    }

                                    @Override
                                    public void onError() {
                                        // A failed upload sets send_status 3 on the message row
                                        // only. Unlike the send-image reply, it leaves the
                                        // rich-text row's receive_status unchanged and sends no
                                        // broadcast.
                                        final ContentValues values = new ContentValues();
                                        values.put("send_status", 3);
                                        prinofenService
                                                .getContentResolver()
                                                .update(
                                                        ContentUris
                                                                .withAppendedId(
                                                                        ProviderUris.messageUri,
                                                                        finalId),
                                                        values, null, null);
                                    }

                                    @Override
                                    public HttpResponse2 execute(
                                            final HttpRequest request) {
                                        // Sends directly through HttpClient2; an IOException is
                                        // printed and a null response is returned to the uploader.
                                        // The audio upload uses sendWithProxy with false instead.
                                        HttpResponse2 response = null;
                                        try {
                                            response = new HttpClient2()
                                                    .sendDirect(request);
                                        } catch (final IOException e) {
                                            e.printStackTrace();
                                        }
                                        return response;
                                    }
                                });
                    }

                } else {
                    // 发纯文本RichText
                    sendMessage(intent, reSend, 4, 1, 1);
                }
            }
        } else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_QUIT".equals(action)) {
            // The quit branch reads the group from the conversation-target extra, unlike the join
            // and member branches, which use EXTRA_GROUP_URI.
            final String uri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            final PGQuitGroupV5ReqArgs reqArgs = new PGQuitGroupV5ReqArgs();
            reqArgs.setUri(uri);
            final SocketRequest<PGQuitGroupV5ReqArgs, PGQuitGroupV5RspArgs> request = new SocketRequest<PGQuitGroupV5ReqArgs, PGQuitGroupV5RspArgs>(
                    reqArgs, new NetworkManager.ResponseCallback() {
                        @Override
                        public void onResult(final boolean isServerCode,
                                final Object result, final int statusCode) {
                            // The response is cast before isServerCode is checked, but it is only
                            // dereferenced when isServerCode is true; otherwise the local
                            // statusCode is reported.
                            final PGQuitGroupV5RspArgs reponse = (PGQuitGroupV5RspArgs) result;
                            if (PrinofenLog.enabled) {
                                PrinofenLog.debug("PGroupLogic", "Quit PGroup "
                                        + (isServerCode ? reponse.getStatusCode()
                                                : statusCode));
                            }
                            // The server's status or the local one goes under the same status key,
                            // so receivers read a single int whichever side produced it. Quitting
                            // changes no local rows here.
                            if (isServerCode) {
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                        reponse.getStatusCode());
                            } else {
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);

                            }
                            prinofenService.sendBroadcast(intent);
                        }
                    });
            prinofenService.sendRequest(request);
        } else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO".equals(action)) {
            // Builds a one-element list of personal properties for a single group: its URI, the
            // nickname to use in it, and the message receive policy.
            final PGUpdatePersonalInfoV5ReqArgs reqArgs = new PGUpdatePersonalInfoV5ReqArgs();
            final List<PGUpdatePersonalInfoReq> list = new ArrayList<PGUpdatePersonalInfoReq>();
            final PGUpdatePersonalInfoReq prop = new PGUpdatePersonalInfoReq();
            final String uri = intent
                    .getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
            final String uiNickName = intent
                    .getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME");
            prop.setGroupUri(uri);
            prop.setGroupNickname(uiNickName);
            // The receive policy travels as an int under the conversation-target key, defaulting
            // to 1; the callback writes the result back under that same key.
            final int infoTyp = intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", 1);
            prop.setMsgRecvPolicy(infoTyp);
            list.add(prop);
            reqArgs.setPersonalProperties(list);
            final SocketRequest<PGUpdatePersonalInfoV5ReqArgs, PGUpdatePersonalInfoV5RspArgs> request = new SocketRequest<PGUpdatePersonalInfoV5ReqArgs, PGUpdatePersonalInfoV5RspArgs>(
                    reqArgs,
                    new NetworkManager.ResponseCallback() {
                        @Override
                        public void onResult(final boolean isServerCode,
                                final Object result, final int statusCode) {
                            final PGUpdatePersonalInfoV5RspArgs reponse = (PGUpdatePersonalInfoV5RspArgs) result;
                            if (PrinofenLog.enabled) {
                                PrinofenLog.debug(
                                        "PGroupLogic",
                                        "Update PGroup info"
                                                + (isServerCode ? reponse
                                                        .getStatusCode()
                                                        : statusCode));
                            }
                            if (isServerCode) {
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                        reponse.getStatusCode());
                                // The requested policy is echoed first, then overwritten by the
                                // policy in the first returned property if there is one. Example:
                                // a request with 2 and a server property with 1 gives a broadcast
                                // carrying 1; an empty or null list leaves 2. On a non-server
                                // result the extra keeps whatever the caller put in.
                                intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", infoTyp);
                                List<PGUpdatePersonalInfoRsp> rsp = reponse.getPersonalProperties();
                                if (rsp != null && !rsp.isEmpty() && rsp.get(0) != null) {
                                    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                            rsp.get(0).getMsgRecvPolicy());
                                }
                            } else {
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);

                            }
                            prinofenService.sendBroadcast(intent);
                        }
                    });
            prinofenService.sendRequest(request);
        } else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP".equals(action)) {
            // Joining starts with a local write: before the server answers, any existing group row
            // is updated with the version, the user's nickname, identity 4 and identify_sort 1.
            final String groupUri = intent
                    .getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
            final String groupVersion = intent
                    .getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_VERSION");
            final String nickname = AccountSession.getNickName();
            final PGApplyGroupV5ReqArgs reqArgs = new PGApplyGroupV5ReqArgs();
            reqArgs.setNickname(nickname);
            // The group version string is sent as the request description.
            reqArgs.setDesc(groupVersion);
            reqArgs.setUri(groupUri);
            final ContentValues values = new ContentValues();
            values.put("uri", groupUri);
            values.put("version", groupVersion);
            values.put("group_nickename", nickname);
            values.put("identity", 4);
            values.put("identify_sort", 1);

            // changedRows records whether a local row already existed; the callback inserts one
            // only when this update changed nothing.
            final int changedRows = prinofenService.getContentResolver().update(
                    ProviderUris.pgGroupUri, values, "uri=?",
                    new String[] { groupUri });
            // name is added after the update, so an existing row keeps its name, while a row
            // inserted later by the callback gets the nickname extra as its name.
            values.put("name", intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME"));
            final SocketRequest<PGApplyGroupV5ReqArgs, PGApplyGroupV5RspArgs> request = new SocketRequest<PGApplyGroupV5ReqArgs, PGApplyGroupV5RspArgs>(
                    reqArgs, new NetworkManager.ResponseCallback() {

                        @Override
                        public void onResult(final boolean isServerCode,
                                final Object result, final int statusCode) {
                            final PGApplyGroupV5RspArgs reponse = (PGApplyGroupV5RspArgs) result;
                            boolean isNeedUpdate = false;
                            final ContentValues newValues = new ContentValues();
                            if (isServerCode) {
                                // A row is inserted only on a server reply when no row existed
                                // before and the status is not 522. Example: a first-time join
                                // answered with 200 inserts the row and then applies the update
                                // below; a 522 inserts nothing.
                                if (!(522 == reponse.getStatusCode()) && !(changedRows > 0)) {
                                    prinofenService.getContentResolver().insert(
                                            ProviderUris.pgGroupUri, values);
                                }
                                // The status decides the final local row. For 200 and 202 the
                                // detail value decides: 1 sets identity 3 and identify_sort 0, 2
                                // deletes the row, and 3 keeps identity 4 and identify_sort 1. 461
                                // sets identity 3 and identify_sort 0, like value 1. Any other
                                // status deletes the row, so for example a 404 on a first join
                                // inserts the row above and removes it again here.
                                switch (reponse.getStatusCode()) {
                                case 200:
                                case 202:
                                    isNeedUpdate = true;
                                    switch (reponse.getStatusCodeValue()) {
                                    case 1:
                                        newValues.put("identity", 3);
                                        newValues.put("identify_sort", 0);
                                        break;
                                    case 2:
                                        prinofenService.getContentResolver()
                                                .delete(ProviderUris.pgGroupUri, "uri=?",
                                                        new String[] { groupUri });
                                        isNeedUpdate = false;
                                        break;
                                    case 3:
                                        newValues.put("identity", 4);
                                        newValues.put("identify_sort", 1);
                                        break;
                                    default:
                                        break;
                                    }
                                    break;
                                case 461:
                                    isNeedUpdate = true;
                                    newValues.put("identity", 3);
                                    newValues.put("identify_sort", 0);
                                    break;
                                default:
                                    prinofenService.getContentResolver()
                                            .delete(ProviderUris.pgGroupUri, "uri=?",
                                                    new String[] { groupUri });
                                    break;
                                }
                                // The update is keyed by the URI returned in the response rather
                                // than the requested groupUri, so it changes the row whose uri
                                // equals what the server sent back.
                                if (isNeedUpdate) {
                                    prinofenService
                                            .getContentResolver()
                                            .update(ProviderUris.pgGroupUri,
                                                    newValues, "uri=?",
                                                    new String[] { reponse.getUri() });
                                }
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                        reponse.getStatusCode());
                            } else {
                                // On a non-server result no row is inserted or deleted, and the
                                // row updated before the request stays as written.
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                            }
                            prinofenService.sendBroadcast(intent);
                        }
                    });

            prinofenService.sendRequest(request);
        } else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEND_GROUP_AUDIO_MESSAGE".equals(action)) {
            // Same handler as the audio content type in the send-message branch.
            dispatchIntent(intent);
        } else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_GROUP".equals(action)) {
            // The search asks for all attributes, adds sid and keywords only when they are
            // non-empty, and sets the page size to 100.
            final PGSearchGroupV5ReqArgs reqArgs = new PGSearchGroupV5ReqArgs();
            reqArgs.setResultAttributes("all");
            final String sid = intent
                    .getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_SID");
            if (!TextUtils.isEmpty(sid)) {
                reqArgs.setSid(sid);
            }
            final String keys = intent
                    .getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_KEYS");
            if (!TextUtils.isEmpty(keys)) {
                reqArgs.setKeywords(keys);
            }
            reqArgs.setPageSize(100);
            final SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs> request = new SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs>(
                    reqArgs, new NetworkManager.ResponseCallback() {

                        @Override
                        public void onResult(final boolean isServerCode,
                                final Object result, final int statusCode) {
                            final PGSearchGroupV5RspArgs reponse = (PGSearchGroupV5RspArgs) result;
                            if (PrinofenLog.enabled) {
                                PrinofenLog.debug(
                                        "PGroupLogic",
                                        "Search PGroup : "
                                                + (isServerCode ? reponse
                                                        .getStatusCode()
                                                        + " Count : "
                                                        + reponse.getGroupCount()
                                                        : statusCode));
                            }

                            if (isServerCode) {
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                        reponse.getStatusCode());
                                // Results go back as five parallel string lists, where index i in
                                // every list describes the same group; member counts are turned
                                // into strings. Example: two groups in the reply give five lists
                                // of two entries each. With a count of zero the broadcast carries
                                // only the status.
                                if (reponse.getGroupCount() > 0) {
                                    final List<PGSearchGroupRsp> data = reponse
                                            .getGroupList();
                                    final ArrayList<String> names = new ArrayList<String>();
                                    final ArrayList<String> introduces = new ArrayList<String>();
                                    final ArrayList<String> uris = new ArrayList<String>();
                                    final ArrayList<String> members = new ArrayList<String>();
                                    final ArrayList<String> urls = new ArrayList<String>();
                                    for (final PGSearchGroupRsp rsp : data) {
                                        uris.add(rsp.getUri());
                                        names.add(rsp.getName());
                                        introduces.add(rsp.getIntroduce());
                                        members.add(rsp.getCurrentMemberCount()
                                                + "");
                                        urls.add(rsp.getGetGroupPortraitHds());
                                    }
                                    intent.putStringArrayListExtra(
                                            "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS",
                                            uris);
                                    intent.putStringArrayListExtra(
                                            "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES",
                                            names);
                                    intent.putStringArrayListExtra(
                                            "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES",
                                            introduces);
                                    intent.putStringArrayListExtra(
                                            "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS",
                                            members);
                                    intent.putStringArrayListExtra(
                                            "cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_PHOTO_URLS",
                                            urls);
                                }
                            } else {
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                            }
                            prinofenService.sendBroadcast(intent);
                        }
                    });

            prinofenService.sendRequest(request);
        } else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_MEMBER".equals(action)) {
            // The member request nests one group entry holding one member query, which names the
            // group and the member-list versions last stored for it.
            final PGGetGroupMembersV5ReqArgs reqArgs = new PGGetGroupMembersV5ReqArgs();
            final List<PGGetGroupMembersGroupReq> groups = new ArrayList<PGGetGroupMembersGroupReq>();
            final List<PGGetGroupMembersReq> members = new ArrayList<PGGetGroupMembersReq>();

            final PGGetGroupMembersGroupReq group = new PGGetGroupMembersGroupReq();
            final PGGetGroupMembersReq member = new PGGetGroupMembersReq();
            final String uri = intent
                    .getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
            // 要存下版本号
            final String major = PrinofenStore.AppPreferences.getAppString("GET_GROUP_MEMBER_MAJOR_VERSION" + uri, "0");
            // Both versions default to "0" when nothing is stored for this URI, as on the first
            // fetch of a group. The keys end with the group URI, so groups never share them.
            final String minor = PrinofenStore.AppPreferences.getAppString("GET_GROUP_MEMBER_MINOR_VERSION" + uri, "0");
            member.setGroupUri(uri);
            member.setMembersMajorVersion(major);
            member.setMembersMinorVersion(minor);
            members.add(member);
            group.setGroupMembers(members);
            // The attribute string lists, separated by semicolons, the member fields the reply
            // should carry.
            group.setAttributes("member-uri;member-nickname;member-iicnickname;member-identity;member-t6svcid");
            groups.add(group);
            reqArgs.setGroups(groups);
            final SocketRequest<PGGetGroupMembersV5ReqArgs, PGGetGroupMembersV5RspArgs> request = new SocketRequest<PGGetGroupMembersV5ReqArgs, PGGetGroupMembersV5RspArgs>(
                    reqArgs,
                    new NetworkManager.ResponseCallback() {

                        @Override
                        public void onResult(final boolean isServerCode,
                                final Object result, final int statusCode) {
                            final PGGetGroupMembersV5RspArgs response = (PGGetGroupMembersV5RspArgs) result;
                            PGGetGroupMembersGroupRsp groupRsp = null;
                            // Local data changes only on a server reply with status 200. Every
                            // other outcome falls through to the broadcast at the end, and this
                            // branch adds no status extra to it.
                            if (isServerCode && 200 == response.getStatusCode()) {
                                final List<PGGetGroupMembersGroupRsp> rsp = response.getGroups();
                                // A 200 reply without groups is broadcast at once, and the stored
                                // versions stay unchanged.
                                if (rsp != null && !rsp.isEmpty()) {
                                    groupRsp = rsp.get(0);
                                } else {
                                    prinofenService.sendBroadcast(intent);
                                    return;
                                }
                                if (groupRsp != null) {
                                    // The stored versions are replaced only after a 200 response
                                    // that carries a group. These two preference keys include the
                                    // group URI, so each group keeps the versions from its own
                                    // last successful response.
                                    PrinofenStore.AppPreferences.putAppString("GET_GROUP_MEMBER_MAJOR_VERSION" + uri,
                                            groupRsp.getMemberListMajorVersion());
                                    PrinofenStore.AppPreferences.putAppString("GET_GROUP_MEMBER_MINOR_VERSION" + uri,
                                            groupRsp.getMemberListMinorVersion());
                                    // A null or empty member list changes no member rows, but the
                                    // versions saved just above have already moved forward.
                                    final List<PGGetGroupMembersRsp> members = groupRsp.getMembers();
                                    if (members != null && !members.isEmpty()) {
                                        final ContentResolver contentResolver = prinofenService.getContentResolver();
                                        final ContentValues contentValues = new ContentValues();
                                        // current_member_count on the group row is set to the
                                        // number of members in the reply.
                                        contentValues.put("current_member_count", members.size());
                                        contentResolver.update(ProviderUris.pgGroupUri,
                                                contentValues, "uri=?",
                                                new String[] { uri });
                                        // memberUriHashes is a field, so it is cleared before use
                                        // and again after the sync. Here it is filled with the
                                        // member URIs stored locally for this group, keyed by
                                        // their hashCode.
                                        memberUriHashes.clear();
                                        Cursor cursor = null;
                                        try {
                                            cursor = contentResolver
                                                    .query(ProviderUris.groupMemberUri,
                                                            new String[] { "uri" },
                                                            "group_uri=?",
                                                            new String[] { uri }, null);
                                            while (cursor != null
                                                    && cursor.moveToNext()) {
                                                String memberUri = cursor.getString(0);
                                                // 记录Uri
                                                memberUriHashes.put(memberUri.hashCode(), memberUri);
                                            }
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                            }
                                        }
                                        // Each returned member is upserted and then removed from
                                        // the map, so whatever remains in the map afterwards
                                        // exists locally but is missing from the reply. Example:
                                        // local members a, b, c and reply b, c, d: b and c are
                                        // updated, d is inserted, and a is left over and deleted
                                        // below.
                                        for (final PGGetGroupMembersRsp mem : members) {
                                            // contentValues is reused from the count update, so it
                                            // is cleared for each member to keep the previous
                                            // member's values out of this row.
                                            contentValues.clear();
                                            contentValues.put("group_uri", uri);
                                            String uriMem = mem.getUri();
                                            contentValues.put("uri", uriMem);
                                            contentValues.put("identity", mem.getIdentity());
                                            contentValues.put("user_id", mem.getUserId());
                                            contentValues.put("t6svcid", mem.getT6svcid());
                                            contentValues.put("iicnickname", mem.getIicnickname());
                                            // The display nickname falls back from the nickname to
                                            // the iicnickname, and then to the result of
                                            // NetworkUtils.getUriId on the member URI.
                                            String mnickName = mem.getNickname();
                                            if (TextUtils.isEmpty(mnickName)) {
                                                mnickName = mem.getIicnickname();
                                            }
                                            if (TextUtils.isEmpty(mnickName)) {
                                                mnickName = NetworkUtils.getUriId(mem.getUri());
                                            }
                                            // The first character sets the sort columns. If it is
                                            // not a digit and isLetter accepts it, the row gets
                                            // special_characters 0 and english_chinese_order 2; if
                                            // isCjkChar accepts it, 0 and 4. A digit, any other
                                            // character or an empty name gives special_characters
                                            // 1 and no order value.
                                            if (!TextUtils.isEmpty(mnickName)) {
                                                char ch = mnickName.charAt(0);
                                                if (!StringCharUtil.isDigitsOnly(String.valueOf(ch))) {
                                                    if (StringCharUtil.isLetter(ch)) {
                                                        contentValues.put(
                                                                "special_characters", 0);
                                                        contentValues.put(
                                                                "english_chinese_order", 2);

                                                    } else if (StringCharUtil.isCjkChar(ch)) {
                                                        contentValues.put(
                                                                "special_characters", 0);
                                                        contentValues.put(
                                                                "english_chinese_order", 4);
                                                    } else {
                                                        contentValues.put("special_characters", 1);
                                                    }
                                                } else {
                                                    contentValues.put("special_characters", 1);
                                                }
                                            } else {
                                                contentValues.put("special_characters", 1);
                                            }

                                            // The sort key is the nickname's pinyin joined with
                                            // spaces, with "#" in front when special_characters is
                                            // 1, so those members get keys starting with "#".
                                            final String pinYin = PinyinHelper
                                                    .getInstance().getPinyins(
                                                            mnickName, " ");
                                            final String sortKey = contentValues
                                                    .getAsInteger("special_characters") == 1 ? "#"
                                                    + pinYin : pinYin + "";
                                            contentValues.put("nickname",
                                                    mnickName);
                                            contentValues.put("sort_key",
                                                    sortKey);
                                            // ower_id stores the current user id on every member
                                            // row written here.
                                            contentValues
                                                    .put("ower_id",
                                                            PrinofenService
                                                                    .getCurrentUserId());

                                            // Members that already have a row for this group and
                                            // URI are updated in place rather than inserted again;
                                            // new ones are inserted.
                                            if (memberUriHashes.containsKey(uriMem.hashCode())) {
                                                contentResolver
                                                        .update(ProviderUris.groupMemberUri,
                                                                contentValues,
                                                                "group_uri=? and uri=?",
                                                                new String[] { uri, uriMem });
                                            } else {
                                                contentResolver.insert(
                                                        ProviderUris.groupMemberUri, contentValues);
                                            }
                                            memberUriHashes.remove(uriMem.hashCode());
                                        }
                                        // 删除剩余的记录
                                        if (!memberUriHashes.isEmpty()) {
                                            // Leftover entries are members missing from the reply.
                                            // They are deleted from this group's rows by the real
                                            // URI kept as the map value.
                                            for (int hashUri : memberUriHashes.keySet()) {
                                                String realUri = memberUriHashes.get(hashUri);
                                                contentResolver.delete(ProviderUris.groupMemberUri,
                                                        "group_uri=? and uri=?",
                                                        new String[] { uri, realUri });
                                            }
                                        }
                                        memberUriHashes.clear();
                                    }
                                }
                            }
                            // Reached after any reply, successful or not, except the empty-group
                            // case, which already broadcast and returned.
                            prinofenService.sendBroadcast(intent);
                        }
                    });
            prinofenService.sendRequest(request);
        }
    }

    /**
     * Maps the hashCode of each member URI to the URI itself for one member sync; each sync that
     * has members clears it at its start and end. The lint suppression keeps the Integer-keyed
     * HashMap instead of a SparseArray.
     */
    @SuppressLint("UseSparseArrays")
    final Map<Integer, String> memberUriHashes = new HashMap<Integer, String>();

    @Override
    public void onFileReady(final long messageId, final String resizedPath, final File file) {

    }

    /**
     * Second stage of an image send, called from the upload's success callback with the full-size
     * file, its thumbnail, the group, the uploaded file's URL and the message row id as a string.
     */
    @Override
    protected void onFileTransferred(final File file, final File smallFile, final String groupUri,
            final String url, final String messageId) {
        final String fileMd5 = FileMd5Util.computeFileMd5(file);
        final PGSendImageReqArgs reqArgs = new PGSendImageReqArgs();
        reqArgs.setHeadTargetGroupUri(groupUri);
        reqArgs.setFileUrl(url);
        reqArgs.setFileId(fileMd5);
        reqArgs.setFilePragma("xz4BBcV" + fileMd5);
        // File size and thumbnail size are sent as decimal strings of the local file lengths in
        // bytes.
        reqArgs.setFileSize(String.valueOf(file.length()));
        // The head message id comes from getMessageMsgId applied to the row id, not from the row
        // id itself.
        reqArgs.setHeadMessageId(getMessageMsgId(messageId));
        final String imageName = file.getName();
        // The image name keeps the original extension after the MD5: "pic.jpg" with MD5 m becomes
        // m followed by ".jpg".
        reqArgs.setImageName(fileMd5 + imageName.substring(imageName.lastIndexOf(".")));
        reqArgs.setThumbSize(String.valueOf(smallFile.length()));
        reqArgs.setThumbTrue(String.valueOf(true));
        // The thumbnail bytes are sent inline; NO_WRAP keeps the Base64 text free of line breaks.
        reqArgs.setThumData(Base64.encodeToString(FileUtil.readBytes(smallFile), Base64.NO_WRAP));
        final SocketRequest<PGSendImageReqArgs, PGSendImageRspArgs> request = new SocketRequest<PGSendImageReqArgs, PGSendImageRspArgs>(
                reqArgs, new NetworkManager.ResponseCallback() {

                    @Override
                    public void onResult(final boolean isServerCode,
                            final Object result, final int statusCode) {
                        final PGSendImageRspArgs response = (PGSendImageRspArgs) result;
                        final ContentValues values = new ContentValues();
                        final ContentValues msgValues = new ContentValues();
                        // Success needs a server reply with status 200, which gives receive_status
                        // 2 on the rich-text rows and send_status 1 on the message. Anything else,
                        // including a null response, gives 3 for both.
                        if (isServerCode && null != response) {
                            if (200 == response.getStatusCode()) {
                                values.put("receive_status", 2);
                                msgValues.put("send_status", 1);
                            } else {
                                values.put("receive_status", 3);
                                msgValues.put("send_status", 3);
                            }
                        } else {
                            values.put("receive_status", 3);
                            msgValues.put("send_status", 3);
                        }
                        // The message row is matched by _id and the rich-text rows by
                        // conversation_id, both against the same row id string. No broadcast is
                        // sent for image results.
                        prinofenService.getContentResolver().update(
                                ProviderUris.messageUri, msgValues, "_id= ?",
                                new String[] { String.valueOf(messageId) });
                        prinofenService
                                .getContentResolver()
                                .update(ProviderUris.richTextMessageUri,
                                        values, "conversation_id=? ",
                                        new String[] { messageId });
                    }
                });
        prinofenService.sendRequest(request);
    }

    @Override
    public void downloadImage(final Intent intent) {
    }

    /**
     * Inserts the pending local message row for an image or audio first send and returns its row
     * id, or -1 when the insert gives no URI. Callers use that id for the rich-text row and for
     * every later status update of the message.
     */
    @Override
    public long sendObject(final String path, final String formattedContent,
            final String messageId, final String groupUri, final int msgContentType,
            final String msgInfoType) {
        final ContentValues values = new ContentValues();
        values.put("content_type", msgInfoType);
        values.put("msg_id", messageId);
        values.put("from_sms_down", false);
        values.put("from_sms_up", false);
        values.put("sender_user_id", PrinofenService.getCurrentUserId());
        values.put("sender_nick_name", getSenderNickName());
        values.put("message_type", msgContentType);
        values.put("content", path);
        values.put("formated_content", formattedContent);
        // send_status starts at 2; the upload and reply callbacks later overwrite it with 1 or 3.
        values.put("send_status", 2);
        values.put("read_status", false);
        values.put("error_reason", "");
        // create_date is a formatted local timestamp, while send_sort_key keeps the raw
        // millisecond value.
        values.put("create_date", new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));
        values.put("send_sort_key", System.currentTimeMillis());
        values.put("send_flag", "0");
        values.put("target", groupUri);
        values.put("message_category", 3);
        final Uri insertUri = prinofenService.getContentResolver().insert(
                ProviderUris.messageUri, values);
        return insertUri == null ? -1 : ContentUris
                .parseId(insertUri);
    }

    /**
     * Reads nick_name from the user row whose _id is the current user id; returns null when there
     * is no such row.
     */
    private String getSenderNickName() {
        String nickName = null;
        final String[] columns = new String[] { "nick_name" };
        final String selection = "_id=?";
        final String[] selectionArgs = new String[] { String
                .valueOf(PrinofenService.getCurrentUserId()) };
        Cursor userCursor = null;
        try {
            userCursor = prinofenService.getContentResolver().query(
                    ProviderUris.userUri, columns, selection, selectionArgs,
                    null);
            if (userCursor != null && userCursor.moveToNext()) {
                nickName = userCursor.getString(userCursor
                        .getColumnIndex("nick_name"));
            }
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
        return nickName;
    }

    /**
     * Builds, but does not send, the request for a group text message; the caller sends it. The
     * callback sets send_status 1 on a server 200 without broadcasting. On anything else it sets 3
     * and broadcasts the intent with isServerCode and the status.
     */
    @Override
    public SocketRequest<?, ?> createMessageTask(final Intent intent, final long id,
            final String messageId, final String groupUri, final String body,
            final String contentType) {
        final PGUACMsgV5ReqArgs reqArgs = new PGUACMsgV5ReqArgs();
        reqArgs.setContentType(contentType);
        reqArgs.setMessageId(messageId);

        reqArgs.setTargetUri(groupUri);
        reqArgs.setContent(body);
        final SocketRequest<PGUACMsgV5ReqArgs, PGUACMsgV5RspArgs> request = new SocketRequest<PGUACMsgV5ReqArgs, PGUACMsgV5RspArgs>(
                reqArgs, new NetworkManager.ResponseCallback() {

                    @Override
                    public void onResult(final boolean isServerCode,
                            final Object result, final int statusCode) {
                        final PGUACMsgV5RspArgs response = (PGUACMsgV5RspArgs) result;
                        final ContentValues values = new ContentValues();
                        // The response is dereferenced only when isServerCode is true, so a local
                        // failure reports the callback's statusCode instead.
                        if (isServerCode && 200 == response.getStatusCode()) {
                            values.put("send_status", 1);
                        } else {
                            values.put("send_status", 3);
                            intent.putExtra(
                                    "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
                                    isServerCode);
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                    isServerCode ? response.getStatusCode() : statusCode);
                            prinofenService.sendBroadcast(intent);
                        }
                        prinofenService.getContentResolver().update(
                                ContentUris.withAppendedId(ProviderUris.messageUri, id),
                                values, null, null);
                    }
                });
        return request;
    }

    /**
     * Returns the group's name, or its URI when the name is empty, or null when no group row
     * matches.
     */
    @Override
    protected String getDisplayName(final String groupUri) {
        Cursor cursor = null;
        String name = null;
        try {
            cursor = prinofenService
                    .getContentResolver()
                    .query(ProviderUris.pgGroupUri,
                            new String[] { "name", "uri" },
                            "uri=?",
                            new String[] { String.valueOf(groupUri) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
                if (TextUtils.isEmpty(name)) {
                    name = cursor.getString(cursor.getColumnIndex("uri"));
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Builds, without sending, the request for an SMS-type group message. Unlike
     * createMessageTask, success here is status 280, and the intent is broadcast on every result.
     */
    @Override
    protected SocketRequest<?, ?> buildSimpleMessage(final Intent intent, final long id,
            final String target, final String body) {
        final PGSendSmsV5ReqArgs reqArgs = new PGSendSmsV5ReqArgs();
        reqArgs.setTargetUri(target);
        reqArgs.setContent(body);
        final SocketRequest<PGSendSmsV5ReqArgs, PGSendSmsV5RspArgs> request = new SocketRequest<PGSendSmsV5ReqArgs, PGSendSmsV5RspArgs>(
                reqArgs, new NetworkManager.ResponseCallback() {

                    @Override
                    public void onResult(final boolean isServerCode,
                            final Object result, final int statusCode) {
                        final PGSendSmsV5RspArgs response = (PGSendSmsV5RspArgs) result;
                        final ContentValues values = new ContentValues();
                        // On failure the broadcast carries the response's status and reason when a
                        // response exists, or status 3 and a null reason when the response is
                        // null.
                        if (isServerCode && null != response
                                && 280 == response.getStatusCode()) {
                            values.put("send_status", 1);
                        } else {
                            values.put("send_status", 3);
                            intent.putExtra(
                                    "cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                    response == null ? 3 : response
                                            .getStatusCode());
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON",
                                    null == response ? null : response
                                            .getReason());
                        }
                        // The broadcast goes out on success too, and the message row is updated
                        // after it.
                        prinofenService.sendBroadcast(intent);
                        prinofenService.getContentResolver().update(
                                ContentUris.withAppendedId(ProviderUris.messageUri, id),
                                values, null, null);
                    }
                });
        return request;
    }

    /**
     * Sends a group audio message: it gathers the file's metadata, uploads the file, and on upload
     * success passes everything to sendMultimedia. A first send records new message, rich-text and
     * audio rows first; a resend reloads the metadata from the stored audio row.
     */
    @Override
    public void dispatchIntent(final Intent intent) {
        Cursor cursor = null;
        long id;
        String messageId = null;
        String groupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        String fileName = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_NAME");
        String fileId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_MD5");
        long fileSize = intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_SIZE", 0);
        long fileTime = intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_TIME", 0);
        // Defaults used when extras are absent: size and time 0, bit rate 12200. On a resend, each
        // of them is replaced when the stored audio row is found.
        int fileRate = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_RATE", 12200);
        //get the pragma
        String filePragma = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_PRAGMA");
        final ContentResolver contentResolver = prinofenService.getContentResolver();
        String localpath = null;
        // Resend path: the intent carries only the message row id, and the audio row is found
        // through the message's msg_id.
        if (intent.getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false)) {
            //retry logic
            id = intent.getIntExtra("_id", -1);
            try {
                String[] mString;
                // queryMessageFields returns an array whose index 1 is used as the target and
                // index 2 as the msg_id for this row.
                mString = queryMessageFields(id);
                if (null != mString && mString.length > 0) {
                    String targetString = mString[1];
                    String messageIdString = mString[2];
                    if (!TextUtils.isEmpty(messageIdString)) {
                        cursor = contentResolver.query(ProviderUris.audiosMessageUri, null,
                                "msg_id=?", new String[] { messageIdString }, null);
                        // When the audio row exists, the target and every file field are taken
                        // from it; when it doesn't, localpath stays null and the method returns
                        // before any upload.
                        if (cursor != null && cursor.moveToFirst()) {
                            groupUri = targetString;
                            messageId = messageIdString;
                            localpath = cursor.getString(cursor
                                    .getColumnIndex("content"));
                            fileName = cursor.getString(cursor
                                    .getColumnIndex("file_name"));
                            filePragma = cursor.getString(cursor
                                    .getColumnIndex("file_pragma"));
                            fileId = cursor.getString(cursor
                                    .getColumnIndex("file_id"));
                            fileSize = cursor
                                    .getLong(cursor.getColumnIndex("file_size"));
                            fileTime = cursor
                                    .getLong(cursor.getColumnIndex("file_time"));
                            fileRate = cursor.getInt(cursor.getColumnIndex("file_bitrate"));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the rows is printed, and the resend continues with
                // whatever was read so far.
                e.printStackTrace();
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // markMessageSent runs for any positive id, even when the stored audio row was not
            // found and no upload follows.
            if (id > 0) {
                markMessageSent(id);
            }
        } else {
            // First send: a fresh random msg_id is shared by the message row and the audio row.
            messageId = UUID.randomUUID().toString();
            groupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            final String msgContentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            localpath = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");
            id = sendObject(
                    localpath,
                    null,
                    messageId,
                    groupUri,
                    2,
                    msgContentType);
            // The rich-text row is created with type 3 for audio, against 2 in the image path.
            insertRichMessage(id, 3, localpath, null);

            // The audio row stores all file metadata under the same msg_id; a later resend reads
            // this row back.
            ContentValues vlaues = new ContentValues();
            vlaues.put("msg_id", messageId);
            vlaues.put("head_target_group_uri", groupUri);
            vlaues.put("content", localpath);
            vlaues.put("file_name", fileName);
            vlaues.put("file_id", fileId);
            vlaues.put("file_size", fileSize);
            vlaues.put("file_time", fileTime);
            vlaues.put("file_bitrate", fileRate);
            vlaues.put("file_pragma", filePragma);
            vlaues.put("ower_id", PrinofenService.getCurrentUserId());
            contentResolver.insert(ProviderUris.audiosMessageUri, vlaues);
            // This group's conversation values use message type 3 and category 4.
            ContentValues cVaues = new ContentValues();
            cVaues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss",
                    System.currentTimeMillis()).toString());
            cVaues.put("target", groupUri);
            cVaues.put("message_category", 4);
            cVaues.put("message_type", 3);
            updateConversation(cVaues);
            ContentValues contentValues = new ContentValues();
            contentValues.put("time_long", fileTime);
            // Records one statistics event by duration bucket: up to 10, then each further 10 up
            // to 60. Example: fileTime 25 falls in the third bucket; 0 or negative values fall in
            // the first, and above 60 nothing is recorded.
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
            // time_long goes to the rich-text row whose save_path equals the local audio path.
            contentResolver.update(ProviderUris.richTextMessageUri, contentValues,
                    "save_path=? ", new String[] { localpath });
        }
        // Without a local path there is nothing to upload. This covers a resend whose audio row
        // was not found and a first send without the content extra.
        if (localpath == null) {
            return;
        }
        // the size sent to the server is 6 bytes less than the file size
        final long size = fileSize - 6;
        // The row id travels into the callbacks as a string; onError parses it back to build the
        // message URI.
        final String idStr = String.valueOf(id);
        final File file = new File(localpath);
        // When the file is missing, no upload starts and the message is marked failed (3).
        if (file.exists()) {
            // Same two configuration keys and the same "CMC" wrapping as the image upload in
            // onIntent.
            String checkUrl = ServerConfig.getValue(
                    prinofenService,
                    AccountSession.getLoginName(),
                    "multiple-check-grouppic-url", null);
            checkUrl = ServerConfig.wrapUrl("CMC", checkUrl);
            String uploadUrl = ServerConfig.getValue(
                    prinofenService,
                    AccountSession.getLoginName(),
                    "multiple-upload-grouppic-url", null);
            uploadUrl = ServerConfig.wrapUrl("CMC", uploadUrl);
            // The resend branch may reassign these locals, so final copies are made for the
            // anonymous callback.
            final String finalUri = groupUri;
            final String finalName = fileName;
            final String finalFileId = fileId;
            final long finalTime = fileTime;
            final int finalRate = fileRate;
            final String finalPragama = filePragma;
            final String finalMsgId = messageId;
            // Uploads through shareLimiter's audio method with the same client info and credential
            // as the image path.
            shareLimiter.uploadAudioForGroup(checkUrl, uploadUrl, "Android",
                    ClientInfo.getInfo(prinofenService),
                    file, AccountSession.getCredential(),
                    new UpDownloader.UploadCallback() {

                        @Override
                        public void onSuccess(
                                final String urlResponse) {
                            // Hands sendMultimedia the uploaded file's URL, the reduced size and
                            // the rest of the metadata, all as strings, along with both the row id
                            // and the msg_id.
                            sendMultimedia(finalUri, finalName, finalFileId,
                                    String.valueOf(size), urlResponse,
                                    String.valueOf(finalTime),
                                    String.valueOf(finalRate),
                                    finalPragama,
                                    String.valueOf(idStr),
                                    finalMsgId);
                        }

                        @Override
                        public void onError() {
                            // An upload failure sets send_status 3 on the message row only; no
                            // broadcast is sent.
                            final ContentValues values = new ContentValues();
                            values.put("send_status", 3);
                            prinofenService
                                    .getContentResolver()
                                    .update(
                                            ContentUris
                                                    .withAppendedId(
                                                            ProviderUris.messageUri,
                                                            Integer.parseInt(idStr)),
                                            values, null, null);
                        }

                        @Override
                        public HttpResponse2 execute(
                                final HttpRequest request) {
                            HttpResponse2 response = null;
                            try {
                                // Unlike the image upload, this sends through sendWithProxy with
                                // false; an IOException still gives a null response.
                                response = new HttpClient2()
                                        .sendWithProxy(request, false);
                            } catch (final IOException e) {
                                e.printStackTrace();
                            }
                            return response;
                        }
                    });

        } else {
            final ContentValues values = new ContentValues();
            values.put("send_status", 3);
            contentResolver.update(ContentUris.withAppendedId(ProviderUris.messageUri, id), values, null, null);
        }
    }

    protected void sendMultimedia(final String groupUri, final String fileName, final String fileId,
            final String fileSize, final String fileUrl, final String fileTime,
            final String fileBitrate, final String fileHeader,
            final String databaseId, final String messageId) {
        final PGSendMultimediaReqArgs reqArgs = new PGSendMultimediaReqArgs();
        reqArgs.setHeadTargetGroupUri(groupUri);
        reqArgs.setHeadMessageId(messageId);
        PGShareMultimediaFile multiFile = new PGShareMultimediaFile();
        multiFile.setFileBitrate(fileBitrate);
        multiFile.setFileId(fileId);
        multiFile.setFileName(fileName);
        multiFile.setFilePragma(fileHeader);
        multiFile.setFileResult("completed");
        multiFile.setFileSize(fileSize);
        multiFile.setFileTime(fileTime);
        multiFile.setFileUrl(fileUrl);
        reqArgs.setShareMultimediaFile(multiFile);
        final SocketRequest<PGSendMultimediaReqArgs, PGSendMultimediaRspArgs> request = new SocketRequest<PGSendMultimediaReqArgs, PGSendMultimediaRspArgs>(
                reqArgs, new NetworkManager.ResponseCallback() {

                    @Override
                    public void onResult(final boolean isServerCode,
                            final Object result, final int statusCode) {
                        final PGSendMultimediaRspArgs response = (PGSendMultimediaRspArgs) result;
                        // Logged at error level under the tag "devlog", and only when logging is
                        // enabled.
                        if (PrinofenLog.enabled) {
                            PrinofenLog.error("devlog", "isServerResponse: " + isServerCode);
                        }
                        final ContentValues values = new ContentValues();
                        final ContentValues msgValues = new ContentValues();
                        // Same outcome rules as the image reply. A server 200 gives receive_status
                        // 2 and send_status 1; anything else, including a null response, gives 3
                        // for both. Results go to the message row by _id and to the rich-text rows
                        // by conversation_id.
                        if (isServerCode && response != null && response.getStatusCode() == 200) {
                            values.put("receive_status", 2);
                            msgValues.put("send_status", 1);
                        } else {
                            values.put("receive_status", 3);
                            msgValues.put("send_status", 3);
                        }
                        prinofenService
                                .getContentResolver().update(
                                        ProviderUris
                                                .messageUri,
                                        msgValues,
                                        "_id= ?",
                                        new String[] { databaseId });
                        prinofenService
                                .getContentResolver().update(
                                        ProviderUris.richTextMessageUri,
                                        values,
                                        "conversation_id=? ",
                                        new String[] { databaseId });
                    }
                });
        prinofenService.sendRequest(request);
    }

}
