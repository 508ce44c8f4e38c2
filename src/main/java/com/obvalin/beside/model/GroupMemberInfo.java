/*
 * Holds one group member's profile and role, in the element type of GroupInfo.membersinfo.
 */
package com.obvalin.beside.model;

public class GroupMemberInfo extends BaseData
{
    private static final long serialVersionUID = 1L;
    
    public long userid;
    public String nickname;
    public int identity;
    public String portraituri;
    public String sex;
    public int age;
    public String uri;
    public String constellation;
}
