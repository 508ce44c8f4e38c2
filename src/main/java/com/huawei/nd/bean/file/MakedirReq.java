package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * The sort order differs from declaration order: parentcatalogID and newcatalogName come before
 * ownerMSISDN.
 */
@Order(sort = "parentcatalogID,newcatalogName,ownerMSISDN,catalogType")
@RequestObject(command = "creatCatalog", hwPath = "richlifeApp/devapp/ICatalog")
public class MakedirReq {
	
	
	private String ownerMSISDN;
	/**
	 * Names use a lower-case c in catalogID and catalogName, and the sort string matches that
	 * spelling.
	 */
	private String parentcatalogID;
	private String newcatalogName;
	/**
	 * catalogType reads 0 until set; the three string fields stay null.
	 */
	private int catalogType;
	
	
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
	 * parentcatalogID
	 * @return  the parentcatalogID
	 */
	public String getParentcatalogID() {
		return parentcatalogID;
	}
	
	
	/**
	 * 
	 * parentcatalogID
	 * @param   parentcatalogID the parentcatalogID to set
	 */
	public void setParentcatalogID(String parentcatalogID) {
		this.parentcatalogID = parentcatalogID;
	}
	
	
	/**
	 * 
	 * newcatalogName
	 * @return  the newcatalogName
	 */
	public String getNewcatalogName() {
		return newcatalogName;
	}
	
	
	/**
	 * 
	 * newcatalogName
	 * @param   newcatalogName the newcatalogName to set
	 */
	public void setNewcatalogName(String newcatalogName) {
		this.newcatalogName = newcatalogName;
	}
	
	
	/**
	 * 
	 * catalogType
	 * @return  the catalogType
	 */
	public int getCatalogType() {
		return catalogType;
	}
	
	
	/**
	 * 
	 * catalogType
	 * @param   catalogType the catalogType to set
	 */
	public void setCatalogType(int catalogType) {
		this.catalogType = catalogType;
	}
	
	
	
}
