/*
 * Holds a map point with its region names, text, status, counts and coordinates; it can be built
 * empty or from author, content, name and status.
 */
package com.obvalin.beside.model;

public class Marker extends BaseData
{
    
    private static final long serialVersionUID = -3542798759429993136L;
    
    public long id;
    public String province;
    public String city;
    public String name;
    
    public String content;
    public int status;
    public String broaduser;
    public long broadcastid;
    public int hot;
    public int count;
    public double longt;
    public double lat;
    
    /**
     * Neither constructor sets this flag, so it stays false unless it is assigned afterwards.
     */
    public boolean localCreate = false;
    
    public Marker()
    {
    }
    
    public Marker(String broaduser, String content, String name, int status)
    {
        this.broaduser = broaduser;
        this.content = content;
        this.name = name;
        this.status = status;
    }
    
}
