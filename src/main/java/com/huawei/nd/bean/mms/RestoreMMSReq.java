package com.huawei.nd.bean.mms;

/**
 * 
 * 恢复短彩信到手机请求
 * 
 */
public class RestoreMMSReq
{

	/**
	 * 属性说明： 用户账号
	 */
	private String account;

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}
}
