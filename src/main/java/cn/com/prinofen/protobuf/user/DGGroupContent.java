package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGGroupContent extends ProtoEntity {

    @ProtoMember(1)
    private DGGroupRegRequest dgGroupReg;

    @ProtoMember(2)
    private String dgListVersion;

    public DGGroupRegRequest getDgGroupReg() {
        return dgGroupReg;
    }

    public void setDgGroupReg(DGGroupRegRequest dgGroupReg) {
        this.dgGroupReg = dgGroupReg;
    }

    public String getDgListVersion() {
        return dgListVersion;
    }

    public void setDgListVersion(String dgListVersion) {
        this.dgListVersion = dgListVersion;
    }
}
