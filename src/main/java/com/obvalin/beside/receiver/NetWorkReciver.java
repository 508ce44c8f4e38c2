package com.obvalin.beside.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obvalin.beside.application.BesideInitUtil;

/**
 * 网络状态接收器：网络恢复时重发发送队列中的广播
 */
public class NetWorkReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The sticky broadcast handed over at registration tells of no change.
		if (isInitialStickyBroadcast()) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()
				&& !TextUtils.isEmpty(BesideInitUtil.getCKEY())) {
			BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager
					.reSendAllFailedBroadcast();
		}
	}
}
