/*
 * Holds the parameters of a request that lists content by file suffix; its annotations tie it to
 * the getAllContentInfosBySuffix command on the IContent path. The Order string names all nine
 * fields in declaration order, spelled exactly as the fields are, including the uppercase MSISDN.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

@Order(sort = "MSISDN,isSumnum,contentType,contentSuffix,contentSortType,sortDirection,startNumber,endNumber,channelList")
@RequestObject(command = "getAllContentInfosBySuffix", hwPath = "/richlifeApp/devapp/IContent")
public class GetFilesBySuffixReq {

	private String MSISDN;
	private int isSumnum;
	/**
	 * Setting 0 explicitly here changes nothing, since an int field is already 0, so these three
	 * read 0 until a setter is called.
	 */
	private int contentType = 0;
	private String contentSuffix;
	private int contentSortType = 0;
	private int sortDirection = 0;
	/**
	 * Both paging bounds start at 0 and are stored exactly as given; nothing in this class relates
	 * startNumber to endNumber.
	 */
	private int startNumber;
	private int endNumber;
	/**
	 * Unlike the array-valued fields in this package, this is a single String with no ArrayDesc
	 * annotation.
	 */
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
	 * contentSuffix
	 * @return  the suffix
	 */
	public String getContentSuffix() {
		return contentSuffix;
	}

	
	/**
	 * 
	 * contentSuffix
	 * @param   contentSuffix the contentSuffix to set
	 */
	public void setContentSuffix(String contentSuffix) {
		this.contentSuffix = contentSuffix;
	}


	public int getContentSortType() {
		return contentSortType;
	}

	public void setContentSortType(int contentSortType) {
		this.contentSortType = contentSortType;
	}

	public int getIsSumnum() {
		return isSumnum;
	}

	public void setIsSumnum(int isSumnum) {
		this.isSumnum = isSumnum;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getSortDirection() {
		return sortDirection;
	}
	
	public void setSortDirection(int sortDirection) {
		this.sortDirection = sortDirection;
	}


	public int getStartNumber() {
		return startNumber;
	}

	public void setStartNumber(int startNumber) {
		this.startNumber = startNumber;
	}
	
	public int getEndNumber() {
		return endNumber;
	}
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
