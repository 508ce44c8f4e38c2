package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.annotation.ValueObject;
import com.huawei.nd.bean.share.UploadResult;

/**
 * 
 * 添加消息应答
 * 
 */
@ResponseObject
public class AddUniMsgResp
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
	 * 属性说明： 添加结果
	 */
	private AddRslt rslt;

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

	public AddRslt getRslt()
	{
		return rslt;
	}

	public void setRslt(AddRslt rslt)
	{
		this.rslt = rslt;
	}

	/**
	 * 添加消息的结果：带附件时含附件的上传地址
	 */
	@ValueObject
	public static class AddRslt
	{
		private UploadResult upld;

		public UploadResult getUpld()
		{
			return upld;
		}

		public void setUpld(UploadResult upld)
		{
			this.upld = upld;
		}
	}
}
