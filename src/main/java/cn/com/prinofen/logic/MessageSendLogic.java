/*
 * Sends outgoing chat content for a background service. onIntent reads each intent's action and,
 * for offline sends, its content type, then routes text, objects, SMS, bulk SMS, images, audio,
 * and "text/video" and "text/viop" records to the matching path. Images go in two stages: the full
 * file is uploaded over HTTP through shareLimiter, and on success onFileTransferred sends a socket
 * message carrying the file URI, an MD5-based name and a Base64 thumbnail. Audio is staged too:
 * buildMessage opens a conversation, sendAudioFile streams 1600-byte packets through
 * buildVideoMessage, and buildAudioMessage closes it with the packet count. State passes through
 * message rows in the content provider, keyed by _id, and through extras written back into the
 * same Intent that is later broadcast.
 */
package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager.ResponseCallback;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.notice.UpDownloader;
import cn.com.prinofen.protobuf.message.SendBulkSmsV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendBulkSmsV5RspArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5RspArgs;
import cn.com.prinofen.protobuf.message.SendSMSV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendSMSV5RspArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendImageNotifArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.StringCharUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class MessageSendLogic extends BaseMessageLogic {
   /**
    * Built once when the class loads, from the external storage path, e.g.
    * "<storage>/prinofen/audio/".
    */
   public static final String audioDir = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append(File.separator).append("prinofen/").append("audio").append("/").toString();
   private final String tag = "MessageLogic";

   /**
    * onIntent compares the incoming action against these same literal strings, so renaming an
    * action means changing it in both places.
    */
   public MessageSendLogic(PrinofenService prinofenService) {
      super(prinofenService, "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE", "cn.com.prinofen.logic.MessageLogic.ACTION_RE_SEND_OFFLINE", "cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_IMAGE", "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_SMS", "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_BULK_SMS", "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_NATIVE_SMS", "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE_NORECORD");
   }

   /**
    * Dispatches first on the action and then, for offline sends, on the content type. An action or
    * content type that matches no branch is dropped without a broadcast.
    */
   @Override
   public final void onIntent(Intent intent) {
      String action = intent.getAction();
      if("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE".equals(action)) {
         // A resend reuses an existing message row identified by the "_id" extra instead of
         // creating a new one.
         boolean isResend = intent.getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false);
         String contentType;
         int richMessageType;
         if(isResend) {
            int id = intent.getIntExtra("_id", -1);
            Cursor cursor = null;
            try {
               // Reads the stored content type and rich message type from the message view row. A
               // missing row yields "" and -1, so no content-type branch below matches and the
               // intent is dropped.
               cursor = this.prinofenService.getContentResolver().query(ContentUris.withAppendedId(ProviderUris.messageViewUri, id), null, null, null, null);
               if(cursor != null && cursor.moveToFirst()) {
                  contentType = cursor.getString(cursor.getColumnIndex("content_type"));
                  richMessageType = cursor.getInt(cursor.getColumnIndex("rich_message_type"));
               } else {
                  richMessageType = -1;
                  contentType = "";
               }
            } finally {
               if(cursor != null) {
                  cursor.close();
               }
            }

            // Writes the stored type back into the intent, so the intent carries the same extra
            // that a fresh send would have.
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);
         } else {
            // On a fresh send the caller supplies the content type, and richMessageType stays -1
            // because only the resend test uses it.
            contentType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
            richMessageType = -1;
         }

         if("audio".equals(contentType)) {
            this.sendAudioMessage(intent, isResend);
         } else if("text/plain".equals(contentType)) {
            // The three int arguments are passed through to the inherited sendMessage. Other call
            // sites pass (1, 4, 5) for self-media objects and (1, 1, 6) for SMS.
            this.sendMessage(intent, isResend, 1, 1, 1);
         } else if("text/object".equals(contentType)) {
            // Objects flagged as the user's own media are sent as an ordinary message. Any other
            // object goes through the attachment upload path.
            if(intent.getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.MESSAGE_MEDIA_SELF", false)) {
               this.sendMessage(intent, isResend, 1, 4, 5);
            } else {
               this.sendAttachment(intent, isResend);
            }
         } else if("text/html-fragment".equals(contentType)) {
            int detailType = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_RICHTEXT_DETAIL_TYPE", -1);
            // a resent message counts as an image when its stored rich message type is 2
            if(1 == (isResend ? (richMessageType == 2 ? 1 : 0) : detailType)) {
               // Fills in a missing SID only when the target is all digits. For example, target
               // "10234" with no SID extra becomes getSidByUserId(10234). A non-numeric target
               // leaves the SID empty, and it is then appended to the upload URL as it stands.
               if(TextUtils.isEmpty(intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID")) && StringCharUtil.isDigitsOnly(intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"))) {
                  intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", this.prinofenService.getSidByUserId(Integer.parseInt(intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"))));
               }

               long messageId;
               if(isResend) {
                  // getIntExtra returns an int that is widened to long. The default -1 marks a
                  // resend that carried no row id.
                  messageId = intent.getIntExtra("_id", -1);
               } else {
                  messageId = -1L;
               }

               if(PrinofenLog.enabled) {
                  PrinofenLog.debug("MessageLogic", new StringBuilder("send image message,isResend=").append(isResend).append("  msgId=").append(messageId).toString());
               }

               // A resend with no row id only records a statistic. No row is updated and nothing
               // is broadcast.
               if(messageId == -1L && isResend) {
                  ActionStatistics.record(421010030);
               } else {
                  String sid = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
                  final String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
                  String thumbPath;
                  String imagePath;
                  if(isResend) {
                     Cursor cursor = null;
                     try {
                        // For a resend, the row's content column holds the thumbnail path that was
                        // stored when the image was first sent.
                        cursor = this.prinofenService.getContentResolver().query(ContentUris.withAppendedId(ProviderUris.messageUri, messageId), null, null, null, null);
                        if(cursor != null && cursor.moveToFirst()) {
                           thumbPath = cursor.getString(cursor.getColumnIndex("content"));
                           cursor.getString(cursor.getColumnIndex("msg_id"));
                        } else {
                           thumbPath = null;
                        }
                     } finally {
                        if(cursor != null) {
                           cursor.close();
                        }
                     }

                     // The full-size path is built by inserting a suffix before the extension. A
                     // missing path, or one with no dot, cannot be converted, so the row is marked
                     // failed (3) and the method returns.
                     if(thumbPath == null || thumbPath.lastIndexOf(".") < 0) {
                        ContentValues failedValues = new ContentValues();
                        failedValues.put("send_status", Integer.valueOf(3));
                        this.prinofenService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.messageUri, messageId), failedValues, null, null);
                        return;
                     }

                     // Example: thumbnail "/p/img.jpg" plus bigSuffix S gives "/p/imgS.jpg".
                     // markMessageSent runs only once a usable path is confirmed.
                     imagePath = (new StringBuffer(thumbPath)).insert(thumbPath.lastIndexOf("."), PrinofenStore.bigSuffix).toString();
                     this.markMessageSent(messageId);
                  } else {
                     // A fresh send gets a new random UUID as its msg_id.
                     String msgId = UUID.randomUUID().toString();
                     imagePath = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
                     // This is the reverse of the resend derivation: "/p/imgS.jpg" becomes
                     // "/p/img.jpg". replace removes every occurrence of the suffix, not just the
                     // last one.
                     thumbPath = imagePath.replace(PrinofenStore.bigSuffix, "");
                     // sendObject inserts a pending row (send_status 2) whose content is the
                     // thumbnail path, which a later resend reads back. The rich-message row links
                     // that id to the full-size path.
                     messageId = this.sendObject(thumbPath, null, msgId, target, 2, "text/html-fragment");
                     this.insertRichMessage(messageId, 2, imagePath, null);
                  }

                  // Moves the conversation with this target to the top by refreshing its active
                  // date and sort key before the upload starts.
                  ContentValues values = new ContentValues();
                  values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
                  values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
                  values.put("target", target);
                  values.put("message_type", Integer.valueOf(2));
                  values.put("message_category", Integer.valueOf(1));
                  this.updateConversation(values);
                  final File imageFile = new File(imagePath);
                  // File.length returns 0 for a missing file, so a missing image still produces a
                  // URL, with FileSize=0.
                  String fileSize = String.valueOf(imageFile.length());
                  final File thumbFile = new File(thumbPath);
                  // Example: base URL B from the "upload-share-content" config, size 20480 and SID
                  // "s1" give "B?FileSize=20480&To=s1". A null config value appears in the URL as
                  // the text "null".
                  String url = new StringBuilder(String.valueOf(ServerConfig.getValue(this.prinofenService, AccountSession.getLoginName(), "upload-share-content", null))).append("?FileSize=").append(fileSize).append("&To=").append(sid).toString();
                  // messageId is reassigned above, so it is copied into a final local that the
                  // anonymous callback can capture.
                  final long uploadMessageId = messageId;
                  // execute routes the HTTP call through the service. onSuccess continues with the
                  // socket message, passing the row id as text, and onError marks the row failed
                  // (3).
                  shareLimiter.upload(url, imageFile, AccountSession.getCredential(), new UpDownloader.UploadCallback() {
                     @Override
                     public final HttpResponse2 execute(HttpRequest request) {
                        return MessageSendLogic.this.prinofenService.getHttpResult(request);
                     }

                     @Override
                     public final void onSuccess(String fileUri) {
                        ActionStatistics.record(421010028);
                        MessageSendLogic.this.onFileTransferred(imageFile, thumbFile, target, fileUri, String.valueOf(uploadMessageId));
                     }

                     @Override
                     public final void onError() {
                        ActionStatistics.record(421010029);
                        ContentValues failedValues = new ContentValues();
                        failedValues.put("send_status", Integer.valueOf(3));
                        MessageSendLogic.this.prinofenService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.messageUri, uploadMessageId), failedValues, null, null);
                     }
                  });
               }
            } else {
               this.sendMessage(intent, isResend, 1, 1, 1);
            }
         } else if("text/sms".equals(contentType)) {
            String target = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
            // With no logged-in user (id -1), the intent is echoed back with status code -100 and
            // nothing is sent.
            if(PrinofenService.getCurrentUserId() == -1) {
               intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100);
               this.prinofenService.sendBroadcast(intent);
            } else {
               Cursor cursor = null;
               try {
                  // Looks up the target contact's carrier and SMS online status. When there is no
                  // contact row, neither a send nor a broadcast happens.
                  cursor = this.prinofenService.getContentResolver().query(ProviderUris.contactUri, new String[]{"carrier", "sms_online_status"}, "user_id=?", new String[]{target}, null);
                  if(cursor != null && cursor.moveToFirst()) {
                     String carrier = cursor.getString(0);
                     String smsOnlineStatus = cursor.getString(1);
                     // Rejects with -100 unless the carrier is one of the two listed codes and the
                     // status string equals the literal exactly. Either check failing is enough to
                     // reject.
                     if(!"CMCC".equals(carrier) && !"CMHK".equals(carrier) || !"0.0:0:0".equals(smsOnlineStatus)) {
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100);
                        this.prinofenService.sendBroadcast(intent);
                     } else {
                        this.sendMessage(intent, isResend, 1, 1, 6);
                     }
                  }
               } finally {
                  if(cursor != null) {
                     cursor.close();
                  }
               }
            }
         } else if("text/video".equals(contentType)) {
            // These two content types only insert a local record, with message type 7 or 8. No
            // network request is made here.
            this.insertMessage(intent, 7);
         } else if("text/viop".equals(contentType)) {
            this.insertMessage(intent, 8);
         }
      } else if("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_BULK_SMS".equals(action)) {
         this.sendBulkSms(intent);
      } else if("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_NATIVE_SMS".equals(action)) {
         // Dials the fixed number held in the literal. None of the intent's extras are used.
         NetworkUtils.callNumber(this.prinofenService, "12520050");
      } else if("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_IMAGE".equals(action)) {
         this.downloadImage(intent);
      } else if("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE_NORECORD".equals(action)) {
         this.sendTextMessage(intent);
      }
   }

   /**
    * A bulk SMS is stored as one row in the bulk SMS table whose target ids and names are joined
    * strings. Its send_status goes from 2 to 1 or 3 when the socket reply arrives.
    */
   private void sendBulkSms(Intent intent) {
      String content = null;
      ArrayList<Integer> userIds = null;
      boolean isResend = intent.getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false);
      long conversationId = intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", -1L);
      ContentResolver resolver = this.prinofenService.getContentResolver();
      // A resend without a conversation id has no row to reload, so the whole method does nothing.
      if(!isResend || conversationId != -1L) {
         ArrayList<String> userNames;
         if(!isResend) {
            // A fresh send takes the content, recipient ids and recipient names from the intent.
            // Names are read only on this path because only the insert below uses them.
            content = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");
            userIds = intent.getIntegerArrayListExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_BULK_USERIDS");
            userNames = intent.getStringArrayListExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_BULK_USERNAMES");
         } else {
            userNames = null;
         }

         if(isResend && conversationId != -1L) {
            Cursor cursor = null;
            try {
               // A resend reloads the content and recipients from the stored bulk row, using the
               // conversation id as that row's id.
               cursor = resolver.query(ContentUris.withAppendedId(ProviderUris.bulkSmsMessageUri, conversationId), null, null, null, null);
               if(cursor != null && cursor.moveToFirst()) {
                  content = cursor.getString(cursor.getColumnIndex("content"));
                  String targetUserIds = cursor.getString(cursor.getColumnIndex("target_user_ids"));
                  userIds = new ArrayList<Integer>();
                  // An empty recipient list ends the resend before any request or update. The
                  // finally block still closes the cursor.
                  if(TextUtils.isEmpty(targetUserIds)) {
                     return;
                  }

                  // The stored id list is split on commas, and a value without a comma is parsed
                  // as a single id. A non-numeric piece throws NumberFormatException out of this
                  // method.
                  if(targetUserIds.indexOf(",") == -1) {
                     userIds.add(Integer.valueOf(Integer.parseInt(targetUserIds)));
                  } else {
                     String[] ids = targetUserIds.split(",");
                     for(String id : ids) {
                        userIds.add(Integer.valueOf(Integer.parseInt(id)));
                     }
                  }
               }
            } finally {
               if(cursor != null) {
                  cursor.close();
               }
            }
         }

         // The request is built before the row write, so it uses the same content and ids whether
         // they came from the intent or from the stored row.
         SendBulkSmsV5ReqArgs request = new SendBulkSmsV5ReqArgs();
         request.setTargetUserIds(userIds);
         request.setContent(content);
         String sendTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
         String sortKey = String.valueOf(System.currentTimeMillis());
         long insertedId;
         // A resend reuses its row, resetting it to pending (2) with a new sort key and send time.
         // insertedId is not used on this path.
         if(isResend) {
            ContentValues values = new ContentValues();
            values.put("send_status", Integer.valueOf(2));
            values.put("sort_key", sortKey);
            values.put("send_time", sendTime);
            resolver.update(ContentUris.withAppendedId(ProviderUris.bulkSmsMessageUri, conversationId), values, null, null);
            insertedId = 0L;
         } else {
            // Requires at least one id, and at least as many names as ids. For example, ids [5, 8]
            // with names ["A", "B"] give "5;8", "A;B" and a receiver count of "2".
            String joinedIds = userIds.get(0).toString();
            String joinedNames = userNames.get(0);
            int receiverCount = userIds.size();

            for(int index = 1; index < userIds.size(); ++index) {
               joinedIds = new StringBuilder(String.valueOf(joinedIds)).append(";").append(userIds.get(index).toString()).toString();
            }

            for(int index = 1; index < userIds.size(); ++index) {
               joinedNames = new StringBuilder(joinedNames).append(";").append(userNames.get(index)).toString();
            }

            ContentValues values = new ContentValues();
            values.put("content", content);
            values.put("receiver_count", String.valueOf(receiverCount));
            values.put("target_user_ids", joinedIds);
            values.put("send_time", sendTime);
            values.put("target_name", joinedNames);
            values.put("sort_key", sortKey);
            values.put("ower_id", Integer.valueOf(PrinofenService.getCurrentUserId()));
            values.put("send_status", Integer.valueOf(2));
            // ContentUris.parseId reads the new row's id from the last segment of the URI returned
            // by insert.
            insertedId = ContentUris.parseId(this.prinofenService.getContentResolver().insert(ProviderUris.bulkSmsMessageUri, values));
         }

         // Chooses the row the callback will update: the reloaded row on a resend, or the one just
         // inserted.
         final long bulkMessageId = isResend ? conversationId : insertedId;
         SocketRequest<?, ?> socketRequest = new SocketRequest<>(request, new ResponseCallback() {
            @Override
            public final void onResult(boolean success, Object response, int statusCode) {
               SendBulkSmsV5RspArgs bulkResponse = (SendBulkSmsV5RspArgs)response;
               ContentValues values = new ContentValues();
               // Response codes 200, 406 and 401 all count as delivered (1). A transport failure,
               // a null response or any other code marks the row failed (3).
               if(success && bulkResponse != null && (200 == bulkResponse.getStatusCode() || 406 == bulkResponse.getStatusCode() || 401 == bulkResponse.getStatusCode())) {
                  values.put("send_status", Integer.valueOf(1));
               } else {
                  values.put("send_status", Integer.valueOf(3));
               }

               MessageSendLogic.this.prinofenService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.bulkSmsMessageUri, bulkMessageId), values, null, null);
            }
         });
         this.prinofenService.sendRequest(socketRequest);
      }
   }

   @Override
   protected final void onFileTransferred(File file, File thumbFile, String userId, String fileUri, final String messageId) {
      // The extension is lower-cased so that the same file always produces the same name. If it is
      // empty, the name ends with a bare dot.
      String extension = FileUtil.getExtension(file.getAbsolutePath());
      if(!TextUtils.isEmpty(extension)) {
         extension = extension.toLowerCase();
      }

      // messageId here is the row id as text, and getMessageMsgId maps it to the message's msg_id.
      String msgId = this.getMessageMsgId(messageId);
      // The server-visible name is the file's MD5 plus its extension, for example "<md5>.jpg".
      // Identical files therefore share a name.
      String fileName = new StringBuilder(String.valueOf(FileMd5Util.computeFileMd5(file))).append(".").append(extension).toString();
      SendOfflineV5ReqArgs request = new SendOfflineV5ReqArgs();
      // Integer.valueOf throws NumberFormatException if userId is not numeric, before any request
      // is sent.
      request.setUserId(Integer.valueOf(userId));
      // isObjectContent recognises this markup, because the content contains both "<OBJECT " and
      // "</OBJECT>".
      request.setContent("<OBJECT TYPE=\"IMG\" ID=\"" + fileName + "\">[图片]" + "</OBJECT>");
      request.setContentType("text/html-fragment");
      request.setMessageId(msgId);
      MMSendImageNotifArgs imageInfo = new MMSendImageNotifArgs();
      imageInfo.setFileName(fileName);
      // The size reported is that of the full image, while the preview below comes from the
      // thumbnail file.
      imageInfo.setFileSize(String.valueOf(file.length()));
      imageInfo.setActionType("share-content");
      imageInfo.setTransmitType("block");
      byte[] previewBytes = FileUtil.readBytes(thumbFile);
      if(previewBytes != null) {
         // Flag 2 is Base64.NO_WRAP, so the preview is a single line without newlines. If the
         // thumbnail cannot be read, the request carries no preview.
         imageInfo.setPreviewImage(Base64.encodeToString(previewBytes, 2));
      }

      imageInfo.setFileUri(fileUri);
      imageInfo.setUserId(Integer.valueOf(userId));
      imageInfo.setFileType("direct-send-image");
      request.setImageInfo(imageInfo);
      request.setEvent("ForceOfflineMsg");
      SocketRequest<?, ?> socketRequest = new SocketRequest<>(request, new ResponseCallback() {
         @Override
         public final void onResult(boolean success, Object response, int statusCode) {
            SendOfflineV5RspArgs offlineResponse = (SendOfflineV5RspArgs)response;
            ContentValues richValues = new ContentValues();
            ContentValues messageValues = new ContentValues();
            // Only a transport success with code 200 counts. The rich row's receive_status and the
            // message row's send_status then both become 2/1, and any other outcome sets both to
            // 3.
            if(success && 200 == offlineResponse.getStatusCode()) {
               richValues.put("receive_status", Integer.valueOf(2));
               messageValues.put("send_status", Integer.valueOf(1));
            } else {
               richValues.put("receive_status", Integer.valueOf(3));
               messageValues.put("send_status", Integer.valueOf(3));
            }

            // The rich-message table is matched on conversation_id, and the message table on _id,
            // using the same id string in both.
            MessageSendLogic.this.prinofenService.getContentResolver().update(ProviderUris.richTextMessageUri, richValues, "conversation_id= ?", new String[]{messageId});
            MessageSendLogic.this.prinofenService.getContentResolver().update(ProviderUris.messageUri, messageValues, "_id= ?", new String[]{String.valueOf(messageId)});
         }
      });
      this.prinofenService.sendRequest(socketRequest);
   }

   /**
    * Returns true only when both the opening "<OBJECT " (including its trailing space) and the
    * closing "</OBJECT>" appear somewhere in the text, in any order. Null returns false.
    */
   public static boolean isObjectContent(String content) {
      boolean isObject = false;
      if(content != null) {
         try {
            if(content.contains("<OBJECT ") && content.contains("</OBJECT>")) {
               isObject = true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return isObject;
   }

   @Override
   public final long sendObject(String content, String formatedContent, String msgId, String target, int messageType, String contentType) {
      ContentValues values = new ContentValues();
      values.put("target", target);
      values.put("msg_id", msgId);
      values.put("content", content);
      values.put("formated_content", formatedContent);
      values.put("create_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
      values.put("message_type", Integer.valueOf(messageType));
      values.put("read_status", Integer.valueOf(1));
      values.put("receive_type", Integer.valueOf(1));
      values.put("send_flag", Integer.valueOf(0));
      values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
      values.put("send_status", Integer.valueOf(2));
      values.put("message_category", Integer.valueOf(1));
      values.put("content_type", contentType);
      Uri uri = this.prinofenService.getContentResolver().insert(ProviderUris.messageUri, values);
      return uri == null ? -1L : ContentUris.parseId(uri);
   }

   @Override
   protected final SocketRequest<?, ?> buildAudioMessage(final Intent intent, String convId, int packageCount, short timeLength, final String filePath, final boolean isResend) {
      MMSendFinishReqArgs request = new MMSendFinishReqArgs();
      request.setCallId("1");
      request.setContentType("1");
      request.setConvId(convId);
      request.setPkgCount(packageCount);
      request.setTimeLength(timeLength);
      request.setUserId(PrinofenService.getCurrentUserId());
      return new SocketRequest<>(request, new ResponseCallback() {
         @Override
         public final void onResult(boolean success, Object response, int statusCode) {
            // Defaults to failed (3). Only a 200 response turns it into 1.
            int sendStatus = 3;
            MMSendFinishRspArgs finishResponse = (MMSendFinishRspArgs)response;
            if(PrinofenLog.enabled) {
               PrinofenLog.debug("MessageAudio", new StringBuilder("send audio finish response,res = ").append(finishResponse).toString());
            }

            if(finishResponse != null && success && 200 == finishResponse.getStatusCode()) {
               statusCode = finishResponse.getStatusCode();
               sendStatus = 1;
            } else if(success) {
               // After a non-200 server reply, a retry count below 3 keeps the row pending (2)
               // instead of failed. A missing count (-1) leaves it at 3.
               int retryTimes = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_RETYR_TIMES", -1);
               if(retryTimes != -1 && retryTimes < 3) {
                  sendStatus = 2;
               }

               statusCode = finishResponse.getStatusCode();
               // For code 201 the server's list of missing packet indexes is stored in the intent.
               // For example, a 201 reply with lacks [2, 5] and a retry count of 1 leaves status 2
               // and the extra [2, 5].
               if(statusCode == 201) {
                  List lacks = finishResponse.getLacks();
                  if(lacks != null) {
                     ArrayList<Integer> lackIndexes = new ArrayList<Integer>(lacks);
                     intent.putIntegerArrayListExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_REPEATED_INDEX", lackIndexes);
                  }
               }
            }

            ContentValues values = new ContentValues();
            values.put("send_status", Integer.valueOf(sendStatus));
            // Rows are matched by their content column equal to the file path, so every row that
            // stores this path gets the same status.
            MessageSendLogic.this.prinofenService.getContentResolver().update(ProviderUris.messageUri, values, "content=?", new String[]{filePath});
            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
            // Resends skip the broadcast, and sendAudioFile always builds this request with
            // isResend true.
            if(!isResend) {
               MessageSendLogic.this.prinofenService.sendBroadcast(intent);
            }
         }
      });
   }

   @Override
   protected final SocketRequest<?, ?> buildVideoMessage(byte[] data, String convId, int packageIndex) {
      MMSendDataReqArgs request = new MMSendDataReqArgs();
      request.setCallId("1");
      request.setContent(Base64.encode(data, 2));
      request.setContentType("1");
      request.setConvId(convId);
      request.setFromUserId(PrinofenService.getCurrentUserId());
      request.setPkgIdx(packageIndex);
      return new SocketRequest<>(request, new ResponseCallback() {
         @Override
         public final void onResult(boolean success, Object response, int statusCode) {
            MMSendDataRspArgs dataResponse = (MMSendDataRspArgs)response;
            if(PrinofenLog.enabled) {
               PrinofenLog.debug("MessageAudio", new StringBuilder("send audio finish response,res = ").append(dataResponse).toString());
            }
         }
      });
   }

   @Override
   protected final SocketRequest<?, ?> buildMessage(final Intent intent, String userId, final long messageId, final boolean isResend) {
      MMCreateConvReqArgs request = new MMCreateConvReqArgs();
      request.setAudioChannel((byte)1);
      request.setAudioType("amr");
      request.setBitRate((short)12200);
      request.setCallId("1");
      request.setContentType("1");
      request.setFromEpid(AccountSession.getEpid());
      request.setFromUserId(PrinofenService.getCurrentUserId());
      request.setSendNotify(true);
      List<Integer> toUserIds = new ArrayList<Integer>();
      toUserIds.add(Integer.valueOf(Integer.parseInt(userId)));
      request.setToUserId(toUserIds);
      request.setVersion(1);
      // The row id is put into the intent before the request goes out, so the later broadcast
      // tells the receiver which message it concerns.
      intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", messageId);
      return new SocketRequest<>(request, new ResponseCallback() {
         @Override
         public final void onResult(boolean success, Object response, int statusCode) {
            MMCreateConvRspArgs convResponse = (MMCreateConvRspArgs)response;
            if(success) {
               // On transport success, the server's code replaces the transport status code that
               // is put into the intent.
               statusCode = convResponse.getStatusCode();
            }

            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
            if(PrinofenLog.enabled) {
               PrinofenLog.debug("MessageAudio", "send audio start response,res = " + (convResponse != null && success && 200 == convResponse.getStatusCode()) + " isRsend=" + isResend);
            }

            // On a 200 reply the conversation id goes into the intent. For a resend, the packets
            // are streamed immediately, and if that cannot start the row is marked failed.
            if(convResponse != null && success && 200 == convResponse.getStatusCode()) {
               String convId = convResponse.getConvId();
               intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", convId);
               if(isResend && !MessageSendLogic.this.sendAudioFile(intent, messageId, convId, -1)) {
                  ContentResolver resolver = MessageSendLogic.this.prinofenService.getContentResolver();
                  ContentValues values = new ContentValues();
                  values.put("send_status", Integer.valueOf(3));
                  resolver.update(ProviderUris.messageUri, values, "_id=? ", new String[]{String.valueOf(messageId)});
               }
            } else {
               ContentResolver resolver = MessageSendLogic.this.prinofenService.getContentResolver();
               ContentValues values = new ContentValues();
               values.put("send_status", Integer.valueOf(3));
               resolver.update(ProviderUris.messageUri, values, "_id=? ", new String[]{String.valueOf(messageId)});
            }

            // A fresh send broadcasts the intent with the status code and conversation id. This
            // callback starts no upload for fresh sends.
            if(!isResend) {
               MessageSendLogic.this.prinofenService.sendBroadcast(intent);
            }
         }
      });
   }

   /**
    * Streams the stored recording for a message row and returns whether the stream could be
    * started. The reserved argument is not read.
    */
   private boolean sendAudioFile(Intent intent, long messageId, String convId, int reserved) {
      Cursor cursor = null;
      try {
         cursor = this.prinofenService.getContentResolver().query(ContentUris.withAppendedId(ProviderUris.messageViewUri, messageId), null, null, null, null);
         String savePath = null;
         short timeLong = -1;
         if(cursor != null && cursor.moveToFirst()) {
            savePath = cursor.getString(cursor.getColumnIndex("save_path"));
            // -1 is kept as the marker for a missing duration. A row without a save path or a
            // duration returns false without sending anything.
            timeLong = cursor.getShort(cursor.getColumnIndex("time_long"));
         }

         if(!TextUtils.isEmpty(savePath) && timeLong != -1) {
            File file = new File(savePath);
            if(file.exists()) {
               FileInputStream stream = null;
               try {
                  stream = new FileInputStream(file);
                  // the audio is sent in packets of 1600 bytes
                  byte[] buffer = new byte[1600];
                  int packageCount = 0;
                  // skip the AMR file header
                  stream.skip(6L);
                  int offset = 0;
                  while(true) {
                     try {
                        // Each read fills the buffer from the current offset, so short reads add
                        // up until 1600 bytes are ready.
                        int read = stream.read(buffer, offset, 1600 - offset);
                        if(read <= 0) {
                           // At end of file, any partial buffer is sent as the last, shorter
                           // packet. For example, 4000 bytes after the header give packets of
                           // 1600, 1600 and 800, so packageCount is 3.
                           if(offset > 0) {
                              byte[] lastPacket = new byte[offset];
                              System.arraycopy(buffer, 0, lastPacket, 0, offset);
                              ++packageCount;
                              this.prinofenService.sendRequest(this.buildVideoMessage(lastPacket, convId, packageCount));
                           }
                           break;
                        }

                        offset += read;
                        if(offset != 1600) {
                           continue;
                        }

                        ++packageCount;
                        this.prinofenService.sendRequest(this.buildVideoMessage(buffer, convId, packageCount));
                        // A new array is allocated after each full packet instead of reusing the
                        // one just handed to buildVideoMessage.
                        buffer = new byte[1600];
                        offset = 0;
                     } catch (IOException e) {
                        e.printStackTrace();
                        break;
                     }
                  }

                  // The closing request is sent only when at least one packet went out. A file
                  // holding only the header sends nothing, but the method still returns true.
                  if(packageCount > 0) {
                     this.prinofenService.sendRequest(this.buildAudioMessage(intent, convId, packageCount, timeLong, file.getAbsolutePath(), true));
                  }
               } catch (Exception e) {
                  e.printStackTrace();
                  return false;
               } finally {
                  if(stream != null) {
                     try {
                        stream.close();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }
                  }
               }
            } else {
               return false;
            }

            // Returns true whenever the row has a save path and a duration and the file exists,
            // even when a read fails midway. Returns false when those columns are missing, the
            // file does not exist, or an exception escapes the stream setup or the send loop.
            return true;
         }

         return false;
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }
   }

   @Override
   public final void onFileReady(final long messageId, final String userId, final File file) {
      String url = new StringBuilder(String.valueOf(ServerConfig.getValue(this.prinofenService, AccountSession.getLoginName(), "upload-share-content", null))).append("?FileSize=").append(file.length()).append("&To=").append(this.prinofenService.getSidByUserIdText(userId)).toString();
      shareLimiter.upload(url, file, AccountSession.getCredential(), new UpDownloader.UploadCallback() {
         @Override
         public final HttpResponse2 execute(HttpRequest request) {
            return MessageSendLogic.this.prinofenService.getHttpResult(request);
         }

         @Override
         public final void onSuccess(String fileUri) {
            if(file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
               // The thumbnail path is the upload path with "_big" removed. If no such thumbnail
               // file exists, the socket message is not sent and the row is left as it was.
               String thumbPath = file.getAbsolutePath().replace("_big", "");
               File thumbFile = new File(thumbPath);
               if(thumbFile.exists()) {
                  MessageSendLogic.this.onFileTransferred(file, thumbFile, userId, fileUri, String.valueOf(messageId));
               }
            }
         }

         @Override
         public final void onError() {
            // A failed upload marks the row failed (3).
            ContentValues values = new ContentValues();
            values.put("send_status", Integer.valueOf(3));
            MessageSendLogic.this.prinofenService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.messageUri, messageId), values, null, null);
         }
      });
   }

   @Override
   protected final SocketRequest<?, ?> buildSimpleMessage(final Intent intent, final long messageId, String userId, String content) {
      SendSMSV5ReqArgs request = new SendSMSV5ReqArgs();
      request.setUserId(Integer.parseInt(userId));
      request.setContent(content);
      return new SocketRequest<>(request, new ResponseCallback() {
         @Override
         public final void onResult(boolean success, Object response, int statusCode) {
            SendSMSV5RspArgs smsResponse = (SendSMSV5RspArgs)response;
            ContentValues values = new ContentValues();
            // Only code 280 counts as success here. On failure, the intent carries the server's
            // code, or the transport status code when there is no response.
            if(success && smsResponse != null && 280 == smsResponse.getStatusCode()) {
               values.put("send_status", Integer.valueOf(1));
               ActionStatistics.record(422010004);
            } else {
               ActionStatistics.record(422010005);
               values.put("send_status", Integer.valueOf(3));
               intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", smsResponse != null ? smsResponse.getStatusCode() : statusCode);
            }

            MessageSendLogic.this.prinofenService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.messageUri, messageId), values, null, null);
            MessageSendLogic.this.prinofenService.sendBroadcast(intent);
         }
      });
   }

   @Override
   public final SocketRequest<?, ?> createMessageTask(final Intent intent, final long messageId, String msgId, String userId, final String content, final String contentType) {
      SendOfflineV5ReqArgs request = new SendOfflineV5ReqArgs();
      request.setMessageId(msgId);
      request.setUserId(Integer.valueOf(userId));
      request.setContent(content);
      request.setContentType(contentType);
      return new SocketRequest<>(request, new ResponseCallback() {
         @Override
         public final void onResult(boolean success, Object response, int statusCode) {
            SendOfflineV5RspArgs offlineResponse = (SendOfflineV5RspArgs)response;
            // On transport success, the server's code replaces the transport status code.
            if(success) {
               statusCode = offlineResponse.getStatusCode();
            }

            ContentValues values = new ContentValues();
            // Codes 200, 280, 401, 404 and 406 all count as sent (1), and the server's reason text
            // is saved. Code 280 also switches the row's message_type to 6.
            if(success && (200 == statusCode || 280 == statusCode || 401 == statusCode || 404 == statusCode || 406 == statusCode)) {
               values.put("send_status", Integer.valueOf(1));
               values.put("error_reason", offlineResponse.getReason());
               if(280 == statusCode) {
                  values.put("message_type", Integer.valueOf(6));
               }

               ActionStatistics.record(422010004);
            } else {
               values.put("send_status", Integer.valueOf(3));
               // When an object send fails, the row's content is overwritten with the content that
               // was sent.
               if("text/object".equals(contentType)) {
                  values.put("content", content);
               }

               ActionStatistics.record(422010005);
            }

            MessageSendLogic.this.prinofenService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.messageUri, messageId), values, null, null);
            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
            // Tells the receiver whether the status code came from the server (true) or from the
            // transport layer.
            intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", success);
            MessageSendLogic.this.prinofenService.sendBroadcast(intent);
            if("text/object".equals(contentType)) {
               switch(statusCode) {
               default:
                  break;
               }
            } else {
               "text/plain".equals(contentType);
            }
         }
      });
   }

   @Override
   protected final String getDisplayName(String userId) {
      String name = null;
      Cursor cursor = null;
      try {
         // The columns are read by name with getColumnIndex, so their order in the projection does
         // not matter.
         cursor = this.prinofenService.getContentResolver().query(ProviderUris.contactUri, new String[]{"local_name", "nick_name", "mobile_no", "sid"}, "user_id=?", new String[]{String.valueOf(userId)}, null);
         if(cursor != null && cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("local_name"));
            if(TextUtils.isEmpty(name)) {
               name = cursor.getString(cursor.getColumnIndex("nick_name"));
            }

            if(TextUtils.isEmpty(name)) {
               name = cursor.getString(cursor.getColumnIndex("mobile_no"));
            }

            if(TextUtils.isEmpty(name)) {
               name = cursor.getString(cursor.getColumnIndex("sid"));
            }
         }
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      return name;
   }
}
