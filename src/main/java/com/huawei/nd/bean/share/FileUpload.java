package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 续传的文件
 * 
 */
@ValueObject
public class FileUpload {

	/**
	 * 属性说明： 本地文件路径
	 */
	private String fName;

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}
}
