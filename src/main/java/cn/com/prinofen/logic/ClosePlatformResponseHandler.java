/*
 * Callback for the close-conversation request sent by PublicPlatformLogic.askCloseConversation. It
 * starts from the internal error code and replaces it with the server status code only when the
 * call succeeded and a response object is present.
 */
package cn.com.prinofen.logic;

import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.protobuf.message.ClosePublicPlatformV5RspArgs;

final class ClosePlatformResponseHandler implements
		NetworkManager.ResponseCallback {
	final PublicPlatformLogic logic;

	ClosePlatformResponseHandler(final PublicPlatformLogic logic) {
		this.logic = logic;
	}

	@Override
	public final void onResult(final boolean isOK,
			final Object result, final int internalError) {
		ClosePublicPlatformV5RspArgs rspArgs = (ClosePublicPlatformV5RspArgs) result;
		int statusCode = internalError;
		if (isOK && rspArgs != null) {
			statusCode = rspArgs.getStatusCode();
		}
	}
}
