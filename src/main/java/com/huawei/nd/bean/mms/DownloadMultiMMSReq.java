package com.huawei.nd.bean.mms;

/**
 * 
 * 下载多条短彩信请求
 * 
 */
public class DownloadMultiMMSReq
{

	/**
	 * 属性说明： 用户账号
	 */
	private String usr;

	/**
	 * 属性说明： 云端消息ID列表
	 */
	private String[] msgids;

	public String getUsr()
	{
		return usr;
	}

	public void setUsr(String usr)
	{
		this.usr = usr;
	}

	public String[] getMsgids()
	{
		return msgids;
	}

	public void setMsgids(String[] msgids)
	{
		this.msgids = msgids;
	}
}
