/*
 * Holds one broadcast post for display: its author, marker and coordinates, text, media strings,
 * attachment lists and comments. The three attachment lists and the comment list start out empty
 * rather than null. addComment is the one method, and it appends to the comment list after
 * recreating it if it was set to null.
 */
package com.obvalin.beside.model;

import java.util.ArrayList;

/**
 * <p>
 * 文件描述：表示微题的基础数据
 */
public class BroadCastNews extends BaseData
{
    private static final long serialVersionUID = -3917930502943662432L;
    
    /**
     * 用户 ID
     */
    public long userid;
    
    /**
     * 发布时间
     */
    public long time;
    
    /**
     * 用户名
     */
    public String username;
    
    /**
     * 头像 url
     */
    public String portraituri;
    
    /**
     * 当前登录用户 id
     */
    public long login_user_id;
    
    /**
     * 微显id
     */
    public long broadid;
    
    /**
     * 广播类型 1好友广播 2名望广播 3附近广播
     */
    public byte broadtype;
    
    /**
     * 是否属于自己的
     */
    public byte isown;
    
    /**
     * 内容
     */
    public String content;
    
    /**
     * 坐标点id
     */
    public long markerid;
    
    /**
     * 点名称
     */
    public String markername;
    
    /**
     * 群ID
     */
    public long groupid;
    
    /**
     * 纬度
     */
    public double lat;
    
    /**
     * 经度
     */
    public double longt;
    
    /**
     * 时间的字串
     */
    public String startime;
    
    /**
     * 距离
     */
    public String distance;
    
    /**
     * 内容类型 1word,2 word image 4,word video
     */
    public String type_all;
    
    /**
     * 缩略图的大图
     */
    public String thumburi_m_all;
    /**
     * Small-thumbnail and data URI strings that sit beside thumburi_m_all; each name equals a
     * DynamicColumns column name.
     */
    public String thumburi_s_all;
    public String datauri_all;
    
    /**
     * 地址
     */
    public String markerAddress;
    
    /**
     * 广播所属的列表
     */
    public int broadcastBelong;
    
    public int broadcastResult;
    
    /**
     * uuid
     */
    public String broadcastUuid;
    
    /**
     * 视频列表
     */
    public ArrayList<Attachment> videos = new ArrayList<Attachment>();;
    
    /**
     * 图片列表（包含GIF）
     */
    public ArrayList<Attachment> images = new ArrayList<Attachment>();;
    
    /**
     * 附件列表
     */
    public ArrayList<Attachment> attachment = new ArrayList<Attachment>();;
    
    /**
     * 评论数
     */
    public int comments;
    
    /**
     * 评论列表
     */
    public ArrayList<Comment> commentlist = new ArrayList<Comment>();
    
    /**
     * 添加评论
     * @param comment
     */
    public void addComment(Comment comment)
    {
        // commentlist is a public field, so outside code can set it to null; the list is rebuilt
        // here before anything is added to it.
        if (commentlist == null)
        {
            commentlist = new ArrayList<Comment>();
        }
        
        // A null comment is dropped, so this method never adds a null entry to the list.
        if (comment != null)
        {
            commentlist.add(comment);
        }
    }
}
