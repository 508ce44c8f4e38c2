/*
 * Holds a volatile interrupted flag that interrupt sets and isInterrupted reads, plus an optional
 * worker thread reference set by attachThread; nothing in the class clears the flag, so an
 * instance stays interrupted once set.
 */
package com.huawei.nd.util.interruptable;

/**
 * 类描述：可以被中断接口的抽象实现类<br/>
 * 
 * 完成接口中共用的方法
 */
public class AbstractInterruptable implements Interruptable {
	/*
	 * 线程中断标志位
	 */
	private volatile boolean isInterrupted;

	/*
	 * 线程引用
	 */
	private Thread workingThread;

	@Override
	public void interrupt() {
		if (!isInterrupted())
			isInterrupted = true;
	}

	@Override
	public boolean isInterrupted() {
		return isInterrupted;
	}

	/**
	 * 功能描述 : 该类的子类若不需要线程应用，故不需要调用这两个方法
	 * 
	 * @param thread
	 *            工作线程
	 */

	@Override
	public void attachThread(Thread thread) {
		workingThread = thread;
	}

	@Override
	public Thread attachedThread() {
		return workingThread;
	}
}
