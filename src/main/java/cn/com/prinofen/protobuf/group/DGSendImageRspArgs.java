/*
 * Holds the four fields of a group image-send response: a numeric status code, the target group
 * URI, the send time and the message ID. Each is tagged 1 to 4 with ProtoMember, has a plain
 * getter and setter, and is printed by toString.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 群发图片响应参数
 */
public class DGSendImageRspArgs extends ProtoEntity {
    @Override
    public String toString() {
        // Appends every field in tag order. A null string prints as "null", because
        // StringBuilder.append renders a null reference that way. An unset status code prints 0.
        StringBuilder builder = new StringBuilder();
        builder.append("DGSendImageRspArgs [statusCode=").append(this.statusCode).append(", targetGroupUri=")
                .append(this.targetGroupUri).append(", sendDatetime=").append(this.sendDatetime).append(", messageId=")
                .append(this.messageId).append("]");
        return builder.toString();
    }

    /**
     * The ProtoMember numbers, not the declaration order, identify these fields, so renumbering
     * one changes which value a peer reads.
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
        return this.statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getTargetGroupUri() {
        return this.targetGroupUri;
    }

    public void setTargetGroupUri(String targetGroupUri) {
        this.targetGroupUri = targetGroupUri;
    }

    public String getSendDatetime() {
        return this.sendDatetime;
    }

    public void setSendDatetime(String sendDatetime) {
        this.sendDatetime = sendDatetime;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
