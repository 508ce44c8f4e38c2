package com.huawei.nd.bean.mms;

/**
 * 
 * 短信
 * 
 */
public class SMsg implements IMsg
{

	/**
	 * 属性说明： 手机中的短信ID
	 */
	private long id;

	/**
	 * 属性说明： 对方号码
	 */
	private String address;

	/**
	 * 属性说明： 短信内容
	 */
	private String body;

	/**
	 * 属性说明： 短信时间
	 */
	private String date;

	/**
	 * 属性说明： 1：收件箱；2：已发送
	 */
	private int type;

	/**
	 * 属性说明： 0：未读；1：已读
	 */
	private int read;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getBody()
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getRead()
	{
		return read;
	}

	public void setRead(int read)
	{
		this.read = read;
	}
}
