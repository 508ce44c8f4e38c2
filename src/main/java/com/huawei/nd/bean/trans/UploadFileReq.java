/*
 * Request for the pcUploadFileRequest command on the IUploadAndDownload path, describing files to
 * upload. It carries an owner MSISDN, a file count, a total size, a list of UploadContentInfo, and
 * a new catalog name with its parent ID. The Order annotation lists these six fields in their
 * declaration order.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.UploadContentInfo;

/**
 * 
 * 属性说明： 内容上传
 * 
 */
@Order(sort = "ownerMSISDN,fileCount,totalSize,uploadContentList,newCatalogName,parentCatalogID")
@RequestObject(command = "pcUploadFileRequest", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class UploadFileReq {

	/**
	 * 属性说明： 所属者号码
	 * 
	 */
	private String ownerMSISDN;
	

	/**
	 * 属性说明： 文件数量
	 * 
	 */
	private int fileCount;

	/**
	 * 属性说明： 文件总大小
	 * 
	 */
	private int totalSize;

	/**
	 * 属性说明： 上传内容列表
	 * 
	 */
	@ArrayDesc(arrName = "uploadContentList", eleName="uploadContentInfo")
	private UploadContentInfo[] uploadContentList;


	/**
	 * 属性说明： 创建目录名称
	 * 
	 */
	private String newCatalogName;

	/**
	 * 属性说明： 父目录ID
	 * 
	 */
	private String parentCatalogID;

	public String getOwnerMSISDN() {
		return ownerMSISDN;
	}

	public void setOwnerMSISDN(String ownerMSISDN) {
		this.ownerMSISDN = ownerMSISDN;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	/**
	 * totalSize and fileCount are set separately from uploadContentList, and nothing here keeps
	 * them in step with it. Both are ints starting at 0.
	 */
	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public UploadContentInfo[] getUploadContentList() {
		return uploadContentList;
	}

	/**
	 * Takes one UploadContentInfo and wraps it in a new one-element array, so each call replaces
	 * the whole list. getUploadContentList then returns an array of length 1. Passing null yields
	 * an array that holds one null.
	 */
	public void setUploadContentList(UploadContentInfo uploadContentInfo) {
		this.uploadContentList = new UploadContentInfo[]{uploadContentInfo};
	}

	public String getNewCatalogName() {
		return newCatalogName;
	}

	public void setNewCatalogName(String newCatalogName) {
		this.newCatalogName = newCatalogName;
	}

	public String getParentCatalogID() {
		return parentCatalogID;
	}

	public void setParentCatalogID(String parentCatalogID) {
		this.parentCatalogID = parentCatalogID;
	}

	
	

}
