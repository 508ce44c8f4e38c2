/*
 * Handles the reply to the message that announces an uploaded image. On a 200 reply it builds a
 * share-content action naming the file by its MD5 hash and extension, with its size and upload
 * result. That action is sent as a rich-text request, and RichTextResponseHandler sets the final
 * status. Any other result marks the message row failed with send_status 3.
 */
package cn.com.prinofen.logic;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5RspArgs;
import cn.com.prinofen.protobuf.message.RichTextInfoV5ReqArgs;
import cn.com.prinofen.protobuf.message.RichTextInfoV5RspArgs;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.FileUtil;

import java.io.File;

final class ShareImageResponseHandler implements
		NetworkManager.ResponseCallback {
	final PublicPlatformLogic logic;
	final Intent intent;
	final File file;
	final File bigFile;
	final String conversationTarget;
	/**
	 * Result string returned by the upload, sent as the file's url attribute.
	 */
	final String ts;
	/**
	 * Message row id kept as a string and parsed back with Long.parseLong on failure.
	 */
	final String msgId;

	ShareImageResponseHandler(final PublicPlatformLogic logic,
			final Intent intent, final File file, final File bigFile,
			final String conversationTarget, final String ts,
			final String msgId) {
		this.logic = logic;
		this.intent = intent;
		this.file = file;
		this.bigFile = bigFile;
		this.conversationTarget = conversationTarget;
		this.ts = ts;
		this.msgId = msgId;
	}

	@Override
	public final void onResult(final boolean isOK,
			final Object result, final int internalError) {
		PublicPlatformMsgV5RspArgs rspArgs = (PublicPlatformMsgV5RspArgs) result;
		int errorCode = internalError;
		// The server status code is read only on success. Otherwise the internal error code stays.
		if (isOK) {
			errorCode = rspArgs.getStatusCode();
		}
		ContentValues cValues = new ContentValues();
		if (isOK && 200 == errorCode) {
			// The extension is lowercased, so for example "photo.JPG" yields a name of the file's
			// MD5 hash followed by ".jpg".
			String suffix = FileUtil.getExtension(file.getAbsolutePath());
			if (!TextUtils.isEmpty(suffix)) {
				suffix = suffix.toLowerCase();
			}
			// The name is built the same way as in ShareUploadListener, so both messages refer to
			// the same file name.
			String name = FileMd5Util.computeFileMd5(file) + "." + suffix;
			String fileName = " <file name=\"" + name + "\"";
			String fileSize = " size=\"" + String.valueOf(file.length()) + "\"";
			String fileUrl = " url=\"" + ts + "\"";
			RichTextInfoV5ReqArgs reqArgs = new RichTextInfoV5ReqArgs();
			reqArgs.setEvent("ShareContent");
			// Each attribute fragment starts with a space, so plain concatenation gives a
			// well-formed file element inside the action.
			reqArgs.setContext("<action type=\"share-content\"> <transmit type=\"block\" session-id=\"\" />"
					+ fileName + fileSize + fileUrl
					+ " file-type=\"direct-send-image\" /> <preview-image> </preview-image> </action>");
			String target = intent
					.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			if (target != null) {
				// The target must be numeric, because Integer.valueOf throws NumberFormatException
				// on other text.
				reqArgs.setTargetUserId(Integer.valueOf(target));
			}
			SocketRequest<RichTextInfoV5ReqArgs, RichTextInfoV5RspArgs> task = new SocketRequest<RichTextInfoV5ReqArgs, RichTextInfoV5RspArgs>(
					reqArgs, new RichTextResponseHandler(logic, msgId));
			logic.prinofenService.sendRequest(task);
		} else {
			// Only the failure path writes here. On success the row is updated later by
			// RichTextResponseHandler.
			cValues.put("send_status", 3);
			logic.prinofenService.getContentResolver().update(
					ContentUris.withAppendedId(ProviderUris.messageUri,
							Long.parseLong(msgId)), cValues, null, null);
		}
	}
}
