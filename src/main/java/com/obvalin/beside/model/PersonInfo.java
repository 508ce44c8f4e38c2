/*
 * Holds a user profile; each field name equals a PersonalInfoColumns name, and login_user_id is
 * the one column with no field.
 */
package com.obvalin.beside.model;

/**
 * <p>
 * 文件描述：个人信息
 */
public class PersonInfo extends BaseData{
	public int userid;
	public long sid;
	public String nickname;
	public String sex;
	public int age;
	public String portraituri;
	public String distance;
	public String mood;
	public String userregion;
	public String constellation;
	public String originalUri;
	public String thumbUri;
	/**0：陌生人   1：关注人 */
	public int isFriend;

}
