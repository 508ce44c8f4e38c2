/*
 * Request for resuming a download, carrying an MSISDN, an owner MSISDN and one DownloadTask.
 * savedPath and contentSize are also held here and are marked hidden. The class declares no Order
 * annotation, and its RequestObject gives no hwPath.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.DownloadTask;

/**
 * 
 * 属性说明：
 * 断点续传下载文件
 * 
 * 
 */
@RequestObject(command = "")
public class ResumeDownloadFileReq {
	
	private String MSISDN;
	
	private String OwnerMSISDN;
	
	private DownloadTask downloadTasks;

	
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
	 * contentSize is an int starting at 0, so it cannot hold values above 2147483647.
	 */
	public int getContentSize() {
		return contentSize;
	}

	public void setContentSize(int contentSize) {
		this.contentSize = contentSize;
	}

	public DownloadTask getDownloadTasks() {
		return downloadTasks;
	}

	public void setDownloadTasks(DownloadTask downloadTasks) {
		this.downloadTasks = downloadTasks;
	}

	/**
	 * The accessor names differ from the field name: setMsisdn writes MSISDN, and getMisidn reads
	 * it back.
	 */
	public void setMsisdn(String msisdn) {
		this.MSISDN = msisdn;
	}

	public String getMisidn() {
		return this.MSISDN;
	}

	/**
	 * setOwnerMsisdn and getOwnerMsisdn write and read OwnerMSISDN.
	 */
	public void setOwnerMsisdn(String owner_msisdn) {
		this.OwnerMSISDN = owner_msisdn;
	}

	public String getOwnerMsisdn() {
		return this.OwnerMSISDN;
	}

	public String getSavedPath() {
		return savedPath;
	}

	public void setSavedPath(String savedPath) {
		this.savedPath = savedPath;
	}

}
