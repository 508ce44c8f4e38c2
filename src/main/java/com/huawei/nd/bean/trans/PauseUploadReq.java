package com.huawei.nd.bean.trans;

/**
 * 
 * 暂停上传
 * 
 */
public class PauseUploadReq {

	/**
	 * 属性说明： 上传任务ID
	 */
	private String taskID;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
}
