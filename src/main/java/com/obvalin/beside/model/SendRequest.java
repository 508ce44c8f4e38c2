/*
 * Describes one outgoing post before it is sent: its origin, marker, text, notice kind, retry
 * count and attachments. The full constructor stamps the current user, a random UUID and the
 * current time, then flattens the attachments into the strings attachment_image and
 * attachment_video. Every field except attachments has a like-named SendQueueColumns column.
 */
package com.obvalin.beside.model;

import com.obvalin.beside.utils.prinofen.Account;

import java.io.Serializable;
import java.util.UUID;

/**
 * <p>
 * 文件描述：发送的请求
 */
public class SendRequest implements Serializable{

	private static final long serialVersionUID = 1469930478738704382L;
	
	/**
	 * 来源：个人或群
	 */
	public int from_person_or_group;
	
	/**
	 * 群ID
	 */
	public long group_id;
	
	/**
	 * 群URI表示
	 */
	public String group_uri;
	
	/**
	 * 当前state
	 */
	public int state;
	
	/**
	 * 当前用户
	 */
	public long user_id;
	
	/**
	 * uuid string
	 */
	
	public String uuid;
	
	/**
	 * time to send
	 */
	public long time;
	
	/**
	 * net send event type
	 */
	public int send_event_type;
	
	/**
	 * marker id
	 */
	public long marker_id;
	
	/**
	 * marker name
	 */
	public String marker_name;
	
	/**
	 * from marker permission
	 */
	public int permission;
	
	/**
	 * send type 1:文字   2文字+图片  3 文字+视频
	 */
	public int type;
	
	
	/**
	 * content
	 */
	public String content;
	/**
	 * 是否要发送通知类型，1为普通，2关注人，3名望
	 */
	public int send_notice;
	
	public Attachment[] attachments;
	
	/**
	 * 图片附件，每张为“缩略图@原图”，多张之间以@连接
	 */
	public String attachment_image;
	public String attachment_video;
	
	/**
	 * 发送重试次数
	 */
	public int retry_time;
	
	/**
	 * Leaves every field at its default value, so the caller fills the fields one by one.
	 */
	public SendRequest() {
		super();
	}
	
	public SendRequest(int from_person_or_group, int state, long marker_id,
			long group_id, String group_uri,String marker_name, int permission,
			int type, String content, int send_notice,Attachment... attachments) {
		super();
		this.from_person_or_group = from_person_or_group;
		this.group_id = group_id;
		this.group_uri = group_uri;
		// The user id is read from Account when the request is built rather than passed in.
		this.user_id = Account.getUserId();
		this.uuid =  UUID.randomUUID().toString();
		this.state = state;
		this.time = System.currentTimeMillis();
		this.marker_id = marker_id;
		this.marker_name = marker_name;
		this.permission = permission;
		this.type = type;
		this.content = content;
		this.attachments = attachments;
		this.send_notice = send_notice;
		// A null or empty attachment array leaves both attachment strings null. A null element
		// inside the array throws a NullPointerException at the localType check.
		if(attachments != null && attachments.length > 0) {
			String _attachment_image = null;
			StringBuilder sb = new StringBuilder();
			for(Attachment attachment : attachments) {
				// Each video overwrites attachment_video with "thumb@original", so only the last
				// video in the array is kept.
				if(attachment.localType == Attachment.TYPE_ATTCHMENT_VIDEO) {
					attachment_video = attachment.localThumbUri+"@"+attachment.localAttachmentUri;
				}
				else if(attachment.localType == Attachment.TYPE_ATTCHMENT_IMAGE) {
					// Each image appends "thumb@original@". For images with thumbnails ta, tb and
					// originals oa, ob this builds "ta@oa@tb@ob@". Attachments of type 3 or any
					// other type are skipped.
					_attachment_image = attachment.localThumbUri+"@"+attachment.localAttachmentUri;
					sb.append(_attachment_image).append("@");
				}
			}
			// This removes the trailing "@", which turns the example into "ta@oa@tb@ob". If no
			// image was seen, attachment_image stays null.
			if(sb.length() > 0) {
				attachment_image = sb.substring(0, sb.length() - 1);
			}
		}
	}
	
		    
}
