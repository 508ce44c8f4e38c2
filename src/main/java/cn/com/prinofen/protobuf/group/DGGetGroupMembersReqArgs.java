package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGGetGroupMembersReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String uri;

    @ProtoMember(2)
    private String membersMajorVersion;

    @ProtoMember(3)
    private String membersMinorVersion;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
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
