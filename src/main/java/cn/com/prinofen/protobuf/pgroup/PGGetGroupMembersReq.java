package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetGroupMembersReq extends ProtoEntity {

    @ProtoMember(1)
    private String groupUri;

    @ProtoMember(2)
    private String membersMajorVersion;

    @ProtoMember(3)
    private String membersMinorVersion;

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getMembersMajorVersion() {
        return membersMajorVersion;
    }

    public void setMembersMajorVersion(String membersMajorVersion) {
        this.membersMajorVersion = membersMajorVersion;
    }

    public String getMembersMinorVersion() {
        return membersMinorVersion;
    }

    public void setMembersMinorVersion(String membersMinorVersion) {
        this.membersMinorVersion = membersMinorVersion;
    }
}
