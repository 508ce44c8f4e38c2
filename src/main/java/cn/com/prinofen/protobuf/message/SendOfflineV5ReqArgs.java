package cn.com.prinofen.protobuf.message;

import cn.com.prinofen.protobuf.multimedia.MMSendImageNotifArgs;
import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class SendOfflineV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private int userId;

    @ProtoMember(2)
    private String messageId;

    @ProtoMember(3)
    private String content;

    @ProtoMember(4)
    private String contentType;

    @ProtoMember(5)
    private String event;

    @ProtoMember(6)
    private MMSendImageNotifArgs imageInfo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public MMSendImageNotifArgs getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(MMSendImageNotifArgs imageInfo) {
        this.imageInfo = imageInfo;
    }
}
