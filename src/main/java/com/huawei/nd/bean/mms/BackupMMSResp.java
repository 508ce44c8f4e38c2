package com.huawei.nd.bean.mms;

import com.huawei.nd.annotation.ResponseObject;

/**
 * 
 * 备份短彩信应答
 * 
 */
@ResponseObject
public class BackupMMSResp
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
	 * 属性说明： 已备份条数
	 */
	private int backupCount;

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

	public int getBackupCount()
	{
		return backupCount;
	}

	public void setBackupCount(int backupCount)
	{
		this.backupCount = backupCount;
	}
}
