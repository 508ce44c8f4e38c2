/*
 * Request for command recordOprLogEx carrying user behaviour log strings, described by ArrayDesc
 * with array name userBehaviorLog and element name item; the setter keeps the caller's array
 * reference.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.RequestObject;

/**
 * 操作日志记录请求
 */
@RequestObject(command = "recordOprLogEx", hwPath = "/richlifeApp/devapp/ILog")
public class OprLogReq
{
	@ArrayDesc(arrName = "userBehaviorLog", eleName = "item")
	private String[] userBehaviorLog;

	public String[] getUserBehaviorLog()
	{
		return userBehaviorLog;
	}

	public void setUserBehaviorLog(String[] userBehaviorLog)
	{
		this.userBehaviorLog = userBehaviorLog;
	}
}
