package com.huawei.nd.bean.mms;

/**
 * 
 * 彩信地址
 * 
 */
public class MMSAddr
{

	/**
	 * 属性说明： 地址
	 */
	private String address;

	/**
	 * 属性说明： 地址类型：137 发件人，151 收件人，130 抄送，129 密送
	 */
	private int type;

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
