package com.huawei.nd.bean.trans;

import com.huawei.nd.bean.share.UploadTask;

/**
 * 
 * 断点续传上传文件
 * 
 */
public class ResumeUploadFileReq {

	/**
	 * 属性说明： 上传任务
	 */
	private UploadTask uploadTasks;

	public UploadTask getUploadTasks() {
		return uploadTasks;
	}

	public void setUploadTasks(UploadTask uploadTasks) {
		this.uploadTasks = uploadTasks;
	}
}
