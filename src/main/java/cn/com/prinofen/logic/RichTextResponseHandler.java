/*
 * Final step of an image share. It records the outcome of the rich-text request on both the
 * rich-text row and the message row. A 200 reply marks them received (2) and sent (1), and any
 * other result marks both 3.
 */
package cn.com.prinofen.logic;

import android.content.ContentValues;

import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.protobuf.message.RichTextInfoV5RspArgs;
import cn.com.prinofen.store.ProviderUris;

final class RichTextResponseHandler implements
		NetworkManager.ResponseCallback {
	final PublicPlatformLogic logic;
	/**
	 * Message row id passed as a string, used both as conversation_id in the rich-text table and
	 * as _id in the message table.
	 */
	final String msgId;

	RichTextResponseHandler(final PublicPlatformLogic logic,
			final String msgId) {
		this.logic = logic;
		this.msgId = msgId;
	}

	@Override
	public final void onResult(final boolean isOK,
			final Object result, final int internalError) {
		RichTextInfoV5RspArgs rspArgs = (RichTextInfoV5RspArgs) result;
		int statusCode = internalError;
		if (isOK) {
			// The server status code is read only on success. Otherwise the internal error code
			// stays.
			statusCode = rspArgs.getStatusCode();
		}
		ContentValues cValues = new ContentValues();
		ContentValues messageValues = new ContentValues();
		if (isOK && 200 == statusCode) {
			cValues.put("receive_status", 2);
			messageValues.put("send_status", 1);
		} else {
			cValues.put("receive_status", 3);
			messageValues.put("send_status", 3);
		}
		// The rich-text rows are matched by conversation_id equal to the message row id.
		logic.prinofenService
				.getContentResolver()
				.update(
						ProviderUris.richTextMessageUri,
						cValues,
						"conversation_id= ?",
						new String[] { msgId });
		logic.prinofenService
				.getContentResolver()
				.update(
						ProviderUris.messageUri,
						messageValues,
						"_id= ?",
						new String[] { String.valueOf(msgId) });
	}
}
