/*
 * Defines shared string constants: request field keys and two MIME type strings for JPEG and MP4.
 * The class holds no state or logic.
 */
package com.obvalin.beside.utils.network;

public class HttpParam {
    public static final String APP_CKEY = "ckey";
    public static final String CONTENT = "content";
    public static final String FILTER = "filter";
    public static final String KEYWORD = "keyword";
    public static final String TYPE = "type";
    /**
     * The latitude and longitude keys are the short forms "lat" and "longt", spelled as shown.
     */
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "longt";
    public static final String ID = "id";
    public static final String U_ID = "uid";
    public static final String B_ID = "bid";
    public static final String MARK_ID = "mid";
    public static final String NAME = "name";
    public static final String STATUS = "status";
    public static final String REASON = "reason";
    public static final String BROADCAST_ID = "broadcastid";
    /**
     * RANGE and TYPE_RANGE hold the same string, so either name produces the same key.
     */
    public static final String RANGE = "range";
    public static final String GROUP_ID = "groupid";
    public static final String GROUP_URI = "groupuri";

    public static final String LOGICPOOL = "logicpool";

    /**
     * MIME type strings for image and video content, kept next to the field keys.
     */
    public static final String MIME_IMAGE = "image/jpeg";
    public static final String MIME_VIDEO = "video/mp4";

    public static final String INFO_ID = "infoid";
    public static final String PARENT_ID = "parentid";
    public static final String PARETN_USER_ID = "parentuid";

    public static final String TYPE_RANGE = "range";

    public static final String BEGIN = "begin";

    /**
     * OFFSET and COUNT are the keys for the paging values.
     */
    public static final String OFFSET = "offset";
    public static final String COUNT = "count";

    public static final String USER_ID = "userid";
    public static final String CLIENTTYPE = "clienttype";

}
