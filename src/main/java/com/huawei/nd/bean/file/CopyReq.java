package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * Sort names match the field names exactly; renaming a field means editing this list too.
 */
@Order(sort = "msisdn,contentInfoList,catalogInfoList,newCatalogID")
@RequestObject(command = "copyContentCatalog", hwPath = "/richlifeApp/devapp/ICatalog")
public class CopyReq {

	@ArrayDesc(arrName = "catalogInfoList", eleName = "ID")
	private String[] catalogInfoList;

	private String msisdn;
	
	@ArrayDesc(arrName = "contentInfoList", eleName = "ID")
	private String[] contentInfoList;
	private String newCatalogID;
	
		
	/**
	 * 
	 * msisdn
	 * @return  the msisdn
	 */
	public String getMsisdn() {
		return msisdn;
	}

	
	/**
	 * 
	 * msisdn
	 * @param   msisdn the msisdn to set
	 */
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	/**
	 * 
	 * contentInfoList
	 * @return  the contentInfoList
	 */
	public String[] getContentInfoList() {
		// Returns the stored array, not a copy; changing its elements changes the request.
		return contentInfoList;
	}

	
	/**
	 * 
	 * contentInfoList
	 * @param   contentInfoList the contentInfoList to set
	 */
	public void setContentInfoList(String[] contentInfoList) {
		this.contentInfoList = contentInfoList;
	}

	
	/**
	 * 
	 * catalogInfoList
	 * @return  the catalogInfoList
	 */
	public String[] getCatalogInfoList() {
		return catalogInfoList;
	}

	
	/**
	 * 
	 * catalogInfoList
	 * @param   catalogInfoList the catalogInfoList to set
	 */
	public void setCatalogInfoList(String[] catalogInfoList) {
		// Keeps the caller's array by reference, so later edits to it change this request.
		this.catalogInfoList = catalogInfoList;
	}


	/**
	 * 
	 * newCatalogID
	 * @return  the newCatalogID
	 */
	public String getNewCatalogID() {
		return newCatalogID;
	}

	
	/**
	 * 
	 * newCatalogID
	 * @param   newCatalogID the newCatalogID to set
	 */
	public void setNewCatalogID(String newCatalogID) {
		this.newCatalogID = newCatalogID;
	}
	
	
}
