package cn.com.prinofen.util;

import android.content.Context;
import android.os.PowerManager;

import cn.com.prinofen.PrinofenLog;

/**
 * <p>
 * The wake lock holder for keep android device waking up.
 * </p>
 */
public final class WakeLockHolder {

	/**
	 * wake lock.
	 */
	public final PowerManager.WakeLock wakeLock;

	/**
	 * tag for logging.
	 */
	public final String tag;

	/**
	 * constructor with tag.
	 * @param context
	 *        context
	 * @param tag
	 *        tag for logging.
	 */
	public WakeLockHolder(Context context,String tag) {
		this.tag = tag;
		// A partial wake lock keeps the CPU running while the screen may turn off. It is only
		// created here, and callers acquire it through the public field.
		this.wakeLock = ((PowerManager) context.getApplicationContext()
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.tag);
	}

	/**
	 * release wake lock.
	 */
	public synchronized void release() {
		if (this.wakeLock != null) {
            if(PrinofenLog.enabled) {
                PrinofenLog.debug(this.tag, "releaseWakeLock.mWakeLock.isHeld() = " + this.wakeLock.isHeld());
            }
			// Releasing an unheld lock throws, hence the check, made with the release as one step (the
			// socket thread's queue end and the service's destroy may release at once). Each call
			// releases once, so under default reference counting a lock acquired twice stays held.
			if (this.wakeLock.isHeld()) {
				this.wakeLock.release();
			}
		}
	}
}
