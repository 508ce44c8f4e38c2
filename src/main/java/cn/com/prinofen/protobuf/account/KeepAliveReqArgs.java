package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class KeepAliveReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private int keepFlag;

    @ProtoMember(2)
    private String domains;

    public int getKeepFlag() {
        return keepFlag;
    }

    public void setKeepFlag(int keepFlag) {
        this.keepFlag = keepFlag;
    }

    public String getDomains() {
        return domains;
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }
}
