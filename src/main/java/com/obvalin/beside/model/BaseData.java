/*
 * Serializable base that gives every model subclass an int _id field.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

/**
 * <p>
 * 文件描述：基础数据
 */
public class BaseData implements Serializable
{
    private static final long serialVersionUID = 7527916196468066495L;
    public int _id;

}
