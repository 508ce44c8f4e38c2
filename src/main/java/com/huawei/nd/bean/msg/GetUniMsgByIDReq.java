/*
 * Request for command getUniMsgByID naming the account and the ID of one message; the Order sort
 * string puts account before msgID.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

@RequestObject(command = "getUniMsgByID", hwPath = "/richlifeApp/extIntf/IMessage")
@Order(sort = "account,msgID")
public class GetUniMsgByIDReq
{
	String	account;
	String	msgID;

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getMsgID()
	{
		return msgID;
	}

	public void setMsgID(String msgID)
	{
		this.msgID = msgID;
	}

}
