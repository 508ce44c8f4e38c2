package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGUpdatePersonalInfoV5RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private List<PGUpdatePersonalInfoRsp> personalProperties;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<PGUpdatePersonalInfoRsp> getPersonalProperties() {
        return personalProperties;
    }

    public void setPersonalProperties(List<PGUpdatePersonalInfoRsp> personalProperties) {
        this.personalProperties = personalProperties;
    }
}
