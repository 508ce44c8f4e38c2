package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNAVAnswerV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String callID;

    @ProtoMember(2)
    private int callSeq;

    @ProtoMember(3)
    private int toUserId;

    @ProtoMember(4)
    private int statusCode;

    @ProtoMember(5)
    private String sdpBody;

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

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getSdpBody() {
        return sdpBody;
    }

    public void setSdpBody(String sdpBody) {
        this.sdpBody = sdpBody;
    }
}
