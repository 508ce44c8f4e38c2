/*
 * Request for the downloadRequest command on the IUploadAndDownload path. The Order annotation
 * names five fields and puts appName before MSISDN. savedPath, contentSize and rangeEnd are marked
 * hidden through FieldProp and are left out of that list, so they are held on the object beside
 * the listed request values.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 
 * 属性说明：
 * 下载文件
 * 
 * 
 */
@Order(sort = "appName,MSISDN,contentID,OwnerMSISDN,entryShareCatalogID")
@RequestObject(command = "downloadRequest", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class DownloadFileReq {
	
	/**
	 * MSISDN is declared before appName, yet the Order list puts appName first, so declaration
	 * order and the sort string differ in this class.
	 */
	private String MSISDN;
	
	private String appName;
	
	/**
	 * 属性说明：
	 * 内容ID
	 * 
	 */
	private String contentID;
	
	/**
	 * 
	 * 属性说明：
	 * 内容Owner号码
	 * 
	 * 
	 */
	private String OwnerMSISDN;
	
	/**
	 * 属性说明：
	 * 共享目录ID
	 * 
	 * 
	 */
	private String entryShareCatalogID;
	
	
	/**
	 * 属性说明：
	 * 下载内容保存路径
	 * 
	 * 
	 */
	@FieldProp(hide = true)
	private String savedPath;
	
	
	/**
	 * 属性说明：
	 * 内容大小
	 * 
	 * 
	 */
	@FieldProp(hide = true)
	private int contentSize;
	
	
	/**
	 * 属性说明：
	 * 内容终点
	 * 
	 * 
	 */
	@FieldProp(hide = true)
	private int rangeEnd;
	
	
	
	/**
	 * rangeEnd and contentSize are ints starting at 0 and cannot go above 2147483647. Nothing here
	 * checks that rangeEnd stays within contentSize.
	 */
	public int getRangeEnd() {
		return rangeEnd;
	}
	public void setRangeEnd(int rangeEnd) {
		this.rangeEnd = rangeEnd;
	}
	public String getMSISDN() {
		return MSISDN;
	}
	public void setMSISDN(String mSISDN) {
		this.MSISDN = mSISDN;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getContentID() {
		return contentID;
	}
	public void setContentID(String contentID) {
		this.contentID = contentID;
	}
	public String getOwnerMSISDN() {
		return OwnerMSISDN;
	}
	/**
	 * The assignment needs no this prefix because the parameter ownerMSISDN differs from the field
	 * OwnerMSISDN in the case of its first letter.
	 */
	public void setOwnerMSISDN(String ownerMSISDN) {
		OwnerMSISDN = ownerMSISDN;
	}
	public String getEntryShareCatalogID() {
		return entryShareCatalogID;
	}
	public void setEntryShareCatalogID(String entryShareCatalogID) {
		this.entryShareCatalogID = entryShareCatalogID;
	}
	public String getSavedPath() {
		return savedPath;
	}
	public void setSavedPath(String savedPath) {
		this.savedPath = savedPath;
	}
	public int getContentSize() {
		return contentSize;
	}
	public void setContentSize(int contentSize) {
		this.contentSize = contentSize;
	}
	

}
