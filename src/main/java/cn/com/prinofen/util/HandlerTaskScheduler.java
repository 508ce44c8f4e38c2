package cn.com.prinofen.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 基于{@link Handler}的定时任务执行器.
 */
public final class HandlerTaskScheduler {
	/** 任务回调线程 looper. **/
	private final Looper looper;
	/** handler. **/
	private final Handler handler;
	/** 已安排的任务. **/
	private final Map<Integer, Runnable> tasks;
	/** 操作tasks的锁. **/
	private final ReentrantReadWriteLock tasksLock;

	/**
	 * 构造方法.
	 * 
	 * <pre>
	 * 此构造方法会启动线程用于执行定时任务。
	 * </pre>
	 * 
	 * @param name
	 *            线程的name
	 */
	public HandlerTaskScheduler(String name) {
		// start the thread and get the looper
		HandlerThread thread =
				new HandlerThread(name, 3);
		// getLooper() blocks until the thread's looper exists, so start() must come first.
		thread.start();
		// prepare the message loop
		looper = thread.getLooper();
		handler = new Handler(looper);
		// initialize
		tasks = new LinkedHashMap<Integer, Runnable>();
		tasksLock = new ReentrantReadWriteLock();
	}

	/**
	 * 在指定时间后执行给定的任务.
	 * 
	 * <pre>
	 * 此方法使用 key 来标识任务。
	 * </pre>
	 * 
	 * @param key
	 *            key值，用于标识用途
	 * @param task
	 *            任务体
	 * @param delayMs
	 *            任务执行的延迟时间。
	 */
	public void scheduleWithKey(int key, Runnable task, long delayMs) {
		tasksLock.writeLock().lock();
		try {
			// A repeated key replaces the map entry and removes the task posted earlier under that
			// key from the handler.
			Runnable previous = this.tasks.get(key);
			if (previous != null) {
				handler.removeCallbacks(previous);
			}
			handler.postDelayed(task, delayMs);
			// Entries stay until cancel or shutdown, even after the task has run, so size() counts
			// executed tasks too.
			this.tasks.put(key, task);
		} finally {
			tasksLock.writeLock().unlock();
		}
	}

	/**
	 * 在指定时间后执行给定的任务.
	 * 
	 * @param task
	 *            任务体
	 * @param delayMs
	 *            任务执行的延迟时间。
	 */
	public void schedule(Runnable task, long delayMs) {
		// Keyed by hashCode, so two tasks with equal hash codes share one entry.
		this.scheduleWithKey(task.hashCode(), task, delayMs);
	}

	/**
	 * 获得已安排的任务.
	 * 
	 * @return 已安排的任务
	 */
	public List<Runnable> getScheduledTasks() {
		tasksLock.readLock().lock();
		try {

			return new ArrayList<Runnable>(this.tasks.values());
		} finally {
			tasksLock.readLock().unlock();
		}
	}

	/**
	 * 获得已安排的任务数.
	 * 
	 * @return 已安排的任务数
	 */
	public int size() {
		tasksLock.readLock().lock();
		try {

			return tasks.size();
		} finally {
			tasksLock.readLock().unlock();
		}
	}

	/**
	 * 取消指定 key 值的任务.
	 * 
	 * @param key
	 *            需要取消的任务的key。
	 * @return 已经被取消的任务。
	 */
	public Runnable cancel(int key) {
		Runnable task = null;
		tasksLock.writeLock().lock();
		try {
			task = this.tasks.remove(key);
			if (task != null) {
				// removeCallbacks drops every pending post of this Runnable, not only the latest
				// one.
				handler.removeCallbacks(task);
			}
		} finally {
			tasksLock.writeLock().unlock();
		}

		return task;
	}

	/**
	 * 取消任务.
	 * 
	 * @param task
	 *            需要取消的任务。
	 */
	public void cancel(Runnable task) {
		// Matches by hash code, so it cancels whichever task is stored under that key.
		this.cancel(task.hashCode());
	}

	/**
	 * 取消所有任务并退出消息循环.
	 */
	public void shutdown() {
		List<Runnable> tasks = this.getScheduledTasks();
		// remove tasks
		for (Runnable task : tasks) {
			handler.removeCallbacks(task);
		}
		tasks.clear();
		tasksLock.writeLock().lock();
		try {
			this.tasks.clear();
		} finally {
			tasksLock.writeLock().unlock();
		}

		// quit the message loop
		looper.quit();
	}
}
