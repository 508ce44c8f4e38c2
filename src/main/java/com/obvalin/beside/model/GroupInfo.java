/*
 * Holds a group's profile: owner, name, description texts, member counts, location marker and
 * distance, plus an optional list of member details.
 */
package com.obvalin.beside.model;

import java.util.ArrayList;

/**
 * <p>
 * 文件描述：群信息
 */
public class GroupInfo extends BaseData
{
    private static final long serialVersionUID = 1L;
    
    public long groupid;
    
    public long userid;
    
    public String username;
    
    /**
     * 头像Crc
     */
    public String portraitcrc;
    
    /**
     * 群uri
     */
    public String groupuri;
    
    /**
     * 身份
     */
    public int identity;
    
    /**
     * 专长
     */
    public String category;
    
    /**
     * 简介
     */
    public String introduction;
    
    /**
     * 公告
     */
    public String notice;
    
    /**
     * 群名
     */
    public String groupname;
    
    /**
     * 最大成员数
     */
    public int maxmembers;
    
    /**
     * 当前群成员数
     */
    public int members;
    
    public long markerid;
    
    public String markername;
    
    public String distance;
    
    /**
     * This list has no initialiser, so it is null until assigned, and callers must check it before
     * iterating.
     */
    public ArrayList<GroupMemberInfo> membersinfo;
}
