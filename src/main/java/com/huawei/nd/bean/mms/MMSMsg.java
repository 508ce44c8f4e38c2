/*
 * Wraps one message: its content ID, user and an IMsg payload such as MMsg. Fields are
 * package-private, so classes in this package may set them directly.
 */
package com.huawei.nd.bean.mms;

public class MMSMsg
{
	String contentID;
	String usr;
	IMsg msg;

	public String getContentID()
	{
		return contentID;
	}

	public void setContentID(String contentID)
	{
		this.contentID = contentID;
	}

	public String getUsr()
	{
		return usr;
	}

	public void setUsr(String usr)
	{
		this.usr = usr;
	}

	public IMsg getMsg()
	{
		return msg;
	}

	public void setMsg(IMsg msg)
	{
		this.msg = msg;
	}
}
