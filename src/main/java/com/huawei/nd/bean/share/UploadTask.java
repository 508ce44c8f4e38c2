/*
 * Groups an upload task ID, a resume URL and one FileUpload, each stored and returned unchanged by
 * its accessor pair.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class UploadTask {

	/**
	 * 属性说明：
	 * 任务ID
	 */
	private String taskID;

	/**
	 * 属性说明：
	 * 断点续传地址
	 */
	private String uploadURL;

	/**
	 * 属性说明：
	 * 相关文件信息
	 */

	private FileUpload fileUploads;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getUploadURL() {
		return uploadURL;
	}

	public void setUploadURL(String uploadURL) {
		this.uploadURL = uploadURL;
	}

	/**
	 * Returns a single FileUpload object; no array is kept here.
	 */
	public FileUpload getFileUploads() {
		return fileUploads;
	}

	public void setFileUploads(FileUpload fileUploads) {
		this.fileUploads = fileUploads;
	}

}
