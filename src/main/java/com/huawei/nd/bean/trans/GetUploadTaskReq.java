package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.RequestObject;

/**
 * 
 * 属性说明：
 * 获取上传任务
 * 
 */
@RequestObject(command = "getUploadTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class GetUploadTaskReq {
	
	/**
	 * 属性说明：
	 * 用户账号
	 */
	private String account;
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
