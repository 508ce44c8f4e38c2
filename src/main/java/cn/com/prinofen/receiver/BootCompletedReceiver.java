package cn.com.prinofen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;

/**
 * 开机完成后把广播转给Service，由AccountLogic用缓存的账号自动登录。
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug("BootCompletedReceiver", "onReceive.action = " + intent.getAction());
		}
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			((App) context.getApplicationContext()).sendToService(new Intent(Intent.ACTION_BOOT_COMPLETED));
		}
	}
}
