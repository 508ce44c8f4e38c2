/*
 * Holds the parameters of an authentication request: number, random value, secret info, protocol
 * version, client and auth types, dynamic password, channel, verification code, requester IP and a
 * device identifier. The class carries LoginProp and a RequestObject naming the endpoint host and
 * path. No field has an initializer, so values the field comments call defaults, such as client
 * type 1 or channel i021, stay null until the caller sets them.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.LoginProp;
import com.huawei.nd.annotation.RequestObject;

/**
 * 此类为鉴权请求信息
 */
@LoginProp
@RequestObject(hwUrl = "http://203.0.113.10:8090", hwPath = "/tellin/thirdlogin.do")
public class LoginReq
{
	/**
	 * fxToken is the only field here with FieldProp, set to hide, unlike the request parameters
	 * below it.
	 */
	@FieldProp(hide = true)
	private String fxToken;

	// 号码
	private String msisdn;
	// 随机数
	private String random;
	// 鉴权秘钥
	private String secinfo;
	// 协议版本，移动定为3，联通定为4，4.5
	private String version;
	// 手机类型，默认为1
	private String clienttype;
	// 鉴权类型，移动为fxapi，联通为uniregapi
	private String pintype;
	// linkpad 动态密码,必须在鉴权前获取
	private String dycpwd;
	// 渠道号，默认为"i021"
	private String cpid;
	// 验证码
	private String verfycode;
	// 请求时本机的IP
	private String requstip;
	// 用于鉴权的随机uuid(改成IMSI)
	private String mac;

	public String getFxToken()
	{
		return fxToken;
	}

	public void setFxToken(String fxToken)
	{
		this.fxToken = fxToken;
	}

	public String getMsisdn()
	{
		return msisdn;
	}

	public void setMsisdn(String msisdn)
	{
		this.msisdn = msisdn;
	}

	public String getRandom()
	{
		return random;
	}

	public void setRandom(String random)
	{
		this.random = random;
	}

	public String getSecinfo()
	{
		return secinfo;
	}

	public void setSecinfo(String secinfo)
	{
		this.secinfo = secinfo;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getClienttype()
	{
		return clienttype;
	}

	public void setClienttype(String clienttype)
	{
		this.clienttype = clienttype;
	}

	public String getPintype()
	{
		return pintype;
	}

	public void setPintype(String pintype)
	{
		this.pintype = pintype;
	}

	public String getDycpwd()
	{
		return dycpwd;
	}

	public void setDycpwd(String dycpwd)
	{
		this.dycpwd = dycpwd;
	}

	public String getCpid()
	{
		return cpid;
	}

	public void setCpid(String cpid)
	{
		this.cpid = cpid;
	}

	public String getVerfycode()
	{
		return verfycode;
	}

	public void setVerfycode(String verfycode)
	{
		this.verfycode = verfycode;
	}

	public String getRequstip()
	{
		return requstip;
	}

	public void setRequstip(String requstip)
	{
		this.requstip = requstip;
	}

	public String getMac()
	{
		return mac;
	}

	/**
	 * Stores the identifier as given; nothing checks its format, whether it holds a uuid or an
	 * IMSI.
	 */
	public void setMac(String mac)
	{
		this.mac = mac;
	}
}
