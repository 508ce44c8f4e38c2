package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * Either ID array may be left null; nothing here requires one to be set.
 */
@Order(sort = "ownerMSISDN,catalogIDs,contentIDs")
@RequestObject(command = "delCatalogContent", hwPath = "richlifeApp/devapp/IContent")
public class RemoveReq {

	private String ownerMSISDN;
	/**
	 * Both arrays use eleName "ID" and differ only by arrName.
	 */
	@ArrayDesc(arrName = "catalogIDs", eleName = "ID")
	private String[] catalogIDs;
	@ArrayDesc(arrName = "contentIDs", eleName = "ID")
	private String[] contentIDs;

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
	 * catalogIDs
	 * @return  the catalogIDs
	 */
	public String[] getCatalogIDs() {
		// Returns the stored array itself, not a copy.
		return catalogIDs;
	}

	/**
	 * 
	 * catalogIDs
	 * @param   catalogIDs the catalogIDs to set
	 */
	public void setCatalogIDs(String[] catalogIDs) {
		this.catalogIDs = catalogIDs;
	}

	/**
	 * 
	 * contentIDs
	 * @return  the contentIDs
	 */
	public String[] getContentIDs() {
		return contentIDs;
	}

	/**
	 * 
	 * contentIDs
	 * @param   contentIDs the contentIDs to set
	 */
	public void setContentIDs(String[] contentIDs) {
		this.contentIDs = contentIDs;
	}
	
	
}
