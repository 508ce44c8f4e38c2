package com.huawei.nd.bean.mms;

/**
 * 
 * 下载一条短彩信请求
 * 
 */
public class DownloadMMSReq
{

	/**
	 * 属性说明： 用户账号
	 */
	private String usr;

	/**
	 * 属性说明： 云端消息ID
	 */
	private String id;

	public String getUsr()
	{
		return usr;
	}

	public void setUsr(String usr)
	{
		this.usr = usr;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
