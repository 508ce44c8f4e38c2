package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.CatalogInfo;
import com.huawei.nd.bean.share.ContentInfo;

/**
 * 
 * 目录及内容列表：获取目录（LsReq）、按类型或后缀获取内容、新建及复制目录的应答
 * 
 */
@ResponseObject
public class LsResp {

	/**
	 * 属性说明： 结果码
	 */
	private int resultCode;

	/**
	 * 属性说明： 结果描述
	 */
	private String desc;

	/**
	 * 属性说明： 目录列表
	 */
	@ArrayDesc(arrName = "catalogList", eleName = "catalogInfo")
	private CatalogInfo[] catalogList;

	/**
	 * 属性说明： 内容列表
	 */
	@ArrayDesc(arrName = "contentList", eleName = "contentInfo")
	private ContentInfo[] contentList;

	/**
	 * 属性说明： 节点总数
	 */
	private int nodeCount;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}

	public CatalogInfo[] getCatalogList() {
		return catalogList;
	}

	public ContentInfo[] getContentList() {
		return contentList;
	}

	public int getNodeCount() {
		return nodeCount;
	}
}
