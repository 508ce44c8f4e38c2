package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNAsynPGGetPersonalInfoV5PersonalProperty extends ProtoEntity {

    @ProtoMember(1)
    private String groupUri;

    @ProtoMember(2)
    private String groupNickname;

    @ProtoMember(3)
    private String iicNickname;

    @ProtoMember(4)
    private int smsRecvPolicy;

    @ProtoMember(5)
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

    public String getIicNickname() {
        return iicNickname;
    }

    public void setIicNickname(String iicNickname) {
        this.iicNickname = iicNickname;
    }

    public int getSmsRecvPolicy() {
        return smsRecvPolicy;
    }

    public void setSmsRecvPolicy(int smsRecvPolicy) {
        this.smsRecvPolicy = smsRecvPolicy;
    }

    public int getMsgRecvPolicy() {
        return msgRecvPolicy;
    }

    public void setMsgRecvPolicy(int msgRecvPolicy) {
        this.msgRecvPolicy = msgRecvPolicy;
    }
}
