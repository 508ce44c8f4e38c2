package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DGGetGroupMembersRspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private String uri;

    @ProtoMember(3)
    private String membersMajorVersion;

    @ProtoMember(4)
    private String membersMinorVersion;

    @ProtoMember(5)
    private List<DGGetGroupMembers> members;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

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

    public List<DGGetGroupMembers> getMembers() {
        return members;
    }

    public void setMembers(List<DGGetGroupMembers> members) {
        this.members = members;
    }
}
