/*
 * Runs the Beside setup in onCreate through the shared BesideInitUtil instance, with false for the
 * separate-process flag. When memory runs low, it closes that instance's image cache.
 */
package com.obvalin.beside.application;

import android.app.Application;

/**
 * Beside的Application，启动时初始化Beside<br>
 * 
 * @see BesideInitUtil
 * */
public class BesideApplication extends Application {

	private BesideInitUtil mBesideInitUtil;

	@Override
	public void onCreate() {
		mBesideInitUtil = BesideInitUtil.getBesideInitUtilInstance();
		mBesideInitUtil.initBeside(this, false);
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mBesideInitUtil.closeImageCache();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
