/*
 * Callback for the open-conversation request sent by PublicPlatformLogic.askOpenConversation. It
 * starts from the internal error code and replaces it with the server status code only when the
 * call succeeded and a response object is present.
 */
package cn.com.prinofen.logic;

import android.content.ContentValues;

import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.protobuf.message.OpenPublicPlatformV5RspArgs;

final class OpenPlatformResponseHandler implements
		NetworkManager.ResponseCallback {
	final PublicPlatformLogic logic;

	OpenPlatformResponseHandler(final PublicPlatformLogic logic) {
		this.logic = logic;
	}

	@Override
	public final void onResult(final boolean isOK,
			final Object result, final int internalError) {
		OpenPublicPlatformV5RspArgs rspArgs = (OpenPublicPlatformV5RspArgs) result;
		int statusCode = internalError;
		ContentValues values = new ContentValues();
		if (isOK && rspArgs != null) {
			statusCode = rspArgs.getStatusCode();
		}
	}
}
