package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNPGDeleteMemberV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<BNPGDeleteMemberV5Member> memberList;

    public List<BNPGDeleteMemberV5Member> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<BNPGDeleteMemberV5Member> memberList) {
        this.memberList = memberList;
    }
}
