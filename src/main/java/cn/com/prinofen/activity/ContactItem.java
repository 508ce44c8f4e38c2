package cn.com.prinofen.activity;

/**
 * One row of the contact search result: a friend (type "0"), a public account (type "1") or a
 * phone-book entry (type "2"). ContactListActivity fills it and AllFriendSearchAdapter shows it.
 */
public class ContactItem {

	/** "0" 个人通讯录，"1" 公共平台，"2" 手机通讯录 */
	public String type;

	public int userId;

	/** 公共平台对象存的是open_sid */
	public String sid;

	/** 本地名称（手机通讯录为姓名） */
	public String displayName;

	public String nickname;

	/** 心情短语 */
	public String moodPhrase;

	public String mobileNo;

	public String portraitUri;

	public String exteraInfo;

	public int contactStatus;

	public int groupId;

	/** 手机通讯录对象：1 已开通飞信，其他为未开通 */
	public int carrierType;

	/** 1 为分段的第一项，显示分段标题 */
	public int isHeader;

	public String headerText;
}
