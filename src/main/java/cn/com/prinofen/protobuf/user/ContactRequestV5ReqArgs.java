package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ContactRequestV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private int userId;

    @ProtoMember(2)
    private String buddyLists;

    @ProtoMember(3)
    private int onlineNotify;

    @ProtoMember(4)
    private int exposeMobileNo;

    @ProtoMember(5)
    private int exposeBasicPresence;

    @ProtoMember(6)
    private int acceptInstantMessage;

    @ProtoMember(7)
    private int exposeName;

    @ProtoMember(8)
    private String reason;

    @ProtoMember(9)
    private int result;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getBuddyLists() {
        return buddyLists;
    }

    public void setBuddyLists(String buddyLists) {
        this.buddyLists = buddyLists;
    }

    public int getOnlineNotify() {
        return onlineNotify;
    }

    public void setOnlineNotify(int onlineNotify) {
        this.onlineNotify = onlineNotify;
    }

    public int getExposeMobileNo() {
        return exposeMobileNo;
    }

    public void setExposeMobileNo(int exposeMobileNo) {
        this.exposeMobileNo = exposeMobileNo;
    }

    public int getExposeBasicPresence() {
        return exposeBasicPresence;
    }

    public void setExposeBasicPresence(int exposeBasicPresence) {
        this.exposeBasicPresence = exposeBasicPresence;
    }

    public int getAcceptInstantMessage() {
        return acceptInstantMessage;
    }

    public void setAcceptInstantMessage(int acceptInstantMessage) {
        this.acceptInstantMessage = acceptInstantMessage;
    }

    public int getExposeName() {
        return exposeName;
    }

    public void setExposeName(int exposeName) {
        this.exposeName = exposeName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
