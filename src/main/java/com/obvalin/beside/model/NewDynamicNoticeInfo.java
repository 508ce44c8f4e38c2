/*
 * Holds an about-me count and two photo URLs, and toString prints all three as name==value pairs.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

public class NewDynamicNoticeInfo implements Serializable{


	private static final long serialVersionUID = 1L;
	public int aboutMeCount;
	public String friendPhotoUrl;
	public String groupPhotoUrl;
	
    public String toString() {
        return "aboutMeCount==" + aboutMeCount
                +"  friendPhotoUrl==" + friendPhotoUrl
                +"   groupPhotoUrl" + groupPhotoUrl;
    }
	
}
