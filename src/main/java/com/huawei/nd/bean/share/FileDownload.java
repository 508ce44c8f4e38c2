package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 续传的下载内容
 * 
 */
@ValueObject
public class FileDownload {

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
