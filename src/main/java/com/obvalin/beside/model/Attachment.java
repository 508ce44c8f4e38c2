/*
 * Holds one media attachment's local file and thumbnail locations, its remote URIs and its kind,
 * and maps the local kind to a MIME type.
 */
package com.obvalin.beside.model;

/**
 * <p>
 * 文件描述：储存附件的信息
 */
public class Attachment extends BaseData
{
    private static final long serialVersionUID = 8946685670444985744L;
    
    public String localAttachmentUri;
    public String localThumbUri;
    public int localType;
    
    /**
     * 类型 1图片 2 视频
     */
    public byte type;
    public String thumburi_s;
    public String thumburi_m;
    public String datauri;
    
    /**
     * 附件的类型
     */
    public final static int TYPE_ATTCHMENT_IMAGE = 1;
    public final static int TYPE_ATTCHMENT_VIDEO = 2;
    public final static int TYPE_ATTACHMENT_IMAGE_ADD = 3;
    
    /**
     * The MIME type comes from localType, not from type: 2 gives "video/mp4", while 1, the
     * add-image value 3 and any other value all give "image/jpeg".
     */
    public String getMimeType()
    {
        String s = null;
        switch(localType)
        {
            case TYPE_ATTCHMENT_IMAGE:
                s = "image/jpeg";
                break;
            case TYPE_ATTCHMENT_VIDEO:
                s = "video/mp4";
                break;
            default:
                s = "image/jpeg";
                break;
        }
        return s;
    }
}
