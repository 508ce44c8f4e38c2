/*
 * Holds a login response marked with server AAS and needFetchKeyName true. Each field is tied
 * through FieldProp to a key name, for example resultCode to "return" and description to "desc".
 * Accessors exist for the session id, result code, description and token.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ResponseObject;

/**
 * 此类为登录响应信息
 */
@ResponseObject(needFetchKeyName = true, server = "AAS")
public class LoginResp
{
	// 会话ID，后面的请求需要封加这个id,相当于session id
	@FieldProp(keyName = "loginid")
	private String loginid;
	// 返回码
	@FieldProp(keyName = "return")
	private int resultCode;
	// 错误段信息
	@FieldProp(keyName = "desc")
	private String description;
	// 令牌
	@FieldProp(keyName = "token")
	private String token;
	
	/**
	 * domain, imspwd, userid and extSecInfo are each tied to a key of the same name.
	 */
	@FieldProp(keyName = "domain")
	private String domain;
	@FieldProp(keyName = "imspwd")
	private String imspwd;
	@FieldProp(keyName = "userid")
	private String userid;
	@FieldProp(keyName = "extSecInfo")
	private String extSecInfo;
	// 是否用服务器保持心跳 0 ：不定专门地址保持心跳 "123456789" ：心跳上报地址
	@FieldProp(keyName = "heartime")
	private String heartime;
	// 标识码
	@FieldProp(keyName = "sbc")
	private String sbc;

	public String getLoginid()
	{
		return loginid;
	}

	public void setLoginid(String loginid)
	{
		this.loginid = loginid;
	}

	public int getResultCode()
	{
		return resultCode;
	}

	/**
	 * resultCode is typed int for key "return", while LogoutResp keeps the same key as a String.
	 */
	public void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}
}
