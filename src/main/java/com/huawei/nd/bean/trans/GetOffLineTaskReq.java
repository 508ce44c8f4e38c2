package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.RequestObject;

/**
 * 
 * 属性说明：
 * 获取离线任务
 * 
 */
@RequestObject(command = "getOffLineTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class GetOffLineTaskReq {
	
	private String MSISDN;
	
	public String getMSISDN() {
		return MSISDN;
	}
	public void setMSISDN(String mSISDN) {
		this.MSISDN = mSISDN;
	}
}
