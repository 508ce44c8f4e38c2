/*
 * Describes one MMS: class, date, direction, read flag, status, box, subject, address, MMSAddr
 * entries, a numeric id and raw bytes. It implements IMsg so it can sit inside MMSMsg. Codes
 * follow the field comments; for example a received unread inbox message has m_type 1, read 0 and
 * msg_box 1.
 */
package com.huawei.nd.bean.mms;

public class MMsg implements IMsg
{
	// 彩信分类
	private String m_cls;
	// 彩信时间
	private String date;
	// 0：发信；1：收信
	private int m_type;
	// 0：未读；1：已读
	private int read;
	// 128：发送成功；129：发送失败 0是保存
	private int st;
	// 1:收件箱 5发件箱
	private int msg_box;
	// 彩信主题
	private String sub;
	// 彩信地址
	private String address;
	// 彩信地址集合
	private MMSAddr[] mmsAddrs;

	/**
	 * id is a long, separate from the String content IDs used in MMSMsg and DelMMSReq.
	 */
	private long id;

	/**
	 * datas holds raw bytes; its getter and setter pass the array reference itself.
	 */
	private byte[] datas;

	public String getM_cls()
	{
		return m_cls;
	}

	public void setM_cls(String m_cls)
	{
		this.m_cls = m_cls;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public int getM_type()
	{
		return m_type;
	}

	public void setM_type(int m_type)
	{
		this.m_type = m_type;
	}

	public int getRead()
	{
		return read;
	}

	public void setRead(int read)
	{
		this.read = read;
	}

	public int getSt()
	{
		return st;
	}

	public void setSt(int st)
	{
		this.st = st;
	}

	public int getMsg_box()
	{
		return msg_box;
	}

	public void setMsg_box(int msg_box)
	{
		this.msg_box = msg_box;
	}

	public String getSub()
	{
		return sub;
	}

	public void setSub(String sub)
	{
		this.sub = sub;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setMmsAddrs(MMSAddr[] mmsAddrs)
	{
		this.mmsAddrs = mmsAddrs;
	}

	public MMSAddr[] getMmsAddrs()
	{
		return mmsAddrs;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getId()
	{
		return id;
	}

	public void setDatas(byte[] datas)
	{
		this.datas = datas;
	}

	public byte[] getDatas()
	{
		return datas;
	}
}
