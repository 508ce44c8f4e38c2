package com.obvalin.beside.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count-down for timed recording: ticks every interval until the total has run out
 * (onFinish), or until cancel (onCancle with the time that had run). Callbacks come on the main
 * thread.
 */
public abstract class BesideCountDownTimer {

    private final long mTotal;
    private final long mInterval;
    private long mStartTime;
    private boolean mRunning;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long left = mTotal - (SystemClock.elapsedRealtime() - mStartTime);
            if (left <= 0) {
                mRunning = false;
                onFinish();
            } else {
                onTick(left);
                mHandler.postDelayed(this, Math.min(mInterval, left));
            }
        }
    };

    public BesideCountDownTimer(long millisInFuture, long countDownInterval) {
        mTotal = millisInFuture;
        mInterval = countDownInterval;
    }

    public synchronized void start() {
        mStartTime = SystemClock.elapsedRealtime();
        mRunning = true;
        onStart();
        mHandler.post(mTick);
    }

    /**
     * Stops a running count; onCancle gets how long it ran. Does nothing when not running.
     */
    public synchronized void cancel() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        mHandler.removeCallbacks(mTick);
        onCancle(SystemClock.elapsedRealtime() - mStartTime);
    }

    public abstract void onStart();

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public abstract void onCancle(long hasRecordTime);
}
