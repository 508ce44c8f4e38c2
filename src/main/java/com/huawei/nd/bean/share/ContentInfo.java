package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 内容信息
 * 
 */
@ValueObject
public class ContentInfo {

	/**
	 * 属性说明： 内容ID
	 */
	private String contentID;

	/**
	 * 属性说明： 内容名称
	 */
	private String contentName;

	/**
	 * 属性说明： 内容大小
	 */
	private long contentSize;

	public String getContentID() {
		return contentID;
	}

	public String getContentName() {
		return contentName;
	}

	public long getContentSize() {
		return contentSize;
	}
}
