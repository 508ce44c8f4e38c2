/*
 * Offline message notification holding a send date, message text, a service ID, a user ID, a
 * message ID, a content type, an event, the sender's nickname and URI, and al, under tags 1 to 10.
 * The fields are declared out of tag order, which is harmless because the ProtoMember numbers, not
 * positions, identify them. toString lists every field except al.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 离线通知服务
 */
public class BNReceiveOfflineV5ReqArgs extends ProtoEntity {

    @Override
    public String toString() {
        // Prints nine of the ten fields in tag order 1 to 9, starting "BNReceiveOfflineV5ReqArgs
        // [sentdate=". Unset ints show 0 and unset strings show null.
        return new StringBuilder("BNReceiveOfflineV5ReqArgs [sentdate=").append(sentdate).append(", context=")
                .append(context).append(", sid=").append(sid).append(", userId=").append(userId).append(", messageId=")
                .append(messageId).append(", contentType=").append(contentType).append(", event=").append(event)
                .append(", senderNickname=").append(senderNickname).append(", senderUri=").append(senderUri).append("]")
                .toString();
    }

    /**
     * Declared first but tagged 10; when reordering fields, keep each number with its field, not
     * with its position.
     */
    @ProtoMember(10)
    private String al;

    @ProtoMember(9)
    private String senderUri;

    /**
     * Event and contentType are free strings; this class defines no allowed values for either.
     */
    @ProtoMember(7)
    private String event;

    @ProtoMember(8)
    private String senderNickname;
    /**
     * 消息类型
     */
    @ProtoMember(6)
    private String contentType;

    /**
     * 消息ID
     */
    @ProtoMember(5)
    private String messageId;

    /**
     * 长连接消息用户ID
     */
    @ProtoMember(4)
    private int userId;

    /**
     * 发送信息时间
     */
    @ProtoMember(1)
    private String sentdate;

    /**
     * 留言信息
     */
    @ProtoMember(2)
    private String context;

    /**
     * Service标识
     */
    @ProtoMember(3)
    private int sid;

    /**
     * The accessors follow declaration order, not tag order.
     */
    public String getAl() {
        return this.al;
    }

    public void setAl(String al) {
        this.al = al;
    }

    public String getSenderUri() {
        return this.senderUri;
    }

    public void setSenderUri(String senderUri) {
        this.senderUri = senderUri;
    }

    public String getEvent() {
        return this.event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSenderNickname() {
        return this.senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * A primitive int, so a notification without it reads 0.
     */
    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Kept as a string with no parsing or format check, so ordering by time needs the caller to
     * parse it.
     */
    public String getSentdate() {
        return this.sentdate;
    }

    public void setSentdate(String sentdate) {
        this.sentdate = sentdate;
    }

    public String getContext() {
        return this.context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Also a primitive int; a missing service ID reads 0, indistinguishable from an explicit 0.
     */
    public int getSid() {
        return this.sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
