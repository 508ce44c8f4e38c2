/*
 * Response to sending a group message, holding a status code, the target group URI, the send time
 * and the message ID under tags 1 to 4. Named constants give status codes for sending too often,
 * sending before an invitation exists, too many images, sensitive words and a response timeout.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGUACMsgV5RspArgs extends ProtoEntity {
    
    /**
     *返回结果：发送消息太频繁
     */
    public static final int SEND_MSG_UPLIMIT_FREQUENCE = 433;
    
    /**
     *返回结果：邀请关系建立前就发送消息(邀请关系未建立)
     */
    public static final int SEND_MSG_NOT_INVITED_RELATIONSHIP = 481;
    
    /**
     *返回结果：图片数量超过上限
     */
    public static final int SEND_MSG_UPLIMIT_IMAGENUMBER = 482;
    
    /**
     *返回结果：敏感词
     */
    public static final int SEND_MSG_SENSITIVE_WORD = 406;

    /**
     *返回结果：响应超时
     */
    public static final int SEND_MSG_RESPONSE_TIMEOUT = 504;

	/**
	 * Holds the codes that the constants above name; it reads 0 when absent, and none of those
	 * constants is 0.
	 */
	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private String targetGroupUri;
	@ProtoMember(3)
	private String sendDatetime;
	@ProtoMember(4)
	private String messageId;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getTargetGroupUri() {
		return targetGroupUri;
	}

	public void setTargetGroupUri(String targetGroupUri) {
		this.targetGroupUri = targetGroupUri;
	}

	public String getSendDatetime() {
		return sendDatetime;
	}

	public void setSendDatetime(String sendDatetime) {
		this.sendDatetime = sendDatetime;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
