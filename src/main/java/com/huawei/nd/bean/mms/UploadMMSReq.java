package com.huawei.nd.bean.mms;

/**
 * 
 * 上传一条短彩信请求
 * 
 */
public class UploadMMSReq
{

	/**
	 * 属性说明： 用户账号
	 */
	private String usr;

	/**
	 * 属性说明： 0：短信；1：彩信
	 */
	private int index;

	/**
	 * 属性说明： 手机中短彩信的ID
	 */
	private String id;

	/**
	 * 属性说明： 用户类型
	 */
	private int usrType;

	public String getUsr()
	{
		return usr;
	}

	public void setUsr(String usr)
	{
		this.usr = usr;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public int getUsrType()
	{
		return usrType;
	}

	public void setUsrType(int usrType)
	{
		this.usrType = usrType;
	}
}
