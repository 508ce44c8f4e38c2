package com.huawei.nd.bean.mms;

import com.huawei.nd.annotation.ResponseObject;

/**
 * 
 * 云端短彩信列表应答
 * 
 */
@ResponseObject
public class GetMMSListResq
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
	 * 属性说明： 条数
	 */
	private int num;

	/**
	 * 属性说明： 短彩信列表
	 */
	private MMSMsg[] msgs;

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

	public int getNum()
	{
		return num;
	}

	public void setNum(int num)
	{
		this.num = num;
	}

	public MMSMsg[] getMsgs()
	{
		return msgs;
	}

	public void setMsgs(MMSMsg[] msgs)
	{
		this.msgs = msgs;
	}
}
