package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * The sort string spells ContentID with a capital C to match the field; the getter and setter keep
 * that spelling, while the setter parameter is contentID.
 */
@Order(sort = "ContentID,entryShareCatalogID,ownerMSISDN")
@RequestObject(command = "getContentInfo", hwPath = "/richlifeApp/devapp/IContent")
public class GetFileReq {
	
	/**
	 * Nothing here is required; unset fields stay null.
	 */
	private String ownerMSISDN;
	private String ContentID;
	private String entryShareCatalogID;
	
	
	/**
	 * 
	 * ownerMSISDN
	 * @return  the ownerMSISDN
	 */
	public String getOwnerMSISDN() {
		return ownerMSISDN;
	}
	
	
	/**
	 * 
	 * ownerMSISDN
	 * @param   ownerMSISDN the ownerMSISDN to set
	 */
	public void setOwnerMSISDN(String ownerMSISDN) {
		this.ownerMSISDN = ownerMSISDN;
	}
	
	
	/**
	 * 
	 * ContentID
	 * @return  the ContentID
	 */
	public String getContentID() {
		return ContentID;
	}
	
	
	/**
	 * 
	 * ContentID
	 * @param   contentID the ContentID to set
	 */
	public void setContentID(String contentID) {
		ContentID = contentID;
	}
	
	

	/**
	 * 
	 * entryShareCatalogID
	 * @return  the entryShareCatalogID
	 */
	public String getEntryShareCatalogID() {
		return entryShareCatalogID;
	}


	
	/**
	 * 
	 * entryShareCatalogID
	 * @param   entryShareCatalogID the entryShareCatalogID to set
	 */
	public void setEntryShareCatalogID(String entryShareCatalogID) {
		this.entryShareCatalogID = entryShareCatalogID;
	}
	
	
	
}
