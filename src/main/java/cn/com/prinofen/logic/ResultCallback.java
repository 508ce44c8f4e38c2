/*
 * Callback for the recommended-friends HTTP request. Whatever status code comes back, it
 * broadcasts the original intent so that the requester always hears back.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager;

final class ResultCallback implements NetworkManager.HttpResponseCallback {
	final PublicPlatformLogic logic;
	final Intent intent;

	ResultCallback(final PublicPlatformLogic logic, final Intent intent) {
		this.logic = logic;
		this.intent = intent;
	}

	@Override
	public final void onResponse(final HttpResponse2 httpResponse) {
		int httpCode = httpResponse.statusCode;
		logic.prinofenService.sendBroadcast(intent);
	}
}
