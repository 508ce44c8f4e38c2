package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.UniMsgSet;

/**
 * 
 * 获取消息列表应答
 * 
 */
@ResponseObject
public class GetUniMsgResp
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
	 * 属性说明： 消息列表
	 */
	private UniMsgSet result;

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

	public UniMsgSet getResult()
	{
		return result;
	}

	public void setResult(UniMsgSet result)
	{
		this.result = result;
	}
}
