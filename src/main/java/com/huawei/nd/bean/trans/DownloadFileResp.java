/*
 * Response to a download request, holding a download URL, a result code and a description. Each
 * field is mapped through a FieldProp keyName, and the class sets needFetchKeyName on its
 * ResponseObject annotation.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ResponseObject;

/**
 * 
 * 属性说明：
 * 下载文件
 * 
 * 
 */
@ResponseObject(needFetchKeyName=true)
public class DownloadFileResp {

	/**
	 * 属性说明：
	 * 下载地址
	 * 
	 * 
	 */
	@FieldProp(keyName = "String")
	private String downloadURL;

	/**
	 * 属性说明： 结果码
	 */
	@FieldProp(keyName = "resultCode")
	private int resultCode;

	/**
	 * 属性说明： 结果描述
	 */
	@FieldProp(keyName = "desc")
	private String desc;
	
	
	
	
	
	/**
	 * The keyName given for downloadURL is the literal String, not downloadURL.
	 */
	public String getDownloadURL() {
		return downloadURL;
	}
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	/**
	 * These accessors are named Description, while the field and its keyName are desc.
	 */
	public String getDescription() {
		return desc;
	}
	public void setDescription(String desc) {
		this.desc = desc;
	}	
	
}
