package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 缩略图地址
 * 
 */
@ValueObject
public class ThbnlURL {

	/**
	 * 属性说明： 内容ID
	 */
	private String contentID;

	/**
	 * 属性说明： 缩略图地址
	 */
	private String url;

	public String getContentID() {
		return contentID;
	}

	public String getUrl() {
		return url;
	}
}
