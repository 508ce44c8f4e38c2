/*
 * Holds the reply to getUniMsgByID: a result code, a description and a UniMsgDtlWithAtt wrapper
 * whose inner UniMsgDtl is what getMsg and setMsg expose.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.UniMsgDtl;
import com.huawei.nd.bean.share.UniMsgDtlWithAtt;

@ResponseObject
public class GetUniMsgByIDResp
{
	int				resultCode;
	String			desc;
	UniMsgDtlWithAtt	uniMsgDtlWithAtt;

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

	public void setDescription(String description)
	{
		this.desc = description;
	}

	/**
	 * Returns null when no wrapper is present, otherwise the detail inside it.
	 */
	public UniMsgDtl getMsg()
	{
		if (uniMsgDtlWithAtt != null)
		{
			return uniMsgDtlWithAtt.getUniMsgDtl();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Writes through the existing wrapper, so the wrapper must be set before this call.
	 */
	public void setMsg(UniMsgDtl uniMsgDtl)
	{		
		this.uniMsgDtlWithAtt.setUniMsgDtl(uniMsgDtl);		
	}
}
