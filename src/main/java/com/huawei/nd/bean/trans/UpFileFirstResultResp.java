/*
 * Response to an upload request, holding a result code, a description and one UploadResult. The
 * UploadResult carries the task ID, the redirection URL, and the new content and catalog IDs.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.UploadResult;

/**
 * 
 * 属性说明：
 * 集合：上传内容结果
 * 
 */
@ResponseObject
public class UpFileFirstResultResp {
	
	/**
	 * 属性说明： 结果码
	 */
	private int resultCode;

	/**
	 * 属性说明： 结果描述
	 */
	private String desc;
	
	/**
	 * 属性说明：
	 * 结果信息
	 * 
	 */
	private UploadResult uploadResult;
	
	
	
	

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public UploadResult getUploadResult() {
		return uploadResult;
	}

	public void setUploadResult(UploadResult uploadResult) {
		this.uploadResult = uploadResult;
	}

	/**
	 * These accessors are named Description, while the field is desc.
	 */
	public String getDescription() {
		return desc;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}
	
	

}
