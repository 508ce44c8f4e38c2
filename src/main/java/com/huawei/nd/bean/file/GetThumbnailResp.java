/*
 * Holds a thumbnail response: a result code, a description, and ThbnlURL entries, each an element
 * named thbnlURL under the array wrapper.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.ThbnlURL;

@ResponseObject
public class GetThumbnailResp {

	private int resultCode;
	@ArrayDesc(arrName = "array", eleName = "thbnlURL")
	private ThbnlURL[] thbnlURL;
	private String desc;
	
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	/**
	 * The accessors use the name description while the field is desc.
	 */
	public String getDescription() {
		return desc;
	}
	public void setDescription(String description) {
		this.desc = description;
	}
	
	public ThbnlURL[] getThbnlURL() {
		return thbnlURL;
	}

	public void setThbnlURL(ThbnlURL[] thbnlURL) {
		this.thbnlURL = thbnlURL;
	}
	
	
	
}
