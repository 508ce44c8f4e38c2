/*
 * Holds system settings: address and port of the AAS and OSE servers, a channel, an access key and
 * name, and an authentication type. Every value is a String, ports included, so a port is passed
 * as text such as "8080" and is never range-checked here. The class is annotated with command
 * getDiskInfo.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.RequestObject;

/**
 * 系统设置请求
 */
@RequestObject(command = "getDiskInfo")
public class SetPropertiesReq
{
	// aas地址
	private String aasAddr;
	// aas端口号
	private String aasPort;
	// ose地址
	private String oseAddr;
	// ose端口号
	private String osePort;

	// cpid
	private String channel;

	/**
	 * accessKey and accessName have only plain accessors and no default value.
	 */
	private String accessKey;

	private String accessName;

	// 鉴权类型
	private String authType;

	public String getAuthType()
	{
		return authType;
	}

	public void setAuthType(String authType)
	{
		this.authType = authType;
	}

	public String getAccessName()
	{
		return accessName;
	}

	public void setAccessName(String accessName)
	{
		this.accessName = accessName;
	}

	public String getAccessKey()
	{
		return accessKey;
	}

	public void setAccessKey(String accessKey)
	{
		this.accessKey = accessKey;
	}

	public String getChannel()
	{
		return channel;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public void setAasAddr(String aasAddr)
	{
		this.aasAddr = aasAddr;
	}

	public String getAasAddr()
	{
		return aasAddr;
	}

	/**
	 * Ports stay as text; callers must parse them before any numeric use.
	 */
	public String getAasPort()
	{
		return aasPort;
	}

	public void setAasPort(String aasPort)
	{
		this.aasPort = aasPort;
	}

	public String getOseAddr()
	{
		return oseAddr;
	}

	public void setOseAddr(String oseAddr)
	{
		this.oseAddr = oseAddr;
	}

	public String getOsePort()
	{
		return osePort;
	}

	public void setOsePort(String osePort)
	{
		this.osePort = osePort;
	}

}
