/*
 * Holds one comment on a broadcast: its author, the broadcast, group and marker it belongs to,
 * time, text and status. Each field name equals a column name in BesideContract.CommentColumns.
 */
package com.obvalin.beside.model;

import com.obvalin.beside.provider.BesideContract;

/**
 * <p>
 * 文件描述：评论
 */
public class Comment extends BaseData
{
    private static final long serialVersionUID = -3542798759429993136L;
    
    /**
     * 1 服务器返回的新消息的本地id 2 发送方与接收方的唯一id
     */
    public long id;
    /**
     * sid
     */
    public long sid;
    
    /**
     * 用户ID
     */
    public long userid;
    
    /**
     * 用户名称
     */
    public String username;
    
    /**
     * 头像URL
     */
    public String portraituri;
    
    /**
     * 登录的当前的用户ID
     */
    public long login_user_id;
    
    /**
     * 是否是自己发的
     */
    public byte isown;
    
    public long time;
    
    /**
     * 微显 id
     */
    public long broadid;
    
    public long grouplogicpool;
    
    /**
     * 内容
     */
    public String content;
    
    public long groupid;
    
    public long markerid;
    
    public String markername;
    /**
     * 状态
     */
    public int status = BesideContract.CommentDB.COMMENT_NORMAL;
    
    public int commentBelong;
    /**
     * 评论 id
     */
    public long commentid;
    public String strtime;
}
