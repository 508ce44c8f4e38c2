/*
 * Writes each message to logcat and also queues it for appending to an hourly file in public
 * storage. The four logging methods replace a null message with "null", hand a write task to a
 * one-thread executor, then return Log's result, so callers never wait on file I/O. A single
 * worker keeps lines in submission order. clearPendingLogs drops queued writes, and shutdown stops
 * new ones.
 */
package cn.com.prinofen;

import android.os.Environment;
import android.os.Process;
import android.util.Log;

import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.NamedThreadFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 日志工具类，同时将日志异步追加写入外部存储中的日志文件。
 *
 */
public final class PrinofenLog {
	
	/**
	 * The logging methods never read this flag; it gates callers' own checks and the rejection
	 * message.
	 */
	public static boolean enabled = true;
	/**
	 * With a core size of 0 and a maximum of 1, the pool runs at most one worker, which exits
	 * after 5 idle seconds. Because the queue is unbounded, tasks are rejected only after
	 * shutdown.
	 */
	private static final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(
			0,
			1,
			5L,
			TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(),
			new NamedThreadFactory("LogF", 10),
			new RejectedExecutionHandler() {
				
				@Override
				public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
					// Cancelling marks the rejected FutureTask as done instead of leaving it
					// pending.
					if (runnable instanceof FutureTask) {
						((FutureTask<?>) runnable).cancel(true);
					}
					if (enabled) {
						Log.d("LogF", "mExecutor.rejectedExecution.r = " + runnable);
					}
				}
			}
	);
	
	public static int debug(String tag, String msg) {
		if (msg == null) {
			msg = "null";
		}
		writeLogToFile("D", tag, msg, null);
		return Log.d(tag, msg);
	}
	
	public static int warn(String tag, String msg) {
		if (msg == null) {
			msg = "null";
		}
		writeLogToFile("W", tag, msg, null);
		return Log.w(tag, msg);
	}
	
	public static int error(String tag, String msg) {
		if (msg == null) {
			msg = "null";
		}
		writeLogToFile("E", tag, msg, null);
		return Log.e(tag, msg);
	}
	
	public static int errorWithThrowable(String tag, String msg, Throwable tr) {
		if (msg == null) {
			msg = "null";
		}
		writeLogToFile("E", tag, msg, tr);
		return Log.e(tag, msg, tr);
	}
	
	public static void clearPendingLogs() {
		// Only writes not yet started are dropped; one already running still finishes.
		mExecutor.getQueue().clear();
	}
	
	public static void shutdown() {
		if (!mExecutor.isShutdown()) {
			// Queued writes still run after this. Later log calls still reach logcat, but their
			// file writes are rejected.
			mExecutor.shutdown();
		}
	}
	
	/**
	 * The timestamp and file name are computed when the task runs, so a delayed line carries the
	 * time it was written.
	 */
	private static void writeLogToFile(final String level, final String tag, final String msg, final Throwable tr) {
		mExecutor.execute(new FutureTask<Void>(
				new Callable<Void>() {
					
					@Override
					public final Void call() throws Exception {
						// When external storage is not mounted, the line is skipped silently.
						if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
							return null;
						}
						StringBuffer sb = new StringBuffer();
						// Each line holds the level, the month-day time with milliseconds, a
						// colon, then pid, tid, tag and message, separated by spaces.
						sb.append(level)
							.append(' ')
							.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()))
							.append(':')
							.append(' ')
							.append(Process.myPid())
							.append(' ')
							.append(Process.myTid())
							.append(' ')
							.append(tag)
							.append(' ')
							.append(msg);
						if (tr != null) {
							sb.append(System.getProperties().getProperty("line.separator"))
								.append(Log.getStackTraceString(tr));
						}
						sb.append(System.getProperties().getProperty("line.separator"));
						// The hour in the name starts a new file each hour, so lines from the same
						// hour share a file.
						appendToFile(new File(PrinofenStore.getPublicDir(PrinofenStore.logDir)
								, "log-"
								+ new SimpleDateFormat("yyyyMMdd-HH").format(new Date()) 
								+ PrinofenStore.logSuffix)
							, sb.toString(), true);
						sb.setLength(0);
						return null;
					}
				}) {
		});
	}
	
	private static boolean appendToFile(File file, String msg, boolean createIfNotExist) {
		boolean result = false;
		BufferedWriter writer = null;
		BufferedReader reader = null;
		try {
			if (!file.exists()) {
				File dir = file.getParentFile();
				if (!dir.exists()) {
					// The mkdirs result is ignored; if creation fails, the exists check below
					// skips writing and the result stays false.
					dir.mkdirs();
				}
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
			// For example, a 2500-character message is copied as 1024, 1024 and 452 characters, so
			// count reaches 2500 and the result is true.
			int count = 0, n = 0;
			if (file.exists()) {
				reader = new BufferedReader(new StringReader(msg));
				writer = new BufferedWriter(new FileWriter(file, true));
				char buffer[] = new char[ 1024 ];
				while ((n = reader.read(buffer, 0, buffer.length)) != -1) {
					writer.write(buffer, 0, n);
					count += n;
				}
				writer.flush();
			}
			result = (msg.length() == count);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
	
}
