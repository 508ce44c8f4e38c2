/*
 * Pairs one UniMsg with an array of MsgRcvRpt entries, both stored and returned as given.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 通用消息总体信息和接收邮件的已读未读回执信息
 * 
 */
@ValueObject
public class UniMsgDtl {
	UniMsg uniMsg;
	MsgRcvRpt[] rcvRpt;
	
	/**
	 * This accessor pair is named Msg, while the field it reads and writes is uniMsg.
	 */
	public UniMsg getMsg() {
		return uniMsg;
	}
	public void setMsg(UniMsg uniMsg) {
		this.uniMsg = uniMsg;
	}
	public MsgRcvRpt[] getRcvRpt() {
		return rcvRpt;
	}

	public void setRcvRpt(MsgRcvRpt[] rcvRpt) {
		this.rcvRpt = rcvRpt;
	}

	

}
