package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

@Order(sort = "msisdn,contentID,picSize,cutType,filterType,suffix,needType")
@RequestObject(command = "getMutiCtnThbnlURLs", hwPath = "/richlifeApp/devapp/IContent")
public class GetThumbnailReq {

	private String msisdn;
	/**
	 * Both arrays share arrName "array" and differ only in eleName, contentid here and picSize
	 * below.
	 */
	@ArrayDesc(arrName = "array", eleName = "contentid")
	private String[] contentID;
	@ArrayDesc(arrName = "array", eleName = "picSize")
	private String[] picSize;
	
	/**
	 * cutType, filterType and needType start at 1, not the int default 0, so a request built
	 * without setters still has 1 for each.
	 */
	private int cutType = 1;
	private int filterType = 1;
	
	/**
	 * suffix is null until set.
	 */
	private String suffix;

	private int needType = 1;//缺省为1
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
	   * contentID
	   * @return  the contentID
	   */
	public String[] getContentID() {
		// Returns the stored array, not a copy.
		return contentID;
	}
	
	  /**
	   * 
	   * contentID
	   * @param   contentID the contentID to set
	   */
	public void setContentID(String[] contentID) {
		// Keeps the caller's array by reference, so later edits to it change this request.
		this.contentID = contentID;
	}
	
	  /**
	   * 
	   * picSize
	   * @return  the picSize
	   */
	public String[] getPicSize() {
		return picSize;
	}
	
	  /**
	   * 
	   * picSize
	   * @param   picSize the picSize to set
	   */
	public void setPicSize(String[] picSize) {
		this.picSize = picSize;
	}

	  /**
	   * 
	   * cutType
	   * @return  the cutType
	   */
	
	public int getCutType() {
		return cutType;
	}
	
	  /**
	   * 
	   * cutType
	   * @param   cutType the cutType to set
	   */
	public void setCutType(int cutType) {
		this.cutType = cutType;
	}
	
	  /**
	   * 
	   * filterType
	   * @return  the filterType
	   */
	public int getFilterType() {
		return filterType;
	}
	
	  /**
	   * 
	   * filterType
	   * @param   filterType the filterType to set
	   */
	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}
	
	  /**
	   * 
	   * Suffix
	   * @return  the Suffix
	   */
	public String getSuffix() {
		return suffix;
	}
	
	  /**
	   * 
	   * Suffix
	   * @param   suffix the Suffix to set
	   */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	
	  /**
	   * 
	   * needType
	   * @return  the needType
	   */
	public int getNeedType() {
		return needType;
	}

	  /**
	   * 
	   * needType
	   * @param   needType the needType to set
	   */
	public void setNeedType(int needType) {
		this.needType = needType;
	}

	
	
}
