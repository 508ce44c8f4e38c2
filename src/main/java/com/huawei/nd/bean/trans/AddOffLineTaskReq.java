/*
 * Request for the addOffLineTask command on the IUploadAndDownload path. It carries an MSISDN and
 * a URL in the order given by the Order annotation, and both start as null until set.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 
 * 属性说明：
 * 添加离线任务
 * 
 */
@Order(sort = "MSISDN,url")
@RequestObject(command = "addOffLineTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class AddOffLineTaskReq {
	
	private String MSISDN;
	private String url;
	
	
	public String getMSISDN() {
		return MSISDN;
	}
	public void setMSISDN(String mSISDN) {
		this.MSISDN = mSISDN;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	

}
