package com.huawei.nd.bean.mms;

import com.huawei.nd.annotation.ResponseObject;

/**
 * 
 * 恢复进度
 * 
 */
@ResponseObject
public class RestoreProgressResp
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
	 * 属性说明： 总条数
	 */
	private int totalNum;

	/**
	 * 属性说明： 成功条数
	 */
	private int sucCount;

	/**
	 * 属性说明： 失败条数
	 */
	private int failCount;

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

	public int getTotalNum()
	{
		return totalNum;
	}

	public void setTotalNum(int totalNum)
	{
		this.totalNum = totalNum;
	}

	public int getSucCount()
	{
		return sucCount;
	}

	public void setSucCount(int sucCount)
	{
		this.sucCount = sucCount;
	}

	public int getFailCount()
	{
		return failCount;
	}

	public void setFailCount(int failCount)
	{
		this.failCount = failCount;
	}
}
