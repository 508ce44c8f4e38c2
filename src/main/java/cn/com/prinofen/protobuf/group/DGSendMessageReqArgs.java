package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGSendMessageReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String targetGroupUri;

    @ProtoMember(2)
    private String messageContent;

    @ProtoMember(3)
    private String messageId;

    @ProtoMember(4)
    private String contentType;

    @ProtoMember(5)
    private String supportList;

    public String getTargetGroupUri() {
        return targetGroupUri;
    }

    public void setTargetGroupUri(String targetGroupUri) {
        this.targetGroupUri = targetGroupUri;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSupportList() {
        return supportList;
    }

    public void setSupportList(String supportList) {
        this.supportList = supportList;
    }
}
