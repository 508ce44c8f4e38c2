package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;

/**
 * 
 * 添加离线任务
 * 
 */
@ResponseObject
public class AddOffLineTaskResp {

	/**
	 * 属性说明： 结果码
	 */
	private int resultCode;

	/**
	 * 属性说明： 结果描述
	 */
	private String desc;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}
}
