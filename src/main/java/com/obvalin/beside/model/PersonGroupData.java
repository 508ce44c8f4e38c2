package com.obvalin.beside.model;

/**
 * <p>
 * 文件描述：附近的人或群（同一结构），群信息界面也用它
 */
public class PersonGroupData extends BaseData
{
    private static final long serialVersionUID = -4178311306946185823L;
    
    /**
     * 用户ID
     */
    private long userid;
    
    private String nickname;
    
    /**
     * 性别：男 / 女
     */
    private String sex;
    
    private int age;
    
    /**
     * 用户头像 url
     */
    private String portraituri;
    
    /**
     * 距离
     */
    private String distance;
    
    /**
     * 心情短语
     */
    private String mood;
    
    /**
     * 星座
     */
    private String constellation;
    
    /**
     * 0：非好友 1：好友
     */
    private int isFriend;
    
    /**
     * 位置共享开关 1：开启
     */
    private int lswitch;
    
    /**
     * 群ID
     */
    private long groupid;
    
    /**
     * 群uri
     */
    private String groupuri;
    
    /**
     * 群名
     */
    private String groupname;
    
    /**
     * 专长
     */
    private String category;
    
    /**
     * 简介
     */
    private String introduction;
    
    /**
     * 当前群成员数
     */
    private int members;
    
    /**
     * 地标ID，0 为未标记
     */
    private long markerid;
    
    /**
     * 地标名
     */
    private String markername;
    
    /**
     * 身份
     */
    private int identity;
    
    /**
     * 群头像 url
     */
    private String portraiturl;
    
    /**
     * Row of the list that shows this item; set by the list, not by the server.
     */
    private int position;
    
    public long getUserid()
    {
        return userid;
    }
    
    public String getNickname()
    {
        return nickname;
    }
    
    public String getSex()
    {
        return sex;
    }
    
    public int getAge()
    {
        return age;
    }
    
    public String getPortraituri()
    {
        return portraituri;
    }
    
    public String getDistance()
    {
        return distance;
    }
    
    public void setDistance(String distance)
    {
        this.distance = distance;
    }
    
    public String getMood()
    {
        return mood;
    }
    
    public String getConstellation()
    {
        return constellation;
    }
    
    public int getIsFriend()
    {
        return isFriend;
    }
    
    public void setIsFriend(int isFriend)
    {
        this.isFriend = isFriend;
    }
    
    public int getLswitch()
    {
        return lswitch;
    }
    
    public long getGroupid()
    {
        return groupid;
    }
    
    public String getGroupuri()
    {
        return groupuri;
    }
    
    public String getGroupname()
    {
        return groupname;
    }
    
    public String getCategory()
    {
        return category;
    }
    
    public String getIntroduction()
    {
        return introduction;
    }
    
    public int getMembers()
    {
        return members;
    }
    
    public long getMarkerid()
    {
        return markerid;
    }
    
    public void setMarkerid(long markerid)
    {
        this.markerid = markerid;
    }
    
    public String getMarkername()
    {
        return markername;
    }
    
    public void setMarkername(String markername)
    {
        this.markername = markername;
    }
    
    public int getIdentity()
    {
        return identity;
    }
    
    public void setIdentity(int identity)
    {
        this.identity = identity;
    }
    
    public String getPortraiturl()
    {
        return portraiturl;
    }
    
    public void setPosition(int position)
    {
        this.position = position;
    }
}
