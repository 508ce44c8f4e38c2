/*
 * Carries one feedback submission from a client: the feedback domain, a related URL, session and
 * user identifiers, the client version, an action-type code, a title and the content. Each field
 * is private and reached through its own getter and setter, with no validation or defaults. A
 * fresh instance therefore has null strings and action type 0.
 */
package com.huawei.nd.bean.mgr;

public class FeedbackReq {
	// 反馈应用，或者业务名称
	private String feedback_domain;
	// 反馈相关url
	private String Url;
	// SSIC
	private String ssic;
	// 用户的飞信号
	private String prinofenId;

	// 用户客户端版本，即getversion消息返回的版本
	private String prodectVersion;
	// be0:反馈信息,be2:反馈Bug,be1:表示订阅,be3（保留，在线）,be4：评分
	private int actiontype;
	// 反馈标题 如果无，以“无”填充
	private String title;
	// 反馈内容
	private String Content;

	public String getFeedback_domain()
	{
		return feedback_domain;
	}

	public void setFeedback_domain(String feedback_domain)
	{
		this.feedback_domain = feedback_domain;
	}

	public String getUrl()
	{
		return Url;
	}

	public void setUrl(String url)
	{
		Url = url;
	}

	public String getSsic()
	{
		return ssic;
	}

	public void setSsic(String ssic)
	{
		this.ssic = ssic;
	}

	public String getPrinofenId()
	{
		return prinofenId;
	}

	public void setPrinofenId(String prinofenId)
	{
		this.prinofenId = prinofenId;
	}

	public String getProdectVersion()
	{
		return prodectVersion;
	}

	public void setProdectVersion(String prodectVersion)
	{
		this.prodectVersion = prodectVersion;
	}

	/**
	 * Returns the stored int code as set; neither accessor checks it against the action values
	 * listed on the field.
	 */
	public int getActiontype()
	{
		return actiontype;
	}

	public void setActiontype(int actiontype)
	{
		this.actiontype = actiontype;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return Content;
	}

	/**
	 * Writes the capitalized field Content; nothing is trimmed or checked for null or empty text.
	 */
	public void setContent(String content)
	{
		Content = content;
	}
}
