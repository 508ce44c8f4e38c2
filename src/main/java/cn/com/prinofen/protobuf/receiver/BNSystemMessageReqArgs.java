package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNSystemMessageReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String msgId;

    @ProtoMember(2)
    private String msgType;

    @ProtoMember(3)
    private String msgContent;

    @ProtoMember(4)
    private String msgUrl;

    @ProtoMember(5)
    private String auto;

    @ProtoMember(6)
    private String beginTime;

    @ProtoMember(7)
    private String endTime;

    @ProtoMember(8)
    private String contentType;

    @ProtoMember(9)
    private String domainValue;

    @ProtoMember(10)
    private String eventType;

    @ProtoMember(11)
    private String mini;

    @ProtoMember(12)
    private String showOnce;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDomainValue() {
        return domainValue;
    }

    public void setDomainValue(String domainValue) {
        this.domainValue = domainValue;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getMini() {
        return mini;
    }

    public void setMini(String mini) {
        this.mini = mini;
    }

    public String getShowOnce() {
        return showOnce;
    }

    public void setShowOnce(String showOnce) {
        this.showOnce = showOnce;
    }
}
