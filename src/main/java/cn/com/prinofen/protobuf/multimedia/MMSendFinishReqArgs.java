package cn.com.prinofen.protobuf.multimedia;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class MMSendFinishReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String callId;

    @ProtoMember(2)
    private String contentType;

    @ProtoMember(3)
    private String convId;

    @ProtoMember(4)
    private int pkgCount;

    @ProtoMember(5)
    private short timeLength;

    @ProtoMember(6)
    private int userId;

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

    public int getPkgCount() {
        return pkgCount;
    }

    public void setPkgCount(int pkgCount) {
        this.pkgCount = pkgCount;
    }

    public short getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(short timeLength) {
        this.timeLength = timeLength;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
