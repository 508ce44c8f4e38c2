package cn.com.prinofen;

import android.content.Intent;

/**
 * Intent监听器。
 *
 */
public interface IntentListener {
	/**
	 * 收到Intent。
	 * 
	 * @param intent 收到的Intent。
	 */
	public void onIntent(Intent intent);
}
