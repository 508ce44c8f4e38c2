package com.huawei.nd.bean.mms;

import com.huawei.nd.annotation.ResponseObject;

/**
 * 
 * 同步短彩信应答
 * 
 */
@ResponseObject
public class SyncMMSResq
{

	/**
	 * 属性说明： 结果码
	 */
	private int resultCode;

	/**
	 * 属性说明： 结果描述
	 */
	private String desc;

	/**
	 * 属性说明： 已同步到手机的条数
	 */
	private int syncCount;

	public int getResultCode()
	{
		return resultCode;
	}

	public void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}

	public String getDescription()
	{
		return desc;
	}

	public void setDescription(String desc)
	{
		this.desc = desc;
	}

	public int getSyncCount()
	{
		return syncCount;
	}

	public void setSyncCount(int syncCount)
	{
		this.syncCount = syncCount;
	}
}
