package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGGetGroupMembersGroupRsp extends ProtoEntity {

    @ProtoMember(1)
    private String memberListMajorVersion;

    @ProtoMember(2)
    private String memberListMinorVersion;

    @ProtoMember(3)
    private List<PGGetGroupMembersRsp> members;

    public String getMemberListMajorVersion() {
        return memberListMajorVersion;
    }

    public void setMemberListMajorVersion(String memberListMajorVersion) {
        this.memberListMajorVersion = memberListMajorVersion;
    }

    public String getMemberListMinorVersion() {
        return memberListMinorVersion;
    }

    public void setMemberListMinorVersion(String memberListMinorVersion) {
        this.memberListMinorVersion = memberListMinorVersion;
    }

    public List<PGGetGroupMembersRsp> getMembers() {
        return members;
    }

    public void setMembers(List<PGGetGroupMembersRsp> members) {
        this.members = members;
    }
}
