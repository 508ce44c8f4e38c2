/*
 * Request for command addMsg carrying one UniMsg and a user type, ordered by the sort string as
 * uniMsg then usrType; getMsg and setMsg access field uniMsg.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.UniMsg;

@RequestObject(command = "addMsg", hwPath = "/richlifeApp/extIntf/IMessage")
@Order(sort = "uniMsg,usrType")
public class AddUniMsgReq
{

	UniMsg	uniMsg;
	int		usrType;

	public UniMsg getMsg()
	{
		return this.uniMsg;
	}

	public void setMsg(UniMsg msg)
	{
		this.uniMsg = msg;
	}

	public int getUsrType()
	{
		return usrType;
	}

	public void setUsrType(int usrType)
	{
		this.usrType = usrType;
	}

}
