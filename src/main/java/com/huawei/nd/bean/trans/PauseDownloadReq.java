package com.huawei.nd.bean.trans;

/**
 * 
 * 暂停下载
 * 
 */
public class PauseDownloadReq {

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
