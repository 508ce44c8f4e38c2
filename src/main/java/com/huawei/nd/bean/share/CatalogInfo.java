package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 目录信息
 * 
 */
@ValueObject
public class CatalogInfo {

	/**
	 * 属性说明： 目录ID
	 */
	private String catalogID;

	/**
	 * 属性说明： 目录名称
	 */
	private String catalogName;

	public String getCatalogID() {
		return catalogID;
	}

	public String getCatalogName() {
		return catalogName;
	}
}
