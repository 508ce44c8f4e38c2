package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 下载任务
 * 
 */
@ValueObject
public class DownloadTask {

	/**
	 * 属性说明： 下载内容
	 */
	private FileDownload downloadTasks;

	/**
	 * 属性说明： 下载地址
	 */
	private String downloadURL;

	public FileDownload getDownloadTasks() {
		return downloadTasks;
	}

	public void setDownloadTasks(FileDownload downloadTasks) {
		this.downloadTasks = downloadTasks;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
