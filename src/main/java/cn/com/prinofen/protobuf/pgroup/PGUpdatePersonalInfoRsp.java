package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGUpdatePersonalInfoRsp extends ProtoEntity {

    @ProtoMember(1)
    private int msgRecvPolicy;

    public int getMsgRecvPolicy() {
        return msgRecvPolicy;
    }

    public void setMsgRecvPolicy(int msgRecvPolicy) {
        this.msgRecvPolicy = msgRecvPolicy;
    }
}
