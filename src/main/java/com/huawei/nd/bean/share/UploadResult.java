/*
 * Holds the outcome of an upload: a task ID, a redirection URL, an array of NewContent and an
 * array of catalog ID strings. All four start as null. UpFileFirstResultResp carries it in its
 * uploadResult field.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 属性说明：
 * 上传结果
 * 
 */
@ValueObject
public class UploadResult {
	String uploadTaskID = null;
	String redirectionUrl = null;
	/**
	 * This array is named newContentIDList with the element name newContent. catalogIDList below
	 * uses the element name String for each ID.
	 */
	@ArrayDesc(arrName = "newContentIDList", eleName="newContent")
	NewContent[] newContentIDList = null;
	@ArrayDesc(arrName = "catalogIDList", eleName="String")
	String[] catalogIDList = null;
	
	
	public String getUploadTaskID() {
		return uploadTaskID;
	}
	public void setUploadTaskID(String uploadTaskID) {
		this.uploadTaskID = uploadTaskID;
	}
	public String getRedirectionUrl() {
		return redirectionUrl;
	}
	public void setRedirectionUrl(String redirectionUrl) {
		this.redirectionUrl = redirectionUrl;
	}
	public NewContent[] getNewContentIDList() {
		return newContentIDList;
	}
	public void setNewContentIDList(NewContent[] newContentIDList) {
		this.newContentIDList = newContentIDList;
	}
	
	public String[] getCatalogIDList() {
		return catalogIDList;
	}
	public void setCatalogIDList(String[] catalogIDList) {
		this.catalogIDList = catalogIDList;
	}
	
		
	
	
	
}
