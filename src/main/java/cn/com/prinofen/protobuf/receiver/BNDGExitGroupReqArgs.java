package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNDGExitGroupReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String groupUri;

    @ProtoMember(2)
    private String groupExitMemberId;

    @ProtoMember(3)
    private String groupExitMemberNickname;

    @ProtoMember(4)
    private String groupMemberMajorVersion;

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getGroupExitMemberId() {
        return groupExitMemberId;
    }

    public void setGroupExitMemberId(String groupExitMemberId) {
        this.groupExitMemberId = groupExitMemberId;
    }

    public String getGroupExitMemberNickname() {
        return groupExitMemberNickname;
    }

    public void setGroupExitMemberNickname(String groupExitMemberNickname) {
        this.groupExitMemberNickname = groupExitMemberNickname;
    }

    public String getGroupMemberMajorVersion() {
        return groupMemberMajorVersion;
    }

    public void setGroupMemberMajorVersion(String groupMemberMajorVersion) {
        this.groupMemberMajorVersion = groupMemberMajorVersion;
    }
}
