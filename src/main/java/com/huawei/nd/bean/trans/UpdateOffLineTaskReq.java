/*
 * Request for the updateOffLineTask command on the IUploadAndDownload path. It carries an MSISDN,
 * an array of Offline entries and an int state, listed in that order by the Order annotation.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.Offline;

/**
 * 
 * 属性说明：
 * 修改删除记录
 * 
 */
@Order(sort = "MSISDN,offLine,state")
@RequestObject(command = "updateOffLineTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class UpdateOffLineTaskReq {
	
	String MSISDN = null;
	
	/**
	 * The array is named array with the element name offline. It starts as null, and state starts
	 * at 0.
	 */
	@ArrayDesc(arrName = "array", eleName="offline")
	Offline[] offLine = null;
	
	int state = 0;

	
	public String getMSISDN() {
		return MSISDN;
	}
	public void setMSISDN(String MSISDN) {
		this.MSISDN = MSISDN;
	}
	public Offline[] getOffLine() {
		return offLine;
	}
	public void setOffLine(Offline[] offLine) {
		this.offLine = offLine;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	
	
}
