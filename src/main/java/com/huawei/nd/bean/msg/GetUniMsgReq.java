/*
 * Request for command getUniMsg that lists the messages of a catalog for an account. It carries
 * filters on type, log type, read flag, sender, receiver, time range and importance, plus a sort
 * key and direction, and a record range from bNum to eNum. The Order sort string names all twenty
 * fields in declaration order. No field has an initializer, so ints start at 0 and strings at
 * null. numFlg thus means count only until the caller sets it to 1.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 获取多媒体目录下的信息列表请求消息
 */
@RequestObject(command = "getUniMsg", hwPath = "/richlifeApp/devapp/IMessage")
@Order(sort = "account,ctlg,numFlg,mType,srt,lType,dFlg,srtDr,rdFlg,bNum,eNum,snd,rcv,bTime,eTime,impt,t,channelList,threadFlag,state")
public class GetUniMsgReq
{
	String		account;
	String		ctlg;
	/**
	 * 0:只查询总数量，不查询详细记录
	 * 1:查询全部记录
	 * 缺省为1
	 */
	int			numFlg;
	int			mType;	// 用于区分日志的类型
	/**
	 * 0：按id排序 1：联系人排序 2:邮件标题排序 3:邮件发送日期 4:按日志类型排序 5：按信息摘要排序
	 * 6：按日志类型分组以后按接收时间排序
	 */
	int			srt;
	/**
	 * lType is a String, while mType, also about the log type, is an int.
	 */
	String		lType;
	/**
	 * 0:为需要删除的
	 * 1:为不需要删除的
	 */
	int			dFlg;
	/**
	 * srtDr goes with srt; its values are not defined in this class.
	 */
	int			srtDr;
	int			rdFlg;
	/**
	 * 从第几条记录开始
	 */
	int			bNum;
	/**
	 * 到第几条记录结束
	 */
	int			eNum;
	String		snd;
	String		rcv;
	/**
	 * bTime and eTime are plain strings with no format check, passed on as given.
	 */
	String		bTime;
	String		eTime;
	int			impt;
	String		t;
	/**
	 * The last three fields carry FieldProp hide, unlike the seventeen before them, yet all three
	 * still close the Order sort string.
	 */
	@FieldProp(hide = true)
	String		channelList;
	@FieldProp(hide = true)
	String		threadFlag;
	@FieldProp(hide = true)
	int			state;

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getCtlg()
	{
		return ctlg;
	}

	public void setCtlg(String ctlg)
	{
		this.ctlg = ctlg;
	}

	public int getNumFlg()
	{
		return numFlg;
	}

	public void setNumFlg(int numFlg)
	{
		this.numFlg = numFlg;
	}

	/**
	 * Accessors for mType, lType, dFlg, bNum, eNum, bTime and eTime keep a lower-case letter after
	 * get or set, such as getmType, matching each field name exactly.
	 */
	public int getmType()
	{
		return mType;
	}

	public void setmType(int mType)
	{
		this.mType = mType;
	}

	public int getSrt()
	{
		return srt;
	}

	public void setSrt(int srt)
	{
		this.srt = srt;
	}

	public String getlType()
	{
		return lType;
	}

	public void setlType(String lType)
	{
		this.lType = lType;
	}

	public int getdFlg()
	{
		return dFlg;
	}

	public void setdFlg(int dFlg)
	{
		this.dFlg = dFlg;
	}

	public int getSrtDr()
	{
		return srtDr;
	}

	public void setSrtDr(int srtDr)
	{
		this.srtDr = srtDr;
	}

	public int getRdFlg()
	{
		return rdFlg;
	}

	public void setRdFlg(int rdFlg)
	{
		this.rdFlg = rdFlg;
	}

	/**
	 * bNum and eNum are not checked against each other; per the field comments, bNum 1 with eNum
	 * 20 asks for records 1 through 20.
	 */
	public int getbNum()
	{
		return bNum;
	}

	public void setbNum(int bNum)
	{
		this.bNum = bNum;
	}

	public int geteNum()
	{
		return eNum;
	}

	public void seteNum(int eNum)
	{
		this.eNum = eNum;
	}

	public String getSnd()
	{
		return snd;
	}

	public void setSnd(String snd)
	{
		this.snd = snd;
	}

	public String getRcv()
	{
		return rcv;
	}

	public void setRcv(String rcv)
	{
		this.rcv = rcv;
	}

	public String getbTime()
	{
		return bTime;
	}

	public void setbTime(String bTime)
	{
		this.bTime = bTime;
	}

	public String geteTime()
	{
		return eTime;
	}

	public void seteTime(String eTime)
	{
		this.eTime = eTime;
	}

	public int getImpt()
	{
		return impt;
	}

	public void setImpt(int impt)
	{
		this.impt = impt;
	}

	public String getT()
	{
		return t;
	}

	public void setT(String t)
	{
		this.t = t;
	}

	public String getChannelList()
	{
		return channelList;
	}

	public void setChannelList(String channelList)
	{
		this.channelList = channelList;
	}

	public String getThreadFlag()
	{
		return threadFlag;
	}

	public void setThreadFlag(String threadFlag)
	{
		this.threadFlag = threadFlag;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
}
