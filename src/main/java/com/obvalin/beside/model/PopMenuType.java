package com.obvalin.beside.model;

/**
 * One entry of the title pop-up menu.
 */
public class PopMenuType
{
    public int mTypeId;
    public String mTypeName;
    
    public PopMenuType(int typeId, String typeName)
    {
        mTypeId = typeId;
        mTypeName = typeName;
    }
}
