/*
 * Handles public-platform intents for the service: opening and closing a conversation, sending
 * text or image messages, fetching recommended friends over HTTP, and syncing the public-platform
 * list. onIntent dispatches on the intent action. Each branch builds a request and hands it to
 * prinofenService, and a separate callback class or an inline callback finishes the work. New
 * outgoing messages are written to the message provider with send_status 2 and the conversation
 * row is refreshed. The callbacks later set send_status to 1 on a 200 reply or 3 otherwise. Image
 * sends upload the file first, then chain through ShareUploadListener, ShareImageResponseHandler
 * and RichTextResponseHandler.
 */
package cn.com.prinofen.logic;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.message.ClosePublicPlatformV5ReqArgs;
import cn.com.prinofen.protobuf.message.ClosePublicPlatformV5RspArgs;
import cn.com.prinofen.protobuf.message.OpenPublicPlatformV5ReqArgs;
import cn.com.prinofen.protobuf.message.OpenPublicPlatformV5RspArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5RspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.ContactSummaryInfo;
import cn.com.prinofen.protobuf.user.pulllistandinfo.GetPubPlatformListReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.GetPubPlatformListRspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.StringCharUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PublicPlatformLogic extends BaseMessageLogic {
	/**
	 * User ids of blocked contacts, loaded by fillContactValues the first time it runs and then
	 * reused for every later call on this instance.
	 */
	private List<Integer> blockedUserIds = null;

	public PublicPlatformLogic(PrinofenService prinofenService) {
		// The action strings passed here are the same ones that onIntent compares against.
		super(
				prinofenService,
				"cn.com.prinofen.logic.PublicPlatformLogic.OPEN_PUBLIC_PLATFORM_CONVERSATION",
				"cn.com.prinofen.logic.PublicPlatformLogic.CLOSE_PUBLIC_PLATFORM_CONVERSATION",
				"cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE",
				"cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBLIC_PLATFORM_RECOMMEND_FRIEND",
				"cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND",
				"cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SEARCH_PUBLIC_PLATFORM_FRIEND",
				"cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBLIC_PLATFORM_FRIEND_INFO",
				"cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBPLATFORM");
	}

	@Override
	public final void onIntent(Intent intent) {
		String action = intent.getAction();
		if ("cn.com.prinofen.logic.PublicPlatformLogic.OPEN_PUBLIC_PLATFORM_CONVERSATION"
				.equals(action)) {
			askOpenConversation(intent);
		} else if ("cn.com.prinofen.logic.PublicPlatformLogic.CLOSE_PUBLIC_PLATFORM_CONVERSATION"
				.equals(action)) {
			askCloseConversation(intent);
		} else if ("cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE"
				.equals(action)) {
			boolean isResendMessage = intent.getBooleanExtra(
					"cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false);
			String contentType = "";
			int rt_type = -1;
			if (isResendMessage) {
				Cursor cursor = null;
				// A missing _id gives -1, so the query finds no row, contentType stays "" and no
				// send branch below runs.
				int _id = intent.getIntExtra("_id", -1);
				try {
					cursor = prinofenService.getContentResolver().query(
							ContentUris.withAppendedId(
									ProviderUris.messageViewUri, _id), null,
							null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						contentType = cursor.getString(cursor
								.getColumnIndex("content_type"));
						rt_type = cursor
								.getInt(cursor
										.getColumnIndex("rich_message_type"));
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Putting the stored content type back on the intent matters because
				// sendTextMessage reads the request's context type from this extra.
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
						contentType);
			} else {
				contentType = intent
						.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
			}
			if ("text/plain"

					.equals(contentType)) {
				sendTextMessage(intent, isResendMessage);
			} else if ("text/html-fragment"

					.equals(contentType)) {
				int richTextType = intent
						.getIntExtra(
								"cn.com.prinofen.logic.MessageLogic.MESSAGE_RICHTEXT_DETAIL_TYPE", -1);
				if (isResendMessage) {
					// a stored rich message type of 2 is an image
					richTextType = rt_type == 2 ? 1 : 0;
				}
				// Only an image (type 1) is sent. Other rich-text types fall through with no
				// effect.
				if (1 == richTextType) {
					// 公众号功能
					if (TextUtils.isEmpty(intent
							.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"))
							&& StringCharUtil
									.isDigitsOnly(intent
											.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"))) {
						int userId_ = Integer.parseInt(intent
								.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
						String uri = prinofenService.getSidByUserId(userId_);
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", uri);
					}
					long msgId = -1;
					if (isResendMessage) {
						msgId = intent.getIntExtra("_id", -1);
					}
					if (PrinofenLog.enabled) {
						PrinofenLog.debug("PublicPlatformLogic", "send image message"
								+ ",isResend=" + isResendMessage + "  msgId="
								+ msgId);
					}
					// A resend without a valid _id stops here before any upload starts.
					if (msgId == -1 && isResendMessage) {
						return;
					}
					String sid = intent
							.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
					String target = intent
							.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
					String imageName = null;
					String uploadImagePath = "";
					String downloadImagePath = "";
					if (isResendMessage) {
						Cursor cursor = null;
						try {
							cursor = prinofenService.getContentResolver().query(
									ContentUris.withAppendedId(
											ProviderUris.messageUri, msgId),
									null, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								imageName = cursor.getString(cursor
										.getColumnIndex("content"));
								cursor.getString(cursor
										.getColumnIndex("msg_id"));
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						// The name needs an extension, because the big-image suffix is inserted
						// just before the last dot.
						if (imageName == null || imageName.lastIndexOf(".") < 0) {
							return;
						}
						downloadImagePath = imageName;
						StringBuffer buff = new StringBuffer(imageName);
						int index = imageName.lastIndexOf(".");
						// For example, "a/b.jpg" becomes "a/b" + bigSuffix + ".jpg", so the larger
						// variant is the file that gets uploaded.
						uploadImagePath = buff.insert(index,
								PrinofenStore.bigSuffix).toString();
						markMessageSent(msgId);

					} else {
						String msgId_ = UUID.randomUUID().toString();
						String filePath = intent
								.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
						uploadImagePath = filePath;
						// The new-message path receives the big-image path. Removing every
						// bigSuffix occurrence gives the plain path, which is stored as the
						// message content.
						downloadImagePath = filePath.replace(
								PrinofenStore.bigSuffix, "");
						// Inserts the pending message row (type 2, rich text) and returns its row
						// id, or -1 if the insert failed.
						msgId = sendObject(downloadImagePath, null, msgId_,
								target, 2,
								"text/html-fragment");
						insertRichMessage(msgId, 2,
								uploadImagePath, null);
					}
					ContentValues cValues = new ContentValues();
					cValues.put(
							"last_active_date",
							DateFormat.format("yyyy-MM-dd kk:mm:ss",
									System.currentTimeMillis()).toString());
					cValues.put("send_sort_key",
							System.currentTimeMillis());
					cValues.put("target", target);
					cValues.put("message_type", 2);

					// The conversation row uses category 5, while the message row written by
					// sendObject uses category 4.
					cValues.put("message_category", 5);
					updateConversation(cValues);
					// file is the big upload image and bigFile the plain path. Both go to
					// ShareUploadListener, which later hashes file to name the shared object.
					File file = new File(uploadImagePath);

					String fileSize = String.valueOf(file.length());
					File bigFile = new File(downloadImagePath);
					String url = ServerConfig.getValue(prinofenService,
							AccountSession.getLoginName(), "upload-share-content", null);
					// For example, a 2048-byte file and sid "s1" give url +
					// "?FileSize=2048&To=s1".
					String uploadUrl = url + "?FileSize=" + fileSize + "&To="
							+ sid;
					// The listener continues the chain on success and sets send_status 3 on error.
					shareLimiter
							.upload(
									uploadUrl,
									file,
									AccountSession.getCredential(),
									new ShareUploadListener(this, intent, file,
											bigFile, target, msgId));
				}
			}

		} else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBLIC_PLATFORM_RECOMMEND_FRIEND"

				.equals(action)) {
			// URLEncoder.encode(String) uses the platform default charset to encode the
			// credential.
			String url = "http://203.0.113.61:82/HttpInterface/Mobile/recommend" + "?c="

					+ URLEncoder.encode(String.valueOf(AccountSession.getCredential()));
			// 请求推荐好友
			HttpRequest httpRequest = new HttpRequest(url, HttpRequest.GET,
					new ResultCallback(this, intent));
			// The timeout is 15000 ms, that is 15 seconds.
			httpRequest.setTimeout(15000);
			httpRequest.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			// The GET has no body, so the declared length is zero.
			httpRequest.setHeader("Content-Length", String.valueOf("0"));
			httpRequest.setHeader("Accept-Language", "zh-cn");
			// ResultCallback broadcasts the intent once any response arrives.
			prinofenService.sendHttpRequest(httpRequest);
		} else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND"

				.equals(action)) {
		} else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SEARCH_PUBLIC_PLATFORM_FRIEND"

				.equals(action)) {
		} else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBLIC_PLATFORM_FRIEND_INFO"

				.equals(action)) {
		} else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBPLATFORM"
				.equals(action)) {
			// 获取公众号列表
			GetPubPlatformListReqArgs reqArgs = new GetPubPlatformListReqArgs();
			// A fresh request object is created for every sync.
			reqArgs.setListType(2);
			int version = PrinofenStore.UserPreferences
					.getInt("PUBLIC_PLATFORM_VERSION"

							+ PrinofenService.getCurrentUserId(), -1);
			// -1 is sent when no version has been stored for this user yet. Each successful reply
			// stores the server's version under the same key, so later syncs send the last version
			// seen.
			reqArgs.setListVersion(version);
			SocketRequest<GetPubPlatformListReqArgs, GetPubPlatformListRspArgs> task = new SocketRequest<GetPubPlatformListReqArgs, GetPubPlatformListRspArgs>(
					reqArgs, new PlatformListResponseHandler(this, intent));
			prinofenService.sendRequest(task);
		}
	}

	/**
	 * Sends a text message and returns its message row id. A resend reuses the stored row, while a
	 * new message inserts one through sendObject. Both paths then refresh the conversation, build
	 * the msg/info markup and send it as a socket request. The inline callback later sets
	 * send_status and broadcasts the intent with the status code.
	 */
	private long sendTextMessage(final Intent intent, boolean isResend) {
		long messageId = -1;
		long msgId = -1;
		if (isResend) {
			msgId = intent.getIntExtra("_id", -1);
		}
		// A resend without an _id returns -1 without sending anything.
		if (msgId == -1 && isResend) {
			return messageId;
		}
		String receiver = null;
		String msgContent = null;
		String msgFormCont = intent
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
		String contentType = intent
				.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
		String msgId_ = null;
		String recvFormCont = null;
		if (isResend) {
			// The row is marked before it is read back, so the stored content, target and msg_id
			// are reused unchanged.
			markMessageSent(msgId);
			Cursor cursor = null;
			try {
				cursor = prinofenService.getContentResolver().query(
						ContentUris.withAppendedId(ProviderUris.messageUri,
								msgId), null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					msgContent = cursor.getString(cursor
							.getColumnIndex("content"));
					receiver = cursor
							.getString(cursor
									.getColumnIndex("target"));
					contentType = cursor
							.getString(cursor
									.getColumnIndex("content_type"));
					cursor.getInt(cursor
							.getColumnIndex("message_type"));
					msgId_ = cursor.getString(cursor
							.getColumnIndex("msg_id"));
					recvFormCont = cursor
							.getString(cursor
									.getColumnIndex("formated_content"));
				}
			} catch (Exception e) {
				if (PrinofenLog.enabled) {
					PrinofenLog.debug("PublicPlatformLogic", e.getMessage());
					e.printStackTrace();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			messageId = msgId;
		} else {
			msgId_ = UUID.randomUUID().toString();

			receiver = intent
					.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			msgContent = intent
					.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");

			messageId = sendObject(msgContent, null, msgId_, receiver,
					1, contentType);
		}
		ContentValues cValues = new ContentValues();
		cValues.put("last_active_date", DateFormat
				.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
				.toString());
		cValues.put("send_sort_key",
				System.currentTimeMillis());
		cValues.put("target", receiver);
		cValues.put("message_category", 5);
		cValues.put("message_type", 1);
		cValues.put("content", msgContent);
		updateConversation(cValues);
		// The formatted time is split on "-" and joined again, which gives a run of digits from
		// year to second with no separators.
		String time = DateFormat.format("yyyy-MM-dd-kk-mm-ss",
				System.currentTimeMillis()).toString();
		String[] strs = time.split("-");
		StringBuffer str = new StringBuffer();
		for (String s : strs) {
			str.append(s);
		}
		String info = getSelfNickName();
		StringBuffer infoTem = new StringBuffer();
		infoTem.append("<info time=\"" + str + "\" ");
		// Both attributes are HTML-encoded so that quotes or angle brackets in the text cannot
		// break the markup. A null name or content is written as the literal text "null".
		infoTem.append("displayname=\"" + (info != null ? TextUtils.htmlEncode(info) : info) + "\" ");
		infoTem.append("context=\""
				+ (msgContent != null ? TextUtils.htmlEncode(msgContent) : msgContent)
				+ "\"/>");
		StringBuffer tem = new StringBuffer();
		tem.append("<cmd type=\"");
		// The cmd element is a fixed placeholder, and the info element carries the time, sender
		// name and text.
		String context = "<msg> <cmd type=\"cmd-type\"> <args key=\"cmd-key\" value=\"cmd-value\"/> </cmd>"
				+ infoTem + "</msg>";
		PublicPlatformMsgV5ReqArgs reqArgs = new PublicPlatformMsgV5ReqArgs();
		reqArgs.setClientType("Android");
		reqArgs.setContext(context);
		// The context type comes from the intent. On a resend, onIntent has already copied the
		// stored content type there.
		reqArgs.setContextType(intent
				.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE"));
		String target = intent
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		if (target != null) {
			// The target must be numeric, because Integer.valueOf throws NumberFormatException on
			// other text.
			reqArgs.setTargetUserId(Integer.valueOf(target));
		}
		// The row id is copied into a final local so that the anonymous callback can use it.
		final long msgRowId = messageId;
		SocketRequest<PublicPlatformMsgV5ReqArgs, PublicPlatformMsgV5RspArgs> task = new SocketRequest<PublicPlatformMsgV5ReqArgs, PublicPlatformMsgV5RspArgs>(
				reqArgs,
				new NetworkManager.ResponseCallback() {

					@Override
					public final void onResult(boolean isOK,
							Object result,
							int internalError) {
						PublicPlatformMsgV5RspArgs rspArgs = (PublicPlatformMsgV5RspArgs) result;
						int errorCode = internalError;
						if (isOK) {
							// The server status code is read only on success. Otherwise the
							// internal error code is reported.
							errorCode = rspArgs.getStatusCode();
						}
						ContentValues cValues = new ContentValues();
						if (isOK && 200 == errorCode) {
							cValues.put(
									"send_status", 1);
							// On success error_reason stores the status code, which is 200.
							cValues.put("error_reason",
									errorCode);
						} else {
							// send_status 3 covers both transport failures and non-200 replies.
							cValues.put(
									"send_status", 3);
						}

						prinofenService.getContentResolver().update(
								ContentUris.withAppendedId(
										ProviderUris.messageUri, msgRowId),
								cValues, null, null);
						// The requester receives both the code and whether it came from the
						// server.
						intent.putExtra(
								"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
						intent.putExtra(
								"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", isOK);
						prinofenService.sendBroadcast(intent);
					}
				});
		prinofenService.sendRequest(task);
		return messageId;
	}

	@Override
	public final void downloadImage(Intent intent) {

	}

	@Override
	public final SocketRequest<?, ?> createMessageTask(Intent intent, long messageId,
			String receiver, String msgContent, String msgFormCont,
			String contentType) {
		return null;
	}

	@Override
	public final long sendObject(String body, String formCont, String msgId,
			String receiver, int msgType, String contentType) {
		// Builds the outgoing message row. send_status starts at 2, and the response callbacks
		// later change it to 1 or 3.
		ContentValues values = new ContentValues();
		values.put("target", receiver);
		values.put("msg_id", msgId);
		values.put("content", body);
		values.put("formated_content", formCont);
		values.put("create_date", DateFormat.format(
				"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
		values.put("message_type", msgType);
		values.put("read_status", 1);
		values.put("receive_type", 1);
		values.put("send_flag", 0);
		values.put("send_sort_key", System.currentTimeMillis());
		values.put("send_status", 2);
		values.put("message_category", 4);
		values.put("content_type", contentType);
		Uri insertUri = prinofenService.getContentResolver().insert(
				ProviderUris.messageUri, values);
		// Returns -1 when the provider returns no URI, otherwise the id parsed from the inserted
		// row's URI.
		return (insertUri == null) ? -1 : ContentUris.parseId(insertUri);
	}

	@Override
	public final void onFileReady(long msgId, String msgID, File downloadFile) {

	}

	/**
	 * Returns the current user's nickname from the user table row whose _id equals the current
	 * user id, or null when no row matches.
	 */
	final String getSelfNickName() {
		String selfNickName = null;
		String userId = String.valueOf(PrinofenService.getCurrentUserId());
		Cursor cursor = null;
		try {
			cursor = prinofenService.getContentResolver().query(
					ProviderUris.userUri,
					new String[] { "nick_name" },

					"_id=?", new String[] { userId }, null);
			if (cursor != null) {
				// Only the first matching row is read.
				if (cursor.moveToNext()) {
					selfNickName = cursor.getString(cursor
							.getColumnIndex("nick_name"));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return selfNickName;
	}

	/**
	 * Fills provider values from a contact summary. Optional fields are written only when
	 * non-null, so an update leaves existing columns alone. A non-empty local name is also copied
	 * to the recent conversation's display_title as a side effect.
	 */
	void fillContactValues(ContentValues values, ContactSummaryInfo contact) {
		String name = contact.getLocalName();
		if (name != null) {
			values.put("local_name", name);
		}
		String newUri = contact.getUri();
		if (newUri != null) {
			values.put("uri", newUri);
			// open_sid is derived from the contact URI and is written only together with it.
			String openSid = NetworkUtils.getUriId(newUri);
			values.put("open_sid", openSid);
		}
		if (contact.getContactGroupId() != null) {
			values.put("contactGroupId",
					contact.getContactGroupId());
		}
		values.put("relationStatus",
				contact.getRelationStatus());
		if (contact.getPermission() != null) {
			values.put("permission", contact.getPermission());
		}
		values.put("_type", contact.getType());
		// The blocked list is loaded only once, from contacts whose is_blocked is 1.
		if (blockedUserIds == null) {
			blockedUserIds = new ArrayList<Integer>();
			Cursor cursor = null;
			try {
				cursor = prinofenService.getContentResolver().query(
						ProviderUris.contactUri, new String[] { "user_id" },
						"is_blocked=?", new String[] { String.valueOf(1) },
						null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						blockedUserIds.add(cursor.getInt(0));
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		int remoteUserId = contact.getUserId();
		values.put("user_id", contact.getUserId());
		// is_blocked is always written, as 1 or 0, based on the cached list.
		if (blockedUserIds.contains(remoteUserId)) {
			values.put("is_blocked", 1);
		} else {
			values.put("is_blocked", 0);
		}
		// The title is read back from values, so it is present only when this contact supplied a
		// local name.
		String title = values.getAsString("local_name");
		if (!TextUtils.isEmpty(title)) {
			String target = String.valueOf(contact.getUserId());
			if (!TextUtils.isEmpty(target)) {
				ContentValues conValues = new ContentValues();
				if (title != null && title.trim().length() > 0) {
					conValues.put("display_title", title);
					prinofenService.getContentResolver().update(
							ProviderUris.recentConversationUri, conValues,
							"target=?",
							new String[] { String.valueOf(target) });
				}
			}
		}
		values.put("ower_id",
				String.valueOf(PrinofenService.getCurrentUserId()));
	}

	/**
	 * Asks the server to open a conversation with the target user. When the intent has no target,
	 * the request is sent without a destination id. A non-numeric target throws
	 * NumberFormatException.
	 */
	private void askOpenConversation(Intent intent) {
		OpenPublicPlatformV5ReqArgs reqArgs = new OpenPublicPlatformV5ReqArgs();
		reqArgs.setClientType("Android");
		String uri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		if (uri != null) {
			reqArgs.setDesUserId(Integer.valueOf(uri));
		}
		SocketRequest<OpenPublicPlatformV5ReqArgs, OpenPublicPlatformV5RspArgs> task = new SocketRequest<OpenPublicPlatformV5ReqArgs, OpenPublicPlatformV5RspArgs>(
				reqArgs, new OpenPlatformResponseHandler(this));
		prinofenService.sendRequest(task);
	}

	/**
	 * Asks the server to close a conversation with the target user. Its target handling matches
	 * askOpenConversation.
	 */
	private void askCloseConversation(Intent intent) {
		ClosePublicPlatformV5ReqArgs reqArgs = new ClosePublicPlatformV5ReqArgs();
		reqArgs.setClientType("Android");
		String uri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		if (uri != null) {
			reqArgs.setDesUserId(Integer.valueOf(uri));
		}
		SocketRequest<ClosePublicPlatformV5ReqArgs, ClosePublicPlatformV5RspArgs> task = new SocketRequest<ClosePublicPlatformV5ReqArgs, ClosePublicPlatformV5RspArgs>(
				reqArgs, new ClosePlatformResponseHandler(this));
		prinofenService.sendRequest(task);
	}
}
