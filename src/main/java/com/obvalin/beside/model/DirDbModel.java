package com.obvalin.beside.model;

/**
 * <p>
 * 文件描述：缓存目录（按天），存于 dirdb 表
 */
public class DirDbModel extends BaseData
{
    private static final long serialVersionUID = -1722815702356372851L;
    
    public String dirname;
    public long createtime;
    
    public DirDbModel()
    {
    }
    
    public DirDbModel(String dirname, long createtime)
    {
        this.dirname = dirname;
        this.createtime = createtime;
    }
}
