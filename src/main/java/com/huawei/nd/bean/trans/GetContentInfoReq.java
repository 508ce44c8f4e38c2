/*
 * Request for the getContentInfo command on the IContent path, carrying a content ID, a share
 * catalog ID and an owner MSISDN. The Order annotation lists these fields in their declaration
 * order. Each accessor stores or returns its field unchanged, and all three fields start as null.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 
 * 属性说明： 获取内容信息
 * 
 */
@Order(sort = "contentID,entryShareCatalogID,ownerMSISDN")
@RequestObject(command = "getContentInfo", hwPath = "/richlifeApp/devapp/IContent")
public class GetContentInfoReq {

	/**
	 * 属性说明： 目录下面的ID
	 * 
	 */
	private String contentID;

	/**
	 * 属性说明： 共享目录ID
	 * 
	 * 
	 */
	private String entryShareCatalogID;

	/**
	 * 属性说明： 内容Owner号码
	 */
	private String ownerMSISDN;
	
	
	public String getOwnerMSISDN() {
		return ownerMSISDN;
	}

	public void setOwnerMSISDN(String ownerMSISDN) {
		this.ownerMSISDN = ownerMSISDN;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getEntryShareCatalogID() {
		return entryShareCatalogID;
	}

	public void setEntryShareCatalogID(String entryShareCatalogID) {
		this.entryShareCatalogID = entryShareCatalogID;
	}

}
