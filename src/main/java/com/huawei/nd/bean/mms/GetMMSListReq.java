package com.huawei.nd.bean.mms;

/**
 * 
 * 获取云端短彩信列表请求
 * 
 */
public class GetMMSListReq
{

	/**
	 * 属性说明： 0：只取总数；1：取bNum到eNum的记录
	 */
	private int type;

	/**
	 * 属性说明： 用户账号
	 */
	private String account;

	/**
	 * 属性说明： 从第几条记录开始
	 */
	private int bNum;

	/**
	 * 属性说明： 到第几条记录结束
	 */
	private int eNum;

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public int getbNum()
	{
		return bNum;
	}

	public void setbNum(int bNum)
	{
		this.bNum = bNum;
	}

	public int geteNum()
	{
		return eNum;
	}

	public void seteNum(int eNum)
	{
		this.eNum = eNum;
	}
}
