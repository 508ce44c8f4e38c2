/*
 * Upload callback for an image share started by PublicPlatformLogic. After a successful upload it
 * builds a msg/info element holding an escaped OBJECT tag that names the image by its MD5 hash and
 * extension. It sends that element as a public-platform message and passes the upload result on to
 * ShareImageResponseHandler. An upload error marks the message row failed with send_status 3.
 */
package cn.com.prinofen.logic;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.notice.UpDownloader;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5RspArgs;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.FileUtil;

import java.io.File;

final class ShareUploadListener implements UpDownloader.UploadCallback {
	final PublicPlatformLogic logic;
	final Intent intent;
	final File file;
	final File bigFile;
	final String conversationTarget;
	/**
	 * Row id of the message in the message provider, the row whose status this chain updates.
	 */
	final long msgId;

	ShareUploadListener(final PublicPlatformLogic logic, final Intent intent,
			final File file, final File bigFile,
			final String conversationTarget, final long msgId) {
		this.logic = logic;
		this.intent = intent;
		this.file = file;
		this.bigFile = bigFile;
		this.conversationTarget = conversationTarget;
		this.msgId = msgId;
	}

	@Override
	public final HttpResponse2 execute(final HttpRequest httpRequest) {
		return logic.prinofenService.getHttpResult(httpRequest);
	}

	@Override
	public final void onSuccess(final String ts) {
		String name = FileMd5Util.computeFileMd5(file);
		String suffix = FileUtil.getExtension(file.getAbsolutePath());
		if (!TextUtils.isEmpty(suffix)) {
			suffix = suffix.toLowerCase();
		}
		// For example, a hash h and the file "x.PNG" give the name h + ".png".
		name = name + "." + suffix;
		// The formatted time is split on "-" and joined again, which gives a run of digits from
		// year to second with no separators.
		String time = DateFormat.format("yyyy-MM-dd-kk-mm-ss",
				System.currentTimeMillis()).toString();
		String[] strs = time.split("-");
		StringBuffer str = new StringBuffer();
		for (String s : strs) {
			str.append(s);
		}
		String info = logic.getSelfNickName();
		final StringBuffer infoTem = new StringBuffer();
		infoTem.append("<info time=\"" + str + "\" ");
		// String.valueOf turns a missing nickname into the text "null" before it is encoded.
		infoTem.append("displayname=\"" + TextUtils.htmlEncode(String.valueOf(info)) + "\" ");
		// The OBJECT tag is HTML-encoded so that it can sit inside the context attribute.
		infoTem.append("context=\""

				+ TextUtils.htmlEncode("<OBJECT TYPE=\"IMG\" ID=\"" + name
						+ "\"> </OBJECT>") + "\"/>");
		StringBuffer tem = new StringBuffer();
		tem.append("<cmd type=\"");
		// Unlike a text message, this context has no cmd element, only the info element.
		String context = "<msg> "

				+ infoTem + "</msg>";

		final PublicPlatformMsgV5ReqArgs reqArgs = new PublicPlatformMsgV5ReqArgs();
		reqArgs.setClientType("Android");
		reqArgs.setContext(context);

		String target = intent
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		if (target != null) {
			// The target must be numeric, because Integer.valueOf throws NumberFormatException on
			// other text.
			reqArgs.setTargetUserId(Integer.valueOf(target));
		}
		// The row id is passed as a string, which ShareImageResponseHandler parses back on
		// failure.
		final SocketRequest<PublicPlatformMsgV5ReqArgs, PublicPlatformMsgV5RspArgs> task = new SocketRequest<PublicPlatformMsgV5ReqArgs, PublicPlatformMsgV5RspArgs>(
				reqArgs, new ShareImageResponseHandler(logic, intent, file,
						bigFile, conversationTarget, ts, String.valueOf(msgId)));
		logic.prinofenService.sendRequest(task);
	}

	@Override
	public final void onError() {
		// A failed upload marks the message failed, and no message is sent to the server.
		ContentValues cValues = new ContentValues();
		cValues.put("send_status", 3);
		logic.prinofenService.getContentResolver().update(
				ContentUris.withAppendedId(ProviderUris.messageUri, msgId),
				cValues, null, null);
	}
}
