package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * Same fields and sort order as CopyReq, under the moveContentCatalog command.
 */
@Order(sort = "msisdn,contentInfoList,catalogInfoList,newCatalogID")
@RequestObject(command = "moveContentCatalog", hwPath = "richlifeApp/devapp/ICatalog")
public class MoveReq {
	
	private String msisdn;
	/**
	 * Both ID arrays use eleName "ID"; their arrName values tell contents and catalogs apart.
	 */
	@ArrayDesc(arrName = "contentInfoList", eleName = "ID")
	private String[] contentInfoList;
	@ArrayDesc(arrName = "catalogInfoList", eleName = "ID")
	private String[] catalogInfoList;
	/**
	 * newCatalogID stays null until set.
	 */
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
		// Keeps the caller's array by reference.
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
