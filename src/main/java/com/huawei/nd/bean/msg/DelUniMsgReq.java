/*
 * Request for command delCatalogMsg naming an account, catalog IDs and message IDs. catalogIDs
 * stays an empty array with no accessor, while msgIDs always has length one.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

@RequestObject(command = "delCatalogMsg", hwPath = "richlifeApp/devapp/ICatalog")
@Order(sort = "account,catalogIDs,msgIDs")
public class DelUniMsgReq
{
	String						account;
	@ArrayDesc(arrName = "catalogIDs", eleName = "ID")
	String[]					catalogIDs	= new String[0];
	@ArrayDesc(arrName = "msgIDs", eleName = "ID")
	String[]					msgIDs	= new String[1];

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	/**
	 * Reads slot 0 only, which is null until setMsgIDs is called.
	 */
	public String getMsgIDs()
	{
		return msgIDs[0];
	}

	/**
	 * Overwrites slot 0, so a second call replaces the first ID instead of adding one.
	 */
	public void setMsgIDs(String id)
	{
		msgIDs[0] = id;
	}

}
