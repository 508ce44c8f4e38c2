package com.huawei.nd.bean.mms;

import com.huawei.nd.annotation.ResponseObject;

/**
 * 
 * 恢复短彩信应答
 * 
 */
@ResponseObject
public class RestoreMMSResp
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
	 * 属性说明： 已恢复条数
	 */
	private int restoreCount;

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

	public int getRestoreCount()
	{
		return restoreCount;
	}

	public void setRestoreCount(int restoreCount)
	{
		this.restoreCount = restoreCount;
	}
}
