package cn.com.prinofen.parse.xml;

/**
 * 
 * 短信小百科分类
 *
 */
public final class SmsBibleTab {
	public int tabId;
	public String name;
	/** 分类下的短信条数 */
	public int msgCount;
}
