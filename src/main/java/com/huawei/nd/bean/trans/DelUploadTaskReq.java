/*
 * Request for the delUploadTask command on the IUploadAndDownload path, naming an account, an
 * upload task ID and a file name. The Order annotation lists these three fields in their
 * declaration order. The accessors store and return them unchanged.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 
 * 属性说明：
 * 删除已记录的上传任务信息
 * 
 * 
 */
@Order(sort = "account,uploadTaskID,fileName")
@RequestObject(command = "delUploadTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class DelUploadTaskReq {
	
	/**
	 * 属性说明：
	 * 用户账号
	 * 
	 * 
	 */
	private String account;
	
	/**
	 * 属性说明：
	 * 上传任务ID
	 * 
	 * 
	 */
	private String uploadTaskID;
	
	/**
	 * 属性说明：
	 * 文件名称
	 * 
	 * 
	 */
	private String fileName;

	
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
	

	public String getUploadTaskID() {
		return uploadTaskID;
	}

	public void setUploadTaskID(String uploadTaskID) {
		this.uploadTaskID = uploadTaskID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	
}
