/*
 * Holds an MMS backup request: an account and an int user type, which starts at 0.
 */
package com.huawei.nd.bean.mms;

public class BackupMMSReq
{
	private String account;
	private int usrType;

	public int getUsrType()
	{
		return usrType;
	}

	public void setUsrType(int usrType)
	{
		this.usrType = usrType;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getAccount()
	{
		return account;
	}
}
