/*
 * Request for command getMsgContacts, with fields listed in the Order sort string in declaration
 * order. Unlike most requests here, fields carry defaults: catalogID empty, logType 0, operation
 * 1, startNum and endNum 0, reFreshFlag 1 and msgType a fixed digit string. Only MSISDN starts
 * null, so a caller may set just it.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 获取分组标号信息请求消息
 */
@RequestObject(command = "getMsgContacts", hwPath = "/richlifeApp/devapp/IMessage")
@Order(sort = "MSISDN,catalogID,logType,operation,startNum,endNum,reFreshFlag,msgType")
public class GetMsgContactsReq
{
	// 用户ID
	private String	MSISDN;
	// 目录ID等于"无"表示离线一键同步联系人
	private String	catalogID	= "";
	// 日志类型，默认为0
	private int		logType		= 0;
	private int		operation	= 1;				// 默认1
	/**
	 * startNum and endNum both start at 0, and the setters do not check their order.
	 */
	private int		startNum	= 0;
	private int		endNum		= 0;
	private int		reFreshFlag	= 1;
	/**
	 * The setter replaces the whole default string; no length or character check is made.
	 */
	private String	msgType		= "01000000000000000000000000000000";

	public String getMSISDN()
	{
		return MSISDN;
	}

	public void setMSISDN(String MSISDN)
	{
		this.MSISDN = MSISDN;
	}

	/**
	 * Returns an empty string, not null, on a fresh request.
	 */
	public String getCatalogID()
	{
		return catalogID;
	}

	public void setCatalogID(String catalogID)
	{
		this.catalogID = catalogID;
	}

	public int getLogType()
	{
		return logType;
	}

	public void setLogType(int logType)
	{
		this.logType = logType;
	}

	public int getOperation()
	{
		return operation;
	}

	public void setOperation(int operation)
	{
		this.operation = operation;
	}

	public int getStartNum()
	{
		return startNum;
	}

	public void setStartNum(int startNum)
	{
		this.startNum = startNum;
	}

	public int getEndNum()
	{
		return endNum;
	}

	public void setEndNum(int endNum)
	{
		this.endNum = endNum;
	}

	public int getReFreshFlag()
	{
		return reFreshFlag;
	}

	public void setReFreshFlag(int reFreshFlag)
	{
		this.reFreshFlag = reFreshFlag;
	}

	public String getMsgType()
	{
		return msgType;
	}

	public void setMsgType(String msgType)
	{
		this.msgType = msgType;
	}
}
