/*
 * Describes one item to upload: a local path, a name, a size, a description, a tag list, a
 * comlexFlag with its comlexCID, and an array of resCID strings.
 * UploadFileReq.setUploadContentList wraps it into the upload request. Every accessor stores or
 * returns its field unchanged.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 属性说明：
 * 上传内容信息
 * 
 */
@ValueObject
public class UploadContentInfo {
	
	/**
	 * filePath is the only field here that carries FieldProp(hide = true); the other fields carry
	 * no such mark.
	 */
	@FieldProp(hide = true)
	private String filePath;
	private String contentName;
	/**
	 * contentSize is an int starting at 0, so it cannot hold values above 2147483647.
	 */
	private int contentSize;
	private String contentDesc;
	/**
	 * contentTAGList has no ArrayDesc. resCID below does, naming its array resCID and each element
	 * ID.
	 */
	private String[] contentTAGList;
	private int comlexFlag;
	private String comlexCID;
	@ArrayDesc(arrName = "resCID", eleName = "ID")
	private String[] resCID;
	
	
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getContentName() {
		return contentName;
	}
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	public int getContentSize() {
		return contentSize;
	}
	public void setContentSize(int contentSize) {
		this.contentSize = contentSize;
	}
	public String getContentDesc() {
		return contentDesc;
	}
	public void setContentDesc(String contentDesc) {
		this.contentDesc = contentDesc;
	}
	
	public String[] getContentTAGList() {
		return contentTAGList;
	}
	public void setContentTAGList(String[] contentTAGList) {
		this.contentTAGList = contentTAGList;
	}
	public int getComlexFlag() {
		return comlexFlag;
	}
	public void setComlexFlag(int comlexFlag) {
		this.comlexFlag = comlexFlag;
	}
	public String getComlexCID() {
		return comlexCID;
	}
	public void setComlexCID(String comlexCID) {
		this.comlexCID = comlexCID;
	}
	
	public String[] getResCID() {
		return resCID;
	}
	public void setResCID(String[] resCID) {
		this.resCID = resCID;
	}
	
	
}
