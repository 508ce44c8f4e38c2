package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * Every name in this sort string matches a field exactly, including filtertype in lower case and
 * MSISDN in capitals; renaming either side without the other breaks the match.
 */
@Order(sort = "MSISDN,catalogID,entryShareCatalogID,filtertype,catalogSortType,contentType,contentSortType,sortDirection,startNumber,endNumber,channelList")
@RequestObject(command = "getDisk", hwPath = "richlifeApp/devapp/ICatalog")
public class LsReq {
	
	private String MSISDN;
	private String catalogID;
	/**
	 * catalogID, entryShareCatalogID and channelList stay null until set.
	 */
	private String entryShareCatalogID;
	/**
	 * filtertype, catalogSortType, contentType, contentSortType and sortDirection have no explicit
	 * start and read 0 until set.
	 */
	private int filtertype;
	private int catalogSortType;
	private int contentType;
	private int contentSortType;
	private int sortDirection;
	/**
	 * startNumber alone starts at -1; every other int field starts at 0. A request built without
	 * setting the range therefore holds -1 to 0, unlike GetFilesByTypeReq where both are 0.
	 */
	private int startNumber = -1;
	private int endNumber;
	private String channelList;
	
	/**
	 * 
	 * MSISDN
	 * @return  the MSISDN
	 */
	
	public String getMSISDN() {
		return MSISDN;
	}
	
	/**
	 * 
	 * MSISDN
	 * @param   mSISDN the MSISDN to set
	 */
	public void setMSISDN(String mSISDN) {
		MSISDN = mSISDN;
	}
	
	/**
	 * 
	 * catalogID
	 * @return  the catalogID
	 */
	public String getCatalogID() {
		return catalogID;
	}
	
	
	/**
	 * 
	 * catalogID
	 * @param   catalogID the catalogID to set
	 */
	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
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
	
	
	/**
	 * 
	 * filtertype
	 * @return  the filtertype
	 */
	public int getFiltertype() {
		return filtertype;
	}
	
	
	/**
	 * 
	 * filtertype
	 * @param   filtertype the filtertype to set
	 */
	public void setFiltertype(int filtertype) {
		this.filtertype = filtertype;
	}
	
	
	/**
	 * 
	 * catalogSortType
	 * @return  the catalogSortType
	 */
	public int getCatalogSortType() {
		return catalogSortType;
	}
	
	
	/**
	 * 
	 * catalogSortType
	 * @param   catalogSortType the catalogSortType to set
	 */
	public void setCatalogSortType(int catalogSortType) {
		this.catalogSortType = catalogSortType;
	}
	
	
	/**
	 * 
	 * contentType
	 * @return  the contentType
	 */
	public int getContentType() {
		return contentType;
	}
	
	
	/**
	 * 
	 * contentType
	 * @param   contentType the contentType to set
	 */
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	
	
	/**
	 * 
	 * contentSortType
	 * @return  the contentSortType
	 */
	public int getContentSortType() {
		return contentSortType;
	}
	
	
	/**
	 * 
	 * contentSortType
	 * @param   contentSortType the contentSortType to set
	 */
	public void setContentSortType(int contentSortType) {
		this.contentSortType = contentSortType;
	}
	
	
	/**
	 * 
	 * sortDirection
	 * @return  the sortDirection
	 */
	public int getSortDirection() {
		return sortDirection;
	}
	
	
	/**
	 * 
	 * sortDirection
	 * @param   sortDirection the sortDirection to set
	 */
	public void setSortDirection(int sortDirection) {
		this.sortDirection = sortDirection;
	}
	
	
	/**
	 * 
	 * startNumber
	 * @return  the startNumber
	 */
	public int getStartNumber() {
		return startNumber;
	}
	
	
	/**
	 * 
	 * startNumber
	 * @param   startNumber the startNumber to set
	 */
	public void setStartNumber(int startNumber) {
		// Accepts any int, including negatives; no check ties it to endNumber.
		this.startNumber = startNumber;
	}
	
	
	/**
	 * 
	 * endNumber
	 * @return  the endNumber
	 */
	public int getEndNumber() {
		return endNumber;
	}
	
	
	/**
	 * 
	 * endNumber
	 * @param   endNumber the endNumber to set
	 */
	public void setEndNumber(int endNumber) {
		this.endNumber = endNumber;
	}
	
	
	/**
	 * 
	 * channelList
	 * @return  the channelList
	 */
	public String getChannelList() {
		return channelList;
	}
	
	
	/**
	 * 
	 * channelList
	 * @param   channelList the channelList to set
	 */
	public void setChannelList(String channelList) {
		this.channelList = channelList;
	}
	
	
	
	
}
