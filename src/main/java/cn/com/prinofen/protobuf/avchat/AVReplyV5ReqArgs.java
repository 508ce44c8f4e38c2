package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AVReplyV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String callID;

    @ProtoMember(2)
    private int callSeq;

    @ProtoMember(3)
    private int fromUserId;

    @ProtoMember(4)
    private String sdpBody;

    @ProtoMember(5)
    private int statusCode;

    public String getCallID() {
        return callID;
    }

    public void setCallID(String callID) {
        this.callID = callID;
    }

    public int getCallSeq() {
        return callSeq;
    }

    public void setCallSeq(int callSeq) {
        this.callSeq = callSeq;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getSdpBody() {
        return sdpBody;
    }

    public void setSdpBody(String sdpBody) {
        this.sdpBody = sdpBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
