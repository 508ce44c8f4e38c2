package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 上传任务的文件信息
 * 
 */
@ValueObject
public class FileUploadInfo {

	/**
	 * 属性说明： 文件名称
	 */
	private String contentName;

	/**
	 * 属性说明： 文件大小
	 */
	private long contentSize;

	public String getContentName() {
		return contentName;
	}

	public long getContentSize() {
		return contentSize;
	}
}
