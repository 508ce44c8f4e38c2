package com.huawei.nd.bean.trans;

/**
 * 
 * 删除下载任务
 * 
 */
public class DelDownloadTaskReq {

	/**
	 * 属性说明： 内容ID
	 */
	private String contentID;

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}
}
