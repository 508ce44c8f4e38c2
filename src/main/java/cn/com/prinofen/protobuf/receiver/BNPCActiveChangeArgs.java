package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNPCActiveChangeArgs extends ProtoEntity {

    @ProtoMember(1)
    private String pcActive;

    public String getPcActive() {
        return pcActive;
    }

    public void setPcActive(String pcActive) {
        this.pcActive = pcActive;
    }
}
