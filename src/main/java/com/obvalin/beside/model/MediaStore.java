package com.obvalin.beside.model;

/**
 * <p>
 * 文件描述：已下载或已发送的媒体文件，存于 mediastore 表
 */
public class MediaStore extends BaseData
{
    private static final long serialVersionUID = 5126406958834261290L;
    
    /**
     * File name in the day folder (hash key of url).
     */
    public String key;
    public String url;
    public String dirname;
    /**
     * 1 image, 2 video (Attachment.TYPE_ATTCHMENT_*).
     */
    public int type;
}
