package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.ContentInfo;

/**
 * 
 * 获取内容信息
 * 
 */
@ResponseObject
public class GetContentInfoResp {

	/**
	 * 属性说明： 结果码
	 */
	private int resultCode;

	/**
	 * 属性说明： 结果描述
	 */
	private String desc;

	/**
	 * 属性说明： 内容信息
	 */
	private ContentInfo contentInfo;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}
}
