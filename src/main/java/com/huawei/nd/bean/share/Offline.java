package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 离线任务
 * 
 */
@ValueObject
public class Offline {

	/**
	 * 属性说明： 任务ID
	 */
	private String taskID;

	/**
	 * 属性说明： 下载地址
	 */
	private String url;

	/**
	 * 属性说明： 任务状态
	 */
	private int state;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getUrl() {
		return url;
	}

	public int getState() {
		return state;
	}
}
