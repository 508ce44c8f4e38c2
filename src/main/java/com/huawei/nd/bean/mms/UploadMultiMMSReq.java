/*
 * Names a user and two ID arrays, one of SMS IDs and one of MMS IDs; both arrays are stored and
 * returned by reference.
 */
package com.huawei.nd.bean.mms;

public class UploadMultiMMSReq
{
	private String usr;
	private String[] smsids;
	private String[] mmsids;

	public String getUsr()
	{
		return usr;
	}

	public void setUsr(String usr)
	{
		this.usr = usr;
	}

	public String[] getSmsids()
	{
		return smsids;
	}

	public void setSmsids(String[] smsids)
	{
		this.smsids = smsids;
	}

	public String[] getMmsids()
	{
		return mmsids;
	}

	public void setMmsids(String[] mmsids)
	{
		this.mmsids = mmsids;
	}

}
