/*
 * Holds an MMS deletion request naming the subscriber number in MSISDN and the content ID to
 * remove.
 */
package com.huawei.nd.bean.mms;

public class DelMMSReq
{
	private String MSISDN;
	private String contentID;

	public String getMSISDN()
	{
		return MSISDN;
	}

	public void setMSISDN(String MSISDN)
	{
		this.MSISDN = MSISDN;
	}

	public String getContentID()
	{
		return contentID;
	}

	public void setContentID(String contentID)
	{
		this.contentID = contentID;
	}

}
