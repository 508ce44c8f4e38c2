package com.huawei.nd.util.interruptable;

/**
 * 类描述：可以被中断的对象接口<br/>
 * 
 * 工作线程检查中断标志并自行结束，中断方可等待所附加的线程
 */
public interface Interruptable {

	/**
	 * 设置中断标志
	 */
	void interrupt();

	/**
	 * 是否已设置中断标志
	 */
	boolean isInterrupted();

	/**
	 * 附加工作线程
	 * 
	 * @param thread
	 *            工作线程
	 */
	void attachThread(Thread thread);

	/**
	 * 获取附加的工作线程
	 */
	Thread attachedThread();
}
