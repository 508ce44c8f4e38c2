/*
 * Holds a list of UniMsg records together with a count, an unread total and an array of
 * CatalogInfo, all through plain getters and setters.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 邮件列表
 * 
 */
@ValueObject
public class UniMsgSet {
	/**
	 * count and unrdMsgSum start at 0, and nothing here ties them to the length of msgLst.
	 */
	int  count = 0;
	// 未读总数
	int  unrdMsgSum = 0;
	/**
	 * Both arrays start as null, so an instance that is never filled returns null rather than an
	 * empty array.
	 */
	@ArrayDesc(arrName = "ctlgList")
	CatalogInfo[] ctlgList = null;
	/**
	 * The array is named msgLst and each element uniMsg; ctlgList above gives no element name.
	 */
	@ArrayDesc(arrName = "msgLst", eleName="uniMsg")
	UniMsg[] msgLst = null;
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getUnrdMsgSum() {
		return unrdMsgSum;
	}

	public void setUnrdMsgSum(int unrdMsgSum) {
		this.unrdMsgSum = unrdMsgSum;
	}
	
	public CatalogInfo[] getCtlgList() {
		return ctlgList;
	}

	public void setCtlgList(CatalogInfo[] ctlgList) {
		this.ctlgList = ctlgList;
	}

	public UniMsg[] getMsgLst() {
		return msgLst;
	}

	public void setMsgLst(UniMsg[] msgLst) {
		this.msgLst = msgLst;
	}

	

}
