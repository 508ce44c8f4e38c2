package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNDGReceiveMessageReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String messageId;

    @ProtoMember(2)
    private String fromGroupUri;

    @ProtoMember(3)
    private String senderUri;

    @ProtoMember(4)
    private int senderUserId;

    @ProtoMember(5)
    private String nickName;

    @ProtoMember(6)
    private String contentType;

    @ProtoMember(7)
    private String messageContent;

    @ProtoMember(8)
    private boolean fromSmsDown;

    @ProtoMember(9)
    private boolean fromSmsUp;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFromGroupUri() {
        return fromGroupUri;
    }

    public void setFromGroupUri(String fromGroupUri) {
        this.fromGroupUri = fromGroupUri;
    }

    public String getSenderUri() {
        return senderUri;
    }

    public void setSenderUri(String senderUri) {
        this.senderUri = senderUri;
    }

    public int getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(int senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public boolean isFromSmsDown() {
        return fromSmsDown;
    }

    public void setFromSmsDown(boolean fromSmsDown) {
        this.fromSmsDown = fromSmsDown;
    }

    public boolean isFromSmsUp() {
        return fromSmsUp;
    }

    public void setFromSmsUp(boolean fromSmsUp) {
        this.fromSmsUp = fromSmsUp;
    }
}
