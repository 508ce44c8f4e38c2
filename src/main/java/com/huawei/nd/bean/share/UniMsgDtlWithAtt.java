package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 带附件的消息详情
 * 
 */
@ValueObject
public class UniMsgDtlWithAtt {

	/**
	 * 属性说明： 消息详情
	 */
	private UniMsgDtl uniMsgDtl;

	public UniMsgDtl getUniMsgDtl() {
		return uniMsgDtl;
	}

	public void setUniMsgDtl(UniMsgDtl uniMsgDtl) {
		this.uniMsgDtl = uniMsgDtl;
	}
}
