package cn.com.prinofen.protobuf.multimedia;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class MMRequireDataReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String callId;

    @ProtoMember(2)
    private String contentType;

    @ProtoMember(3)
    private String convId;

    @ProtoMember(4)
    private int fromUserId;

    @ProtoMember(5)
    private int pkgIdx;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getPkgIdx() {
        return pkgIdx;
    }

    public void setPkgIdx(int pkgIdx) {
        this.pkgIdx = pkgIdx;
    }
}
