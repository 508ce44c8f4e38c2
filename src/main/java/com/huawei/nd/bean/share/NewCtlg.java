package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 新建目录
 * 
 */
@ValueObject
public class NewCtlg {

	/**
	 * 属性说明： 父目录ID
	 */
	private String parentCtlgID;

	/**
	 * 属性说明： 目录名称
	 */
	private String ctlgName;

	public void setParentCtlgID(String parentCtlgID) {
		this.parentCtlgID = parentCtlgID;
	}

	public void setCtlgName(String ctlgName) {
		this.ctlgName = ctlgName;
	}
}
