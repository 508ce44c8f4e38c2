package com.obvalin.beside.model;

import java.util.List;

/**
 * Result of the "my groups" request: its status and message, all my groups and those of them
 * that no landmark marks.
 */
public class PersonGroupListData
{
    private int myGroupState;
    private String myGroupMessage;
    private List<PersonGroupData> mygrouplist;
    private List<PersonGroupData> myunmarkgrouplist;
    
    public int getMyGroupState()
    {
        return myGroupState;
    }
    
    public void setMyGroupState(int myGroupState)
    {
        this.myGroupState = myGroupState;
    }
    
    public void setMyGroupMessage(String myGroupMessage)
    {
        this.myGroupMessage = myGroupMessage;
    }
    
    public List<PersonGroupData> getMygrouplist()
    {
        return mygrouplist;
    }
    
    public void setMygrouplist(List<PersonGroupData> mygrouplist)
    {
        this.mygrouplist = mygrouplist;
    }
    
    public List<PersonGroupData> getMyunmarkgrouplist()
    {
        return myunmarkgrouplist;
    }
    
    public void setMyunmarkgrouplist(List<PersonGroupData> myunmarkgrouplist)
    {
        this.myunmarkgrouplist = myunmarkgrouplist;
    }
}
