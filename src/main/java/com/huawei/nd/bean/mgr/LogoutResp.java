/*
 * Holds a logout response from server AAS: the "return" code kept as a String and its text under
 * key "desc". getDescription and setDescription read and write the field desc.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ResponseObject;

/**
 * 注销响应信息
 */
@ResponseObject(needFetchKeyName = true, server = "AAS")
public class LogoutResp
{

	// 返回码
	@FieldProp(keyName = "return")
	private String Return;
	// 返回码具体信息
	@FieldProp(keyName = "desc")
	private String desc;

	public String getReturn()
	{
		return Return;
	}

	public void setReturn(String aReturn)
	{
		this.Return = aReturn;
	}

	public String getDescription()
	{
		return desc;
	}

	public void setDescription(String description)
	{
		this.desc = description;
	}
}
