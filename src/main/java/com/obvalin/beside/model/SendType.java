package com.obvalin.beside.model;

/**
 * <p>
 * 文件描述：广播类型，存于 sendtype 表
 */
public class SendType extends BaseData
{
    private static final long serialVersionUID = 2361527830917165231L;
    
    public int id;
    /**
     * Sent as the broadcast type when this type is picked.
     */
    public int level;
    public String name;
    /**
     * Hint shown in the compose box when this type is picked.
     */
    public String content;
    /**
     * 0 hides the type's title.
     */
    public int status;
    public String tag;
    public String tag_hover;
    /**
     * "from_local" for the seeded defaults, "from_net" for types the server gave.
     */
    public String type_from;
    
    public SendType()
    {
    }
    
    public SendType(int id, int level, String name, String content, int status, String type_from)
    {
        this.id = id;
        this.level = level;
        this.name = name;
        this.content = content;
        this.status = status;
        this.type_from = type_from;
    }
}
