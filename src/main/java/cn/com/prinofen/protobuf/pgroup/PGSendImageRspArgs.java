/*
 * Response to sending an image to a group, with the same four tagged fields as DGSendImageRspArgs
 * (status code, target group URI, send time and message ID) but no toString override.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGSendImageRspArgs extends ProtoEntity {

	/**
	 * The send time is kept as a string, so no date format is parsed or checked here; statusCode
	 * reads 0 when unset.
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
