/*
 * Holds one message record as plain fields with getters and setters and no logic of its own: every
 * setter stores its argument as given and every getter returns the stored field, with no checks or
 * copies. The Order annotation lists all 33 fields in their declaration order, hidden ones
 * included. ctnLst gets its array and element names from ArrayDesc, and duration and channel are
 * marked hidden through FieldProp. Instances appear in UniMsgSet.msgLst and inside UniMsgDtl.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 通用消息结构
 * 
 */
@Order(sort="msgID,oID,usr,rcv,snd,ttl,mType,drct,lType,t,sz,osz,flt,cc,bcc,ctlg,txt,txtType,mCls,mdType,pID,impt,dFlg,rdFlg,rpFlg,state,fwdFlg,cmnt,cNum,attachInfo,ctnLst,duration,channel")
@ValueObject
public class UniMsg {
	/**
	 * Declaration order here matches the Order sort string field for field. A field renamed or
	 * added here leaves that string unchanged unless it is edited as well.
	 */
	String msgID;
	String oID;
	String usr;
	String rcv;
	String snd;
	String ttl;
	/**
	 * The int fields default to 0 when never set, so a reader cannot tell an unset value from an
	 * explicit 0.
	 */
	int mType;
	int drct;
	int lType;
	String t;
	int sz;
	int osz;
	int flt;
	String cc;
	String bcc;
	String ctlg;
	String txt;
	int txtType;
	String mCls;
	String mdType;
	String pID;
	int impt;
	int dFlg;
	int rdFlg;
	int rpFlg;
	int state;
	int fwdFlg;
	String cmnt;
	
	int cNum;
	String attachInfo;
	// 邮件体的各个内容元素
	@ArrayDesc(arrName="ctnLst", eleName="msgCtn")
	MsgCtn[] ctnLst;
	/**
	 * duration and channel are marked hidden, yet both still appear at the end of the Order list.
	 * They start as null and stay null until their setters run.
	 */
	@FieldProp(hide=true)
	String duration = null;
	@FieldProp(hide=true)
	String channel = null;

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	/**
	 * The accessor keeps the field's lowercase first letter. getmType, getlType, getmCls, getpID,
	 * getdFlg and getcNum, and their setters, follow the same spelling.
	 */
	public String getoID() {
		return oID;
	}

	public void setoID(String oID) {
		this.oID = oID;
	}

	public String getUsr() {
		return usr;
	}

	public void setUsr(String usr) {
		this.usr = usr;
	}

	public String getRcv() {
		return rcv;
	}

	public void setRcv(String rcv) {
		this.rcv = rcv;
	}

	public String getSnd() {
		return snd;
	}

	public void setSnd(String snd) {
		this.snd = snd;
	}

	public String getTtl() {
		return ttl;
	}

	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public int getDrct() {
		return drct;
	}

	public void setDrct(int drct) {
		this.drct = drct;
	}

	public int getlType() {
		return lType;
	}

	public void setlType(int lType) {
		this.lType = lType;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public int getSz() {
		return sz;
	}

	public void setSz(int sz) {
		this.sz = sz;
	}

	public int getOsz() {
		return osz;
	}

	public void setOsz(int osz) {
		this.osz = osz;
	}

	public int getFlt() {
		return flt;
	}

	public void setFlt(int flt) {
		this.flt = flt;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public String getCtlg() {
		return ctlg;
	}

	public void setCtlg(String ctlg) {
		this.ctlg = ctlg;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public int getTxtType() {
		return txtType;
	}

	public void setTxtType(int txtType) {
		this.txtType = txtType;
	}

	public String getmCls() {
		return mCls;
	}

	public void setmCls(String mCls) {
		this.mCls = mCls;
	}

	public String getMdType() {
		return mdType;
	}

	public void setMdType(String mdType) {
		this.mdType = mdType;
	}

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public int getImpt() {
		return impt;
	}

	public void setImpt(int impt) {
		this.impt = impt;
	}

	public int getdFlg() {
		return dFlg;
	}

	public void setdFlg(int dFlg) {
		this.dFlg = dFlg;
	}

	public int getRdFlg() {
		return rdFlg;
	}

	public void setRdFlg(int rdFlg) {
		this.rdFlg = rdFlg;
	}

	public int getRpFlg() {
		return rpFlg;
	}

	public void setRpFlg(int rpFlg) {
		this.rpFlg = rpFlg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFwdFlg() {
		return fwdFlg;
	}

	public void setFwdFlg(int fwdFlg) {
		this.fwdFlg = fwdFlg;
	}

	public String getCmnt() {
		return cmnt;
	}

	public void setCmnt(String cmnt) {
		this.cmnt = cmnt;
	}

	public int getcNum() {
		return cNum;
	}

	public void setcNum(int cNum) {
		this.cNum = cNum;
	}

	public String getAttachInfo() {
		return attachInfo;
	}

	public void setAttachInfo(String attachInfo) {
		this.attachInfo = attachInfo;
	}

	/**
	 * Returns the stored array itself, so changes to its elements show through this object.
	 * setCtnLst likewise keeps the caller's array rather than a copy.
	 */
	public MsgCtn[] getCtnLst() {
		return ctnLst;
	}

	public void setCtnLst(MsgCtn[] ctnLst) {
		this.ctnLst = ctnLst;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

}
