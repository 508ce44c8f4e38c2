/*
 * Response listing offline tasks: a result code, a description and an array of Offline entries,
 * each kept and returned as given.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.Offline;

/**
 * 
 * 属性说明：
 * 获取离线任务
 * 
 */
@ResponseObject
public class GetOffLineTaskResp {
	
	/**
	 * 属性说明： 结果码
	 */
	private int resultCode;

	/**
	 * 属性说明： 结果描述
	 */
	private String desc;
	
	
	/**
	 * The array is named array with the element name offline, the same names UpdateOffLineTaskReq
	 * uses for its Offline array.
	 */
	@ArrayDesc(arrName = "array", eleName="offline")
	private Offline[] offline;


	public int getResultCode() {
		return resultCode;
	}


	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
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


	public Offline[] getOffline() {
		return offline;
	}


	public void setOffline(Offline[] offline) {
		this.offline = offline;
	}

	
	

}
