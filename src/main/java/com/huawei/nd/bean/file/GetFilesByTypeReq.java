/*
 * Holds the parameters of a request that lists content by type, tied by its annotations to the
 * getContentInfosByType command on the IContent path. It matches the suffix request except that it
 * drops contentSuffix and adds tag. Its Order string again names all nine fields in declaration
 * order.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

@Order(sort = "MSISDN,isSumnum,contentType,contentSortType,sortDirection,startNumber,endNumber,channelList,tag")
@RequestObject(command = "getContentInfosByType", hwPath = "/richlifeApp/devapp/IContent")
public class GetFilesByTypeReq {
	
	private String MSISDN;
	private int isSumnum;
	/**
	 * These explicit 0 values match an int field's own default, so the fields read 0 until set.
	 */
	private int contentType = 0;
	private int contentSortType = 0;
	private int sortDirection = 0;
	private int startNumber;
	private int endNumber;
	private String channelList;
	/**
	 * A plain String that stays null until setTag is called.
	 */
	private String tag;
	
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

	public int getContentSortType() {
		return contentSortType;
	}

	public void setContentSortType(int contentSortType) {
		this.contentSortType = contentSortType;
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

	public String getChannelList() {
		return channelList;
	}

	public void setChannelList(String channelList) {
		this.channelList = channelList;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	
	
	
	
	
}
