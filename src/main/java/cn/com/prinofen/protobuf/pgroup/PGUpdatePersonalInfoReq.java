package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGUpdatePersonalInfoReq extends ProtoEntity {

    @ProtoMember(1)
    private String groupUri;

    @ProtoMember(2)
    private String groupNickname;

    @ProtoMember(3)
    private int msgRecvPolicy;

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getGroupNickname() {
        return groupNickname;
    }

    public void setGroupNickname(String groupNickname) {
        this.groupNickname = groupNickname;
    }

    public int getMsgRecvPolicy() {
        return msgRecvPolicy;
    }

    public void setMsgRecvPolicy(int msgRecvPolicy) {
        this.msgRecvPolicy = msgRecvPolicy;
    }
}
