package com.huawei.nd.util.interruptable;

/**
 * 类描述：传输任务因中断标志而停止时抛出
 */
public class InterruptedException extends Exception {
	private static final long serialVersionUID = 1L;

	public InterruptedException() {
		super();
	}
}
