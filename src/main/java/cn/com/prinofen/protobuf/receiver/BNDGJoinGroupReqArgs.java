package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNDGJoinGroupReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String groupUri;

    @ProtoMember(2)
    private String groupMemberId;

    @ProtoMember(3)
    private String groupMemberNickname;

    @ProtoMember(4)
    private String groupMemberUri;

    @ProtoMember(5)
    private String groupProtraitCrc;

    @ProtoMember(6)
    private String groupMemberMajorVersion;

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public String getGroupMemberNickname() {
        return groupMemberNickname;
    }

    public void setGroupMemberNickname(String groupMemberNickname) {
        this.groupMemberNickname = groupMemberNickname;
    }

    public String getGroupMemberUri() {
        return groupMemberUri;
    }

    public void setGroupMemberUri(String groupMemberUri) {
        this.groupMemberUri = groupMemberUri;
    }

    public String getGroupProtraitCrc() {
        return groupProtraitCrc;
    }

    public void setGroupProtraitCrc(String groupProtraitCrc) {
        this.groupProtraitCrc = groupProtraitCrc;
    }

    public String getGroupMemberMajorVersion() {
        return groupMemberMajorVersion;
    }

    public void setGroupMemberMajorVersion(String groupMemberMajorVersion) {
        this.groupMemberMajorVersion = groupMemberMajorVersion;
    }
}
